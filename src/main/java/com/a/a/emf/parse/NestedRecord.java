/*
 * Wraps a BaseRecord and, when played, passes it unchanged to the draw state's addCommand.
 */
package com.a.a.emf.parse;

import com.example.drawing.CanvasPainter;

class NestedRecord extends Command {

	BaseRecord inner;
	private int type;

	public NestedRecord(BaseRecord b){
		inner = b;
	}

	public NestedRecord(BaseRecord b, int type){
		inner = b;
		this.type = type;
	}
	@Override
	public void draw(CanvasPainter painter, DrawState state) {
		state.addCommand(inner);
	}

}
