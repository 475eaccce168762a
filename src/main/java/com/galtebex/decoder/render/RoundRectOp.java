/*
 * Draws a rounded rectangle over the box as rescaled by the render context, with corner radii
 * scaled separately along x and y.
 */
package com.galtebex.decoder.render;

import android.graphics.RectF;

import com.galtebex.decoder.device.Bounds;
import com.example.drawing.CanvasPainter;

class RoundRectOp extends RectOp {
    int roundX, roundY;

    public RoundRectOp(int top, int left, int right, int bottom, int x, int y) {
        super(top, left, right, bottom);
        roundX = x;
        roundY = y;
    }

    @Override
    public void apply(CanvasPainter painter, RenderContext renderContext) {
        Bounds r = currentRect(renderContext);
        RectF rrect = new RectF(r.x, r.y, r.x + r.width, r.y + r.height);

        // The shape is filled with the secondary paint first and then stroked with the pen, so the
        // outline lies on top of the fill.
        painter.canvas.drawRoundRect(rrect, renderContext.scaleX(roundX), renderContext.scaleY(roundY), painter.secondaryPaint);
        painter.canvas.drawRoundRect(rrect, renderContext.scaleX(roundX), renderContext.scaleY(roundY), pen(painter));
    }
}
