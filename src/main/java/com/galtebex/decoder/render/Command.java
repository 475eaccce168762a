/*
 * Base for pen-like state objects; apply does nothing unless overridden.
 */
package com.galtebex.decoder.render;

import com.example.drawing.CanvasPainter;

public class Command {
    public void apply( final CanvasPainter painter, final RenderContext rc ) {
    }
}
