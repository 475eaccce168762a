/*
 * Command that wraps a PolygonShape. When drawn, it builds a Path from the state, sets the fill
 * rule from the state's poly fill mode, and either appends the Path to the painter's open path or
 * fills and strokes it directly on the canvas.
 */
package com.a.a.emf.parse;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.example.drawing.CanvasPainter;
import com.example.drawing.PolygonShape;

public class PathOp extends Command
{
    protected PolygonShape pathShape;
    protected Rect clipBounds;

    public PathOp(Rect clipBounds, PolygonShape pathShape)
    {
        this.pathShape = pathShape;
        this.clipBounds = clipBounds;
    }

    public PathOp(PolygonShape pathShape) {
        this.pathShape = pathShape;
    }

    /**
     * Builds the shape from parallel coordinate arrays, of which count points are used.
     */
    public PathOp(int[] x, int[] y, int count)
    {
        this.pathShape = new PolygonShape(x, y, count);
    }

    @Override
    public void draw(CanvasPainter painter, DrawState state) {
        Path p = pathShape.buildPath(state, true);
        // Any mode other than DrawState.WINDING gives EVEN_ODD filling.
        if (state.getPolyFillMode() == DrawState.WINDING)
            p.setFillType(Path.FillType.WINDING);
        else
            p.setFillType(Path.FillType.EVEN_ODD);
        // A non-null path means a path is being recorded, so the shape is added to it instead of
        // being painted.
        Path path = painter.getPath();
        if (path != null)
            path.addPath(p);
        else {
            // Filled with secondaryPaint, then outlined with paint, whose style remains STROKE
            // afterwards.
            painter.canvas.drawPath(p, painter.secondaryPaint);
            painter.paint.setStyle(Paint.Style.STROKE);
            painter.canvas.drawPath(p, painter.paint);
        }
    }
}
