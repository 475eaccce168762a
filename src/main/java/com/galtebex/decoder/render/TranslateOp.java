package com.galtebex.decoder.render;

import com.example.drawing.CanvasPainter;

class TranslateOp extends DrawOp {

    /** The x offset */
    int x;

    /** The y offset */
    int y;

    /**
     * Sets the origin
     */
    public TranslateOp( final int p, final  int q) {
        this.x = p;
        this.y = q;
    }

    @Override
    public void apply( final CanvasPainter painter, final RenderContext rc ) {

        // Sets the window origin directly rather than adding to it.
        rc.setWindowOrigin( x, y );
    }
}
