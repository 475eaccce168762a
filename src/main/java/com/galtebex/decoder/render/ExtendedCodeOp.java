package com.galtebex.decoder.render;

import com.example.drawing.CanvasPainter;

class ExtendedCodeOp extends DrawOp {

    /** The code */
    int code;

    /**
     * Create the op for a specific code
     */
    public ExtendedCodeOp(final int a) {
        code = a;
    }

    /**
     * Apply raster code to the painter
     */
    public static void applyCode( final CanvasPainter painter, int code) {
        // Code 13 sets the fill style instead of an effect.
        if ( code == 13 ) {
            painter.setFillStyle();
        } else {

            painter.applyEffect( new OpCode( code ) );
        }
    }

    @Override
    public void apply( final CanvasPainter painter, final RenderContext rc ) {
        // Records the code in the context before applying it to the painter.
        rc.setRasterCode( code );
        applyCode( painter, code );
    }

}
