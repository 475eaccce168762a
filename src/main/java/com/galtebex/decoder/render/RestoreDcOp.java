package com.galtebex.decoder.render;

import com.example.drawing.CanvasPainter;

/**
 * Restores a saved render context and canvas; a negative level counts back from the newest.
 */
class RestoreDcOp extends DrawOp {
    /**
     * Kept exactly as read; the context resolves a negative value by counting back from the newest
     * save.
     */
    int level;

    public RestoreDcOp(int level) {
        this.level = level;
    }

    @Override
    public void apply(final CanvasPainter painter, final RenderContext rc) {
        // The painter is passed so the canvas is restored along with the context state.
        rc.restore(level, painter);
    }
}
