// Stand-in for the customised POI class HSSFColor (it shadows real POI's hssf.util.HSSFColor, keeping the members real POI calls).
package org.apache.poi.hssf.util;

public class HSSFColor {
	private static final short[] BLACK = { 0, 0, 0 };
	/**
	 * Base index is 64 here; real POI's base HSSFColor reports black's index 8.
	 */
	private short index = 64;
	private short[] triplet = BLACK;

	/** For real POI's colour classes (HSSFColor$BLACK, ...), which override the getters. */
	public HSSFColor() {}

	public HSSFColor(short index, short[] triplet) { this.index = index; this.triplet = triplet; }

	public short getIndex() { return index; }
	public short[] getTriplet() { return triplet; }

	public String getHexString() {
		short[] t = getTriplet();
		return Integer.toHexString(t[0]).toUpperCase() + ":" + Integer.toHexString(t[1]).toUpperCase() + ":"
				+ Integer.toHexString(t[2]).toUpperCase();
	}

	/** The RGB triplet (getTriplet). */
	public short[] ce() { return getTriplet(); }

	/** Opaque ARGB of a fill colour; none or automatic (64) is white. */
	public static int b(HSSFColor c) { return c == null || c.getIndex() == 64 ? 0xffffffff : argb(c); }

	/** Opaque ARGB of a pattern, border or font colour; none or automatic (64) is black. */
	public static int c(HSSFColor c) { return c == null || c.getIndex() == 64 ? 0xff000000 : argb(c); }

	private static int argb(HSSFColor c) {
		short[] t = c.getTriplet();
		return 0xff000000 | (t[0] & 0xff) << 16 | (t[1] & 0xff) << 8 | (t[2] & 0xff);
	}
}
