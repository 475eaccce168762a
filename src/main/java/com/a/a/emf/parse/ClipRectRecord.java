/*
 * Narrows the canvas clip to the record's mapped rectangle and mirrors the result in the draw
 * state.
 */
package com.a.a.emf.parse;

import android.graphics.Region;

import com.example.drawing.Bounds;
import com.example.drawing.CanvasPainter;

class ClipRectRecord extends RectOp {
	public ClipRectRecord(int l, int t, int r, int b){
		super(l,t,r,b);
	}

	@Override
	public void draw(CanvasPainter painter, DrawState state) {
		Bounds bounds = getBounds(state);
		painter.canvas.clipRect(bounds.toRect(), Region.Op.INTERSECT);
		// The stored region is the canvas's combined clip bounds after the intersection, not only
		// this rectangle, so successive clip records accumulate.
		state.setClipRegion(new Region(painter.canvas.getClipBounds()));
	}
}
