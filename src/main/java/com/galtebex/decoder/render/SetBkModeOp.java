/*
 * Wraps a background mode value as a draw operation; playing it passes the value unchanged to the
 * render context.
 */
package com.galtebex.decoder.render;

import com.example.drawing.CanvasPainter;

/**
 * Sets the background mode: 1 transparent, 2 opaque.
 */
class SetBkModeOp extends DrawOp {
    int mode;

    public SetBkModeOp(int mode) {
        this.mode = mode;
    }

    @Override
    public void apply(final CanvasPainter painter, final RenderContext rc) {
        rc.setBackgroundMode(mode);
    }
}
