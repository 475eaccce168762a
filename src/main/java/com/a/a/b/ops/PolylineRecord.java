/*
 * Builds a polyline that starts at the draw state's current origin and runs through each mapped
 * point, then moves the origin to the last point so later uses of the origin start there. The line
 * is appended to the painter's current path if there is one; otherwise it is stroked at once.
 */
package com.a.a.b.ops;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.example.drawing.CanvasPainter;
import com.example.drawing.PolygonShape;
import com.a.a.emf.parse.DrawState;
import com.a.a.emf.parse.StrokePathRecord;

public class PolylineRecord extends StrokePathRecord {
    public PolylineRecord(PolygonShape polygon) {
        super(polygon);
    }

    public PolylineRecord(int[] x, int[] y, int count) {
        super(x, y, count);
    }

    @Override
    public void draw(CanvasPainter painter, DrawState state) {
        Point origin = state.getOrigin();

        Path jpath = painter.getPath();

        Path path = new Path();


        // The origin is used as stored, unlike the points, which are mapped through the draw
        // state.
        path.moveTo(origin.x, origin.y);

        Point points[] = pathShape.getPoints();

        int count = points.length;

        for (int i = 0; i != count; i++) {
            path.lineTo(state.mapX(points[i].x), state.mapY(points[i].y));
        }

        state.setOrigin(state.mapX(points[count - 1].x), state.mapY(points[count - 1].y));

        if (jpath != null) {
            jpath.addPath(path);
        } else {
            painter.paint.setStyle(Paint.Style.STROKE);
            painter.canvas.drawPath(path, painter.paint);

        }

    }
}
