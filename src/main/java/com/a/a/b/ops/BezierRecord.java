/*
 * Builds cubic Bezier curves from a polygon's points, each mapped through DrawState. The curves
 * start at the first point and take the remaining points in groups of three. If the painter holds
 * a current path, the curves are appended to it; otherwise they go into a temporary path that is
 * stroked at once with the painter's main paint.
 */
package com.a.a.b.ops;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

import com.example.drawing.CanvasPainter;
import com.example.drawing.PolygonShape;
import com.a.a.emf.parse.DrawState;
import com.a.a.emf.parse.PathOp;

public class BezierRecord extends PathOp {


    public BezierRecord(Rect bounds, PolygonShape complexPolygon) {
        super(bounds, complexPolygon);
    }

    /**
     * Bounds are passed as null when only coordinate arrays are given.
     */
    public BezierRecord(int[] x, int[] y, int count) {

        this(null, new PolygonShape(x, y, count));

    }

    @Override
    public void draw(CanvasPainter painter, DrawState state) {
        Point[] points = pathShape.getPoints();

        Path path = painter.getPath();

        int count = points.length;

        if (path != null) {

            path.moveTo(state.mapX(points[0].x), state.mapY(points[0].y));


            // each segment takes two control points and an end point
            for (int i = 1; i < count; i++) {
                // Java evaluates arguments left to right, so each i++ moves to the next point only
                // after that point's y has been read. With 7 points, i=1 uses points 1, 2 and 3,
                // and the loop's own i++ then starts the next segment at 4.
                path.cubicTo(state.mapX(points[i].x), state.mapY(points[i++].y),
                        state.mapX(points[i].x), state.mapY(points[i++].y), state.mapX(points[i].x), state.mapY(points[i].y));
            }
        } else {


            Path tmpPath = new Path();
            tmpPath.moveTo(state.mapX(points[0].x), state.mapY(points[0].y));

            for (int i = 1; i < count; i++) {

                tmpPath.cubicTo(state.mapX(points[i].x), state.mapY(points[i++].y),
                        state.mapX(points[i].x), state.mapY(points[i++].y), state.mapX(points[i].x), state.mapY(points[i].y));
            }

            painter.paint.setStyle(Paint.Style.STROKE);
            painter.drawPath(tmpPath);

        }
    }

}
