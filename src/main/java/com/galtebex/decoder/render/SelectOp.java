package com.galtebex.decoder.render;

import com.example.drawing.CanvasPainter;

/**
 * Applies an object at once, without the object table: the stock pen and brush a playback starts
 * with.
 */
class SelectOp extends DrawOp {
    Command object;

    public SelectOp(Command object) {
        this.object = object;
    }

    @Override
    public void apply(final CanvasPainter painter, final RenderContext rc) {
        // Applied straight to the painter and context, so no object-table slot is used or changed.
        object.apply(painter, rc);
    }
}
