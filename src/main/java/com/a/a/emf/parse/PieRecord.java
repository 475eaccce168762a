package com.a.a.emf.parse;

/** Arc closed through the centre of its bounding box. */
class PieRecord extends ArcRecord {
	public PieRecord(int left, int top, int right, int bottom, int startX, int startY, int endX, int endY) {
		super(left, top, right, bottom, startX, startY, endX, endY);
		// Type 2 is the pie shape, where ChordRecord uses 1.
		type = 2;
	}
}
