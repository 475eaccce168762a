/*
 * Draws a rounded rectangle from the bounds returned by getBounds, with corner radii scaled
 * through toTargetWidth and toTargetHeight. While the painter is collecting a path, the shape is
 * added to that path instead of being painted.
 */
package com.a.a.emf.parse;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.example.drawing.Bounds;
import com.example.drawing.CanvasPainter;

class RoundRectCommand extends RectOp {
    int cornerRadiusX;
    int cornerRadiusY;

    public RoundRectCommand(int x, int y, int w, int h, int cornerRadiusX, int cornerRadiusY) {
        super(x, y, w, h);
        this.cornerRadiusX = cornerRadiusX;
        this.cornerRadiusY = cornerRadiusY;
    }

    @Override
    public void draw(CanvasPainter canvasPainter, DrawState graphicsState) {
        Bounds rect = getBounds(graphicsState);
        RectF rectf = new RectF(rect.x, rect.y, rect.x + rect.width, rect.height + rect.y);
        Path path = canvasPainter.getPath();
        if (path != null) {
            // Arc direction 1 adds the shape counter-clockwise, 2 clockwise, and any other value
            // adds nothing; in all three cases nothing is painted.
            switch (graphicsState.getArcDirection()) {
                case 1:
                    path.addRoundRect(rectf, graphicsState.toTargetWidth(this.cornerRadiusX), graphicsState.toTargetHeight(this.cornerRadiusY), Path.Direction.CCW);
                    return;
                case 2:
                    path.addRoundRect(rectf, graphicsState.toTargetWidth(this.cornerRadiusX), graphicsState.toTargetHeight(this.cornerRadiusY), Path.Direction.CW);
                    return;
                default:
                    return;
            }
        }
        // The shape is filled with the secondary paint first, then outlined with the primary
        // paint, whose style is set to STROKE and stays so for later commands.
        canvasPainter.canvas.drawRoundRect(rectf, graphicsState.toTargetWidth(this.cornerRadiusX), graphicsState.toTargetHeight(this.cornerRadiusY), canvasPainter.secondaryPaint);
        canvasPainter.paint.setStyle(Paint.Style.STROKE);
        canvasPainter.canvas.drawRoundRect(rectf, graphicsState.toTargetWidth(this.cornerRadiusX), graphicsState.toTargetHeight(this.cornerRadiusY), canvasPainter.paint);
    }
}
