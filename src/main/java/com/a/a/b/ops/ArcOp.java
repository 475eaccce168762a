/*
 * Strokes an open circular arc given by a center, radius and start and sweep angles, mapping its
 * bounding square through the DrawState before drawing on the painter's canvas.
 */
package com.a.a.b.ops;

import android.graphics.Paint;
import android.graphics.RectF;

import com.a.a.emf.parse.Command;
import com.a.a.emf.parse.DrawState;
import com.example.drawing.CanvasPainter;

public class ArcOp extends Command {

    int centerX;
    int centerY;
    int radius;
    float startAngle;
    float sweepAngle;

    public ArcOp(int centerX, int centerY, int radius, float startAngle, float sweepAngle) {
        super();
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
    }

    @Override
    public void draw(CanvasPainter dc, DrawState state) {
        state.getOrigin();

        // Bounding square of the circle: center (10,10) with radius 5 spans 5 to 15 on each axis
        // before mapping.
        RectF f = new RectF(state.mapX(centerX - radius), state.mapY(centerY - radius),
                state.mapX(centerX + radius), state.mapY(centerY + radius));

        dc.paint.setStyle(Paint.Style.STROKE);
        // Both angles are negated because canvas angles run clockwise, so positive record values
        // turn counter-clockwise on screen; false draws no lines to the center.
        dc.canvas.drawArc(f, -startAngle, -sweepAngle, false, dc.paint);
    }
}
