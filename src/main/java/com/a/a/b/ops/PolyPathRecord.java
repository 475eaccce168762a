/*
 * Walks parallel arrays of points and type flags and turns them into line, Bezier and move steps.
 * When the painter holds a current path, the steps are added to it. Otherwise each step is drawn
 * straight to the canvas, with the draw state's origin serving as the current point and moving to
 * the end of every step.
 */
package com.a.a.b.ops;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.example.drawing.CanvasPainter;
import com.a.a.emf.parse.Command;
import com.a.a.emf.parse.DrawState;

public class PolyPathRecord extends Command {
    /**
     * Bit 0x01 acts as a close marker on any entry, and the other bits pick the step; CLOSE_FLAG,
     * 0x06, starts a new figure with a move.
     */
    public static final byte MOVE_TO_FLAG = 0x01;
    public static final byte LINE_TO_FLAG = 0x02;
    public static final byte BEZIER_TO_FLAG = 0x04;
    public static final byte CLOSE_FLAG = 0x04 | 0x02;
    Point[] points;
    int[] types;

    public PolyPathRecord(Point[] points, int[] types) {
        this.points = points;
        this.types = types;
    }


    @Override
    public void draw(CanvasPainter painter, DrawState state) {
        Paint paint = painter.paint;
        Canvas canvas = painter.canvas;
        Point origin;

        Path path = painter.getPath();

        if (path != null) {

            for (int i = 0; i < points.length; i++) {
                // Masking off 0x01 lets one entry carry both a step and a close; for example, type
                // 3 draws a line to the point and then closes the figure. Unknown values add no
                // step but can still close.
                switch (types[i] & ~MOVE_TO_FLAG) {
                    case LINE_TO_FLAG:
                        path.lineTo(state.mapX(points[i].x), state.mapY(points[i].y));
                        break;
                    case BEZIER_TO_FLAG:
                        // a bezier segment takes this point and the next two
                        path.cubicTo(state.mapX(points[i].x), state.mapY(points[i++].y),
                                state.mapX(points[i].x), state.mapY(points[i++].y), state.mapX(points[i].x), state.mapY(points[i].y));
                        break;
                    case CLOSE_FLAG:
                        path.moveTo(state.mapX(points[i].x), state.mapY(points[i].y));
                        break;
                }
                // After a Bezier step, i points at the third consumed point, so the close bit is
                // read from that point's type.
                if ((types[i] & MOVE_TO_FLAG) != 0) {
                    path.close();
                }
            }
        } else {

            // start remembers where the current figure began, so a close can draw back to it.
            Point start = state.getOrigin();

            for (int i = 0; i < points.length; i++) {
                switch (types[i] & ~MOVE_TO_FLAG) {
                    case LINE_TO_FLAG:
                        origin = state.getOrigin();
                        canvas.drawLine(origin.x,
                                origin.y,
                                state.mapX(points[i].x),
                                state.mapY(points[i].y),
                                paint);
                        // Moving the origin makes the next step continue from this point.
                        state.setOrigin(state.mapX(points[i].x), state.mapY(points[i].y));
                        break;
                    case BEZIER_TO_FLAG:
                        Path tmpPath = new Path();
                        origin = state.getOrigin();
                        tmpPath.moveTo(origin.x, origin.y);
                        tmpPath.cubicTo(state.mapX(points[i].x), state.mapY(points[i++].y),
                                state.mapX(points[i].x), state.mapY(points[i++].y), state.mapX(points[i].x), state.mapY(points[i].y));

                        paint.setStyle(Paint.Style.STROKE);
                        canvas.drawPath(tmpPath, paint);
                        state.setOrigin(state.mapX(points[i].x), state.mapY(points[i].y));
                        break;
                    case CLOSE_FLAG:
                        state.setOrigin(state.mapX(points[i].x), state.mapY(points[i].y));
                        // A move also begins a new figure, so the close target follows it.
                        start = state.getOrigin();
                        break;
                }
                if ((types[i] & MOVE_TO_FLAG) != 0) {
                    origin = state.getOrigin();
                    canvas.drawLine(origin.x, origin.y, start.x, start.y, paint);
                    // After closing, drawing resumes from the figure's start.
                    state.setOrigin(start.x, start.y);
                }
            }
        }
    }
}
