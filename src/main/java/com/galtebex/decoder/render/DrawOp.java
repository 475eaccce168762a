package com.galtebex.decoder.render;

import com.example.drawing.CanvasPainter;

/**
 * 
 * Base class for a drawing operation applied with a painter and a render context.
 * 
 */
public class DrawOp {

    /**
     * The default apply draws nothing. Subclasses override it to draw or to change the render
     * context.
     */
    public void apply( final CanvasPainter painter, final RenderContext rc ) {
    }
}
