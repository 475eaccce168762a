package com.galtebex.decoder.render;

import android.graphics.RectF;

import com.galtebex.decoder.device.Bounds;
import com.example.drawing.CanvasPainter;

/**
 * Draws an ellipse inscribed in the op's current rectangle, filled with the brush and outlined
 * with the pen.
 */
class OvalElement extends RectOp {
    public OvalElement(int left, int top, int right, int bottom) {
        super(left, top, right, bottom);
    }

    @Override
    public void apply(CanvasPainter gdi, RenderContext context) {
        // Uses the rectangle as resolved by the context, not the raw constructor values.
        Bounds b = currentRect(context);
        RectF rect = new RectF(b.toRect());
        gdi.canvas.drawOval(rect, gdi.secondaryPaint);
        gdi.canvas.drawOval(rect, pen(gdi));
    }
}
