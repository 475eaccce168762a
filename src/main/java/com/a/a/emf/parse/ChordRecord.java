package com.a.a.emf.parse;

/** Arc closed by a chord line between its end points. */
class ChordRecord extends ArcRecord {
	public ChordRecord(int left, int top, int right, int bottom, int startX, int startY, int endX, int endY) {
		super(left, top, right, bottom, startX, startY, endX, endY);
		// Type 1 is the chord shape, where PieRecord uses 2.
		type = 1;
	}
}
