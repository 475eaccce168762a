package com.galtebex.decoder.render;

import com.example.drawing.CanvasPainter;

/**
 * Frees a slot of the object table.
 */
class DeleteObjectOp extends DrawOp {
    int index;

    public DeleteObjectOp(int index) {
        this.index = index;
    }

    @Override
    public void apply(final CanvasPainter painter, final RenderContext rc) {
        // Only the slot is emptied; whatever was applied to the painter stays in effect.
        rc.deleteObject(index);
    }
}
