package com.galtebex.decoder.render;

import android.graphics.Canvas;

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
    public void clip( final Canvas c, final RenderContext rc ) {

        // Only records the clip rectangle in the context. The canvas passed in is not used.
        rc.setClipRect( left, top, right, bottom );
    }
}
