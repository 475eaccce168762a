package com.a.a.emf.parse;

import android.graphics.Path;
import android.graphics.Point;

import com.example.drawing.CanvasPainter;

/**
 * Draws from the state's origin to the point, or extends the open path. In both cases the mapped
 * end point becomes the new origin.
 */
class LineToRecord extends Command {

	int x,y;

	public LineToRecord(int x, int y){
		this.x = x;
		this.y = y;
	}



	@Override
	public void draw(CanvasPainter painter, DrawState state) {
		Path path = painter.getPath();

		if(path!=null){
			//add a straight line segment from the current position to the end point
			path.lineTo(state.mapX(x), state.mapY(y));
			state.setOrigin(state.mapX(x), state.mapY(y));
		}else{
			//we draw new line
			Point from = state.getOrigin();
			painter.canvas.drawLine(from.x, from.y, state.mapX(x), state.mapY(y), painter.paint);

			state.setOrigin(state.mapX(x), state.mapY(y));
		}
	}


}
