/*
 * Turns a list of points into cubic Bezier segments, appending them to the path being recorded if
 * there is one, or else stroking them at once from the current origin. Either way the last point,
 * mapped, becomes the new origin.
 */
package com.a.a.b.ops;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

import com.a.a.emf.parse.DrawState;
import com.example.drawing.CanvasPainter;
import com.example.drawing.PolygonShape;

/**
 * Draws cubic Bezier curves
 * 
 */
public class CurveOp extends BezierRecord {

    public CurveOp(Rect bounds, PolygonShape bez) {
	super(bounds, bez);
    }

    public CurveOp(int[] xPts, int[] yPts, int numPoints) {
	super(xPts, yPts, numPoints);
    }

    @Override
    public void draw(CanvasPainter dc, DrawState state) {
    Point[] tempPoints = pathShape.getPoints();
	int len = tempPoints.length;
	Path frame = dc.getPath();

	// A non-null path means one is being recorded, so the curves join it instead of being drawn
	// now.
	if (frame != null) {
	    // Points come in triples of two control points and an end point, so 6 points give two
	    // curves ending at indexes 2 and 5; the count must be a non-zero multiple of three or the
	    // indexing throws ArrayIndexOutOfBoundsException.
	    for (int i1 = 0; i1 < len; i1 += 3) {
	        frame.cubicTo(state.mapX(tempPoints[i1].x),
			state.mapY(tempPoints[i1].y),
			state.mapX(tempPoints[i1+1].x),
			state.mapY(tempPoints[i1+1].y),
			state.mapX(tempPoints[i1+2].x),
			state.mapY(tempPoints[i1+2].y));
	    }
	    state.setOrigin(state.mapX(tempPoints[len - 1].x), state.mapY(tempPoints[len - 1].y));
	} else {
	    Path curve = new Path();
	    // The origin is used unmapped because the setOrigin calls here and in MoveToOp store
	    // already mapped values.
	    curve.moveTo(state.getOrigin().x, state.getOrigin().y);
	    
	    for (int i1 = 0; i1 < len; i1 += 3) {
	        curve.cubicTo(state.mapX(tempPoints[i1].x),
			state.mapY(tempPoints[i1].y),
			state.mapX(tempPoints[i1+1].x),
			state.mapY(tempPoints[i1+1].y),
			state.mapX(tempPoints[i1+2].x),
			state.mapY(tempPoints[i1+2].y));
	    }
	    state.setOrigin(state.mapX(tempPoints[len - 1].x), state.mapY(tempPoints[len - 1].y));
	    // Stroke style is set on dc.paint so the curve is outlined, not filled.
	    dc.paint.setStyle(Paint.Style.STROKE);
	    dc.drawPath(curve);
	}
    }
}
