/*
 * Merges the sub-shapes into one path under the state's fill rule, then appends it to the
 * painter's open path or fills and outlines it.
 */
package com.a.a.emf.parse;

import android.graphics.Paint;
import android.graphics.Path;

import com.example.drawing.CanvasPainter;
import com.example.drawing.PolygonShape;

public class PathsFillRecord extends Command{
	protected PolygonShape[] subPaths;
	public PathsFillRecord(PolygonShape[] shapes){
		subPaths = shapes;
	}

	@Override
	public void draw(CanvasPainter painter, DrawState state) {
		Path path = new Path();


		// WINDING gives nonzero winding; any other mode gives even-odd.
		if(state.getPolyFillMode() == DrawState.WINDING){
			path.setFillType(Path.FillType.WINDING);
		}else{
			path.setFillType(Path.FillType.EVEN_ODD);
		}
		for(int i =0; i< subPaths.length; i++){
			path.addPath(subPaths[i].buildPath(state, true));
		}
		Path temp = painter.getPath();
		if(temp !=null){
			temp.addPath(path);
		}else{
			painter.canvas.drawPath(path, painter.secondaryPaint);
			// Forced to stroke so the pen outlines the fill instead of filling again.
			painter.paint.setStyle(Paint.Style.STROKE);
			painter.canvas.drawPath(path, painter.paint);
		}
	}

}
