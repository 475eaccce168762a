package com.a.a.emf.parse;

import com.example.drawing.CanvasPainter;

/**
 * Stores index as the state's poly fill mode, which later selects the fill rule.
 */
class SetIndexRecord extends Command {
	int index;

	@Override
	public void draw(CanvasPainter bitty, DrawState state) {
		state.setPolyFillMode(index);
	}

	public SetIndexRecord(int index){
		this.index = index;
	}

}
