/*
 * Stores a font size in the render context when applied; it draws nothing itself and affects only
 * later ops that read that size.
 */
package com.galtebex.decoder.render;

import com.example.drawing.CanvasPainter;

class SetFontSizeOp extends DrawOp {


    /** The font size */
    int fontSize;

    /**
     * Change the font size
     */
    public SetFontSizeOp( final int p) {
        this.fontSize = p;
    }

    @Override
    public void apply( final CanvasPainter painter, final RenderContext rc) {
        rc.setFontSize( fontSize );
    }

}
