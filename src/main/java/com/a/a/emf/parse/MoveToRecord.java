/*
 * Passes the mapped point to the state's offsetSourceRect; it draws nothing itself.
 */
package com.a.a.emf.parse;

import com.example.drawing.CanvasPainter;

class MoveToRecord extends Command {
	int  x, y;
	public MoveToRecord(int x, int y){
		this.x = x;
		this.y = y;
	}

	@Override
	public void draw(CanvasPainter painter, DrawState state) {
		state.offsetSourceRect(state.mapX(x), state.mapY(y));
	}
}
