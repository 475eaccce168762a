package com.a.a.emf.parse;

import com.example.drawing.CanvasPainter;

/**
 * Stores the background colour. PatternBrush reads that value back as a hatch background and
 * pattern foreground.
 */
class SetRopRecord extends Command{
	int backgroundColor = 0;
	public SetRopRecord(int color){
		this.backgroundColor = color;
	}


	@Override
	public void draw(CanvasPainter painter, DrawState state) {
		state.setBackgroundColor(backgroundColor);
	}

}
