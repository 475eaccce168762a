/*
 * Runs a raster operation over the mapped rectangle. Three codes paint black, white or the current
 * brush inside a temporary clip, one code is skipped, and the rest fill through painter.fillRect
 * under an effect that is restored afterwards.
 */
package com.a.a.emf.parse;

import android.graphics.Color;

import com.example.drawing.Bounds;
import com.example.drawing.CanvasPainter;

public class RasterOpRecord extends RectOp {
	int rasterOp;
	public RasterOpRecord(int x, int y, int width, int height, int op){
		// Right and bottom get one extra, so x 5 with width 10 gives right 16.
		super(x, y, x+width+1, y+height+1);
		this.rasterOp = op;
	}
	@Override
	public void draw(CanvasPainter painter, DrawState state) {
		Bounds bounds = getBounds(state);
		Effect last;
		switch(rasterOp){
		case 0x00000042:
			//set all to black
			painter.canvas.save();
			painter.canvas.clipRect(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height);
			painter.canvas.drawColor(Color.BLACK);
			painter.canvas.restore();
			break;
		case 0x00f00021:
			//set all to the brush
			state.getBrush().apply(painter, state);
			painter.canvas.save();
			painter.canvas.clipRect(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height);
			painter.canvas.drawPaint(painter.secondaryPaint);
			painter.canvas.restore();
			break;
		case 0x00fb0a09:
			//ignored
			break;
		case 0x00ff0062:
			//set all to white
			painter.canvas.save();
			painter.canvas.clipRect(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height);
			painter.canvas.drawColor(Color.WHITE);
			painter.canvas.restore();
			break;
		default:
			//fill the rectangle with an effect, then restore the previous effect
			last = painter.getEffect();
			// Only two codes pick an effect; any other code fills with whatever effect is already
			// active.
			switch(rasterOp){
			case 0x00550009:
				painter.applyEffect(new Effect(6));
				break;
			case 0x005a0049:
				state.getBrush().apply(painter, state);
				painter.applyEffect(new Effect(7));
				break;
			}
			painter.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
			painter.applyEffect(last);
			break;
		}


	}

}
