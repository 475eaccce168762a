/*
 * Stores the alignment value in the draw state when played; the painter argument is not touched.
 */
package com.a.a.emf.parse;

import com.example.drawing.CanvasPainter;

/**
 * Sets the text alignment.
 */
class SetTextAlignRecord extends Command{
	int align;

	public SetTextAlignRecord(int align) {
		this.align = align;
	}

	@Override
	public void draw(CanvasPainter b, DrawState state) {
		state.setTextAlign(align);
	}

}
