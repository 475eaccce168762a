/*
 * Returns the render context to its initial state through rc.reset when the record is applied.
 */
package com.galtebex.decoder.render;

import com.example.drawing.CanvasPainter;

/**
 * 
 * Resets the render context
 * 
 */
class ResetOp extends DrawOp {

    @Override
    public void apply( final CanvasPainter painter, final RenderContext rc) {
        rc.reset();
    }
}
