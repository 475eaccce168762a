package com.a.a.emf.parse;

import com.example.drawing.CanvasPainter;

/**
 * Sets the poly fill mode, which later selects the fill rule.
 */
class SetIndexRecord extends Command {
	int polyFillMode;

	@Override
	public void draw(CanvasPainter painter, DrawState state) {
		state.setPolyFillMode(polyFillMode);
	}

	public SetIndexRecord(int polyFillMode){
		this.polyFillMode = polyFillMode;
	}

}
