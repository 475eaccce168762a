package com.a.a.emf.parse;

import com.example.drawing.CanvasPainter;

/**
 * Stores rop through setBackgroundColor. PatternBrush reads that value back as a hatch background and
 * pattern foreground.
 */
class SetRopRecord extends Command{
	int rop = 0;
	public SetRopRecord(int ro){
		this.rop = ro;
	}


	@Override
	public void draw(CanvasPainter bitty, DrawState state) {
		state.setBackgroundColor(rop);
	}

}
