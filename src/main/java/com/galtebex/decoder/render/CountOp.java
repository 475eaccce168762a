/*
 * Holds one count and stores it in the render context through setCount when applied. Nothing is
 * drawn.
 */
package com.galtebex.decoder.render;

import com.example.drawing.CanvasPainter;

class CountOp extends DrawOp {
    int count;

    public CountOp(int count) {
        super();
        this.count = count;
    }

    @Override
    public void apply(CanvasPainter painter, RenderContext renderContext) {
        renderContext.setCount(count);
    }
}
