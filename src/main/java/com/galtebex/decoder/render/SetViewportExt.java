/*
 * Sets the context's viewport extent when applied. It replaces whatever extent CreateBitmapOp set,
 * including a scaled-down one.
 */
package com.galtebex.decoder.render;

import com.example.drawing.CanvasPainter;

class SetViewportExt extends DrawOp {

    /** The width */
    int width;

    /** The height */
    int height;

    /**
     * Set the viewport extent
     */
    public SetViewportExt(int x, int y) {
        this.width = x;
        this.height = y;
    }

    @Override
    public void apply( final CanvasPainter painter, final RenderContext rc) {
        rc.setViewportExtent( width,  height );
    }

}
