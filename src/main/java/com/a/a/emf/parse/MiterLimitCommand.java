/*
 * Applies a miter limit to the primary and the secondary paint, but only to a paint whose style
 * draws strokes; a fill-only paint keeps its previous limit. The int limit is widened to float.
 */
package com.a.a.emf.parse;

import android.graphics.Paint;

import com.example.drawing.CanvasPainter;

public class MiterLimitCommand extends Command {
    int miterLimit;

    public MiterLimitCommand(int miterLimit) {
        this.miterLimit = miterLimit;
    }

    @Override
    public void draw(CanvasPainter canvasPainter, DrawState graphicsState) {
        Paint.Style paintStyle = canvasPainter.paint.getStyle();
        Paint.Style secondaryPaintStyle = canvasPainter.secondaryPaint.getStyle();
        if (paintStyle == Paint.Style.STROKE || paintStyle == Paint.Style.FILL_AND_STROKE) {
            canvasPainter.paint.setStrokeMiter(this.miterLimit);
        }
        if (secondaryPaintStyle == Paint.Style.STROKE || secondaryPaintStyle == Paint.Style.FILL_AND_STROKE) {
            canvasPainter.secondaryPaint.setStrokeMiter(this.miterLimit);
        }
    }
}
