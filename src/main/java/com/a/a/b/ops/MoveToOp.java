/*
 * Extends an arc record so that, after the arc is drawn, the current position moves to the arc's
 * end point. The mapped end point becomes a moveTo on the painter's open path or, with no path,
 * the DrawState origin.
 */
package com.a.a.b.ops;

import android.graphics.Path;

import com.a.a.emf.parse.ArcRecord;
import com.a.a.emf.parse.DrawState;
import com.example.drawing.CanvasPainter;

public class MoveToOp extends ArcRecord {
    int endX;
    int endY;

    public MoveToOp(int left, int top, int right, int bottom, int startX, int startY, int endX, int endY) {
        super(left, top, right, bottom, startX, startY, endX, endY);
        this.endX = endX;
        this.endY = endY;
    }

    @Override
    public void draw(CanvasPainter painter, DrawState d) {
        super.draw(painter, d);

        Path path = painter.getPath();
        if (path != null) {
            path.moveTo(d.mapX(this.endX), d.mapY(this.endY));
        } else {
            d.setOrigin(d.mapX(this.endX), d.mapY(this.endY));
        }
    }
}
