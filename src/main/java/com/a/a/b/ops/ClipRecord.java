/*
 * Fills the painter's current path with the secondary paint inside a clip rectangle, then clears
 * the path; with no current path, draw does nothing. The canvas state and the paint's style are
 * saved first and put back afterwards, so the clip lasts only for this fill.
 */
package com.a.a.b.ops;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.example.drawing.CanvasPainter;
import com.a.a.emf.parse.Command;
import com.a.a.emf.parse.DrawState;
import com.a.a.emf.parse.RectOp;

public class ClipRecord extends Command {
    Rect clipBounds;
    boolean isInfinite;

    public ClipRecord(Rect clipBounds) {
        this.clipBounds = clipBounds;
        // The record counts as infinite only when all four edges hold exactly these values.
        if (99999 == clipBounds.left && 99999 == clipBounds.top && -99999 == clipBounds.right && -99999 == clipBounds.bottom)
            isInfinite = true;
        else
            isInfinite = false;
    }

    @Override
    public void draw(CanvasPainter painter, DrawState state) {
        Path path = painter.getPath();

        if (path != null) {

            painter.canvas.save();

            if (isInfinite) {
                // The infinite bounds are used as given, without scaling through the draw state.
                painter.canvas.clipRect(clipBounds);
            } else {
                painter.canvas.clipRect(RectOp.scaledRect(clipBounds.left, clipBounds.top, clipBounds.right, clipBounds.bottom, state).toRect());
            }

            Paint.Style style = painter.secondaryPaint.getStyle();

            painter.secondaryPaint.setStyle(Paint.Style.FILL);
            painter.secondaryPaint.setAntiAlias(true);
            painter.canvas.drawPath(path, painter.secondaryPaint);

            painter.secondaryPaint.setStyle(style);

            painter.canvas.restore();

            // Setting null ends the current path once it has been filled.
            painter.setPath(null);


        }
    }
}
