package com.a.a.emf.parse;

import com.example.drawing.CanvasPainter;

/**
 * Sets the text alignment, which the draw state keeps as its fill mode.
 */
class SetTextAlignRecord extends Command{
	int align;

	public SetTextAlignRecord(int align) {
		this.align = align;
	}

	@Override
	public void draw(CanvasPainter b, DrawState state) {
		state.setFillMode(align);
	}

}
