/*
 * Builds the shape's path with buildPath's second argument false, applies the state's fill rule,
 * then strokes it with the pen or appends it to the painter's open path.
 */
package com.a.a.emf.parse;

import android.graphics.Paint;
import android.graphics.Path;

import com.example.drawing.CanvasPainter;
import com.example.drawing.PolygonShape;

public class StrokePathRecord extends PathOp{

	public StrokePathRecord(PolygonShape shape) {
		super(shape);
	}

	public StrokePathRecord(int[] points, int[] counts, int polys) {
		super(points, counts, polys);
	}
	@Override
	public void draw(CanvasPainter painter, DrawState state) {
		Path path = pathShape.buildPath(state, false);
		// The pen becomes a stroke even when the path is only appended, so later drawing with this
		// paint strokes too.
		painter.paint.setStyle(Paint.Style.STROKE);
		// Poly fill mode 2 selects winding fill and every other value selects even-odd.
		if(state.getPolyFillMode() == DrawState.WINDING){
			path.setFillType(Path.FillType.WINDING);
		}else{
			path.setFillType(Path.FillType.EVEN_ODD);
		}
		Path temp = painter.getPath();
		// A non-null painter path means a path is being gathered, so the shape is added to it
		// instead of drawn.
		if(temp !=null){
			temp.addPath(path);
		}else{
			painter.canvas.drawPath(path, painter.paint);
		}
	}
}
