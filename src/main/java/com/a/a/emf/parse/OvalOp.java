/*
 * Oval command that reuses RectOp's stored corners and scaled, normalized bounds. If the painter
 * has an open path, the oval is added to it. Otherwise it is drawn straight onto the canvas,
 * filled and then outlined.
 */
package com.a.a.emf.parse;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.example.drawing.Bounds;
import com.example.drawing.CanvasPainter;

class OvalOp extends RectOp
{
    public OvalOp(int left, int top, int right, int bottom)
    {
        super(left, top, right, bottom);
    }

    @Override
    public void draw(CanvasPainter painter, DrawState state)
    {
        // Corners are mapped through the state and then normalized, so the width and height are
        // never negative.
        Bounds drawRect = getBounds(state);

        Path path = painter.getPath();
        // Arc direction 1 adds the oval counter-clockwise and 2 clockwise. Any other value adds
        // nothing to the path.
        if (path != null) {
            switch (state.getArcDirection()) {
                case 1:
                    path.addOval(new RectF(drawRect.toRect()), Path.Direction.CCW);
                    break;
                case 2:
                    path.addOval(new RectF(drawRect.toRect()), Path.Direction.CW);
                    break;
            }
        }
        else {
            // The fill uses secondaryPaint and the outline uses paint.
            painter.canvas.drawOval(new RectF(drawRect.toRect()), painter.secondaryPaint);
            // The STROKE style stays set on paint after this command returns.
            painter.paint.setStyle(Paint.Style.STROKE);
            painter.canvas.drawOval(new RectF(drawRect.toRect()), painter.paint);
        }
    }
}
