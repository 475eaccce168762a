/*
 * Cuts this record's rectangle, resolved against the draw state, out of the canvas clip.
 */
package com.a.a.emf.parse;

import android.graphics.Region;

import com.example.drawing.CanvasPainter;

/**
 * Removes a rectangle from the canvas clip.
 */
class ExcludeClipRectRecord extends RectOp {
	public ExcludeClipRectRecord(int l, int t, int r, int b) {
		super(l, t, r, b);
	}

	@Override
	public void draw(CanvasPainter painter, DrawState state) {
		painter.canvas.clipRect(getBounds(state).toRect(), Region.Op.DIFFERENCE);
		// The state keeps only the bounding rectangle of the new clip, so a hole cut inside it
		// does not show there.
		state.setClipRegion(new Region(painter.canvas.getClipBounds()));
	}
}
