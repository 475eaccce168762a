package com.galtebex.decoder.render;

import com.example.drawing.CanvasPainter;

class SetTextColorOp extends DrawOp {

    /** The color */
    int color;

    /**
     * Change the text color
     */
    public SetTextColorOp(int c) {
        this.color = c;
    }

    @Override
    public void apply( final CanvasPainter painter, final RenderContext rc) {
        // Only the context text color: TextOp draws text in it, and the pen keeps its own color.
        rc.setTextColor( color );
    }

}
