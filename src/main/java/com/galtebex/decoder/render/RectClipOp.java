package com.galtebex.decoder.render;

import com.example.drawing.CanvasPainter;

class RectClipOp extends DrawOp {

    /** The left */
    int left;

    /** The top */
    int top;

    /** The right */
    int right;

    /** The bottom */
    int bottom;

    /**
     * Sets the clipping rectangle
     */
    public RectClipOp(int left, int top, int right, int bottom ) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Clip
     */
    @Override
    public void apply( final CanvasPainter painter, final RenderContext rc ) {

        // SCALEWINDOWEXT: the four values are xNum, xDenom, yNum, yDenom.
        rc.setClipRect( left, top, right, bottom );
    }
}
