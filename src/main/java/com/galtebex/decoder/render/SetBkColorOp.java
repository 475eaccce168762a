package com.galtebex.decoder.render;

import com.example.drawing.CanvasPainter;

/**
 * Sets the background colour (opaque text, hatch gaps, monochrome bitmaps).
 */
class SetBkColorOp extends DrawOp {
    int color;

    public SetBkColorOp(int color) {
        this.color = color;
    }

    @Override
    public void apply(final CanvasPainter painter, final RenderContext rc) {
        // Nothing is drawn here; the colour only takes effect on later opaque text, hatch and
        // monochrome bitmap drawing.
        rc.setBackgroundColor(color);
    }
}
