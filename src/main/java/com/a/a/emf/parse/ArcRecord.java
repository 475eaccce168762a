package com.a.a.emf.parse;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.example.drawing.Bounds;
import com.example.drawing.CanvasPainter;

/**
 * Arc through a bounding box, starting at the angle of (startX, startY) and ending at the angle of
 * (endX, endY). Type 0 is a plain arc, type 1 adds a chord line and other values draw a pie. The
 * constructor always sets type to 0.
 */
public class ArcRecord extends RectOp {
	int startAngle, sweep, 	startX,startY,	endX,endY, type;
	public ArcRecord(int left, int top, int right, int bottom, int startX, int startY, int endX, int endY){
		super(left, top, right, bottom);
		/*
		 * Angles are measured from the centre of the bounding box,
		 * counterclockwise from the positive x axis. Because y grows
		 * downwards, the y delta is negated.
		 */
		int width = 0, height = 0;
		width = Math.abs(left-right-1);
		height =  Math.abs(top-bottom-1);
		double xpos1 = left + (width / 2.0);
		double ypos1 = top + (height / 2.0);
		
		// Degrees are truncated toward zero. For example, a start point right of the centre and
		// above it gives 45.
		int rawStart = (int) (Math.atan2(-(startY-ypos1), (startX-xpos1)) * (180/Math.PI));
		int rawEnd = (int) (Math.atan2(-(endY - ypos1), (endX - xpos1)) * (180/Math.PI));
		
		if(rawEnd - rawStart > 0){
			// Equal start and end angles give a full 360-degree sweep.
			sweep = rawEnd - rawStart;
		}else{
			//a non-positive difference wraps around by a full turn
			sweep = rawEnd - rawStart + 360;
		}
		
		// Canvas angles run clockwise, so the counterclockwise sweep from start to end is drawn
		// clockwise from the end point; the startAngle is normalized.
		startAngle = rawEnd > 0 ? 360 - rawEnd : -rawEnd;
		type = 0;
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
	}
	@Override
	public void draw(CanvasPainter painter, DrawState state) {
		Bounds bounds = getBounds(state);
		RectF rect = new RectF(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height);

		Path path = painter.getPath();
		painter.paint.setStyle(Paint.Style.STROKE);

			// With an open path the arc is appended. Otherwise it is drawn with the pen paint.
			if(type == 0){
				if(path != null){
					path.addArc(rect, startAngle,  sweep);
				}else{
					painter.canvas.drawArc(rect, startAngle,  sweep, false, painter.paint );
				}
			}else if(type == 1){
				if(path!=null){
					path.addArc(rect, startAngle,  sweep);
					path.moveTo(startX, startY);
					path.lineTo(endX, endY);
				}else{
					// the arc closed by the line between its ends, filled with the brush
					Path chord = new Path();
					chord.addArc(rect, startAngle, sweep);
					chord.close();
					painter.canvas.drawPath(chord, painter.secondaryPaint);
					painter.canvas.drawPath(chord, painter.paint);
				}
			}else{
				if(path!=null){
					path.addArc(rect, startAngle,  sweep);
					//connect the end points through the centre of the bounding box
					int pathX = (left + right) / 2;
					int pathY = (top + bottom) / 2;
					path.moveTo(startX, startY);
					path.lineTo(pathX, pathY);
					path.lineTo(endX, endY);
				}else{
					//there's no Path.Pie
					painter.canvas.drawArc(rect, startAngle,  sweep, true, painter.secondaryPaint );
					painter.canvas.drawArc(rect, startAngle,  sweep, true, painter.paint );
				}
			}
	}
}
