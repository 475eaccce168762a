package com.a.a.emf.parse;

import android.graphics.Paint;
import android.graphics.Path;

import com.example.drawing.CanvasPainter;
import com.example.drawing.PolygonShape;

/**
 * Fills and then strokes several sub-polygons as one path, so the fill rule spans all of them.
 */
public class PathsFillRecord extends Command{
	protected PolygonShape[] subPaths;
	public PathsFillRecord(PolygonShape[] shapes){
		subPaths = shapes;
	}

	@Override
	public void draw(CanvasPainter bitty, DrawState state) {
		Path path = new Path();


		if(state.getPolyFillMode() == 2){
			path.setFillType(Path.FillType.WINDING);
		}else{
			path.setFillType(Path.FillType.EVEN_ODD);
		}
		for(int i =0; i< subPaths.length; i++){
			path.addPath(subPaths[i].buildPath(state, true));
		}
		Path temp = bitty.getPath();
		if(temp !=null){
			temp.addPath(path);
		}else{
			// Fill first so the outline drawn with the pen stays on top.
			bitty.canvas.drawPath(path, bitty.secondaryPaint);
			bitty.paint.setStyle(Paint.Style.STROKE);
			bitty.canvas.drawPath(path, bitty.paint);
		}
	}

}
