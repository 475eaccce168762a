/*
 * Holds four integers and hands them to the render context's clipRect when applied, drawing
 * nothing on the canvas.
 */
package com.galtebex.decoder.render;

import com.example.drawing.CanvasPainter;

class ClipRect extends DrawOp {
    int top, right, bottom, left;

    /**
     * Arguments land in left, top, right, bottom in that order, and apply passes them on in the
     * same order.
     */
    public ClipRect(int x, int y, int width, int height) {
        super();
        this.left = x;
        this.top = y;
        this.right = width;
        this.bottom = height;
    }

    @Override
    public void apply(CanvasPainter painter, RenderContext renderContext) {
        // SCALEVIEWPORTEXT: the four values are xNum, xDenom, yNum, yDenom.
        renderContext.clipRect(left, top, right, bottom);
    }

}
