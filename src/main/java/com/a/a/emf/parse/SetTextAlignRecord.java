package com.a.a.emf.parse;

import android.graphics.Canvas;

/**
 * draw is not the execute hook, so this record only affects fill mode when something calls draw
 * directly.
 */
class SetTextAlignRecord extends Command{
	int align;

	public SetTextAlignRecord(int align) {
		this.align = align;
	}

	public void draw(Canvas b, DrawState state) {
		state.setFillMode(align);
	}

}
