package com.galtebex.decoder.render;

import com.example.drawing.CanvasPainter;

/**
 * Saves the render context and the canvas.
 */
class SaveDcOp extends DrawOp {
    @Override
    public void apply(final CanvasPainter painter, final RenderContext rc) {
        // The painter is passed so the canvas is saved together with the context state, matching
        // RestoreDcOp.
        rc.save(painter);
    }
}
