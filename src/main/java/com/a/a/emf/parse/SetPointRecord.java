/*
 * Hands the raw, unmapped point to the state's setOriginFrom, without going through mapX or mapY.
 */
package com.a.a.emf.parse;

import android.graphics.Point;

import com.example.drawing.CanvasPainter;

public class SetPointRecord extends Command{
	int x,y;
	public SetPointRecord(int x, int y){
		this.x = x;
		this.y = y;
	}
	@Override
	public void draw(CanvasPainter painter, DrawState state) {
		state.setOriginFrom(new Point(x,y));

	}

}
