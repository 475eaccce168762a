/*
 * Passes its index and the painter to the render context's selectObject when applied, drawing
 * nothing itself.
 */
package com.galtebex.decoder.render;

import com.example.drawing.CanvasPainter;

class IndexOp extends DrawOp {

    int index;

    public IndexOp(int index) {
        this.index = index;
    }

    @Override
    public void apply(CanvasPainter painter, RenderContext renderContext) {
        renderContext.selectObject(this.index, painter);
    }
}
