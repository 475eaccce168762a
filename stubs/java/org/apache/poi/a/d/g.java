// Stand-in for the customised POI class a.d.g (ss.util.CellRangeAddressBase): a rectangle of cells.
package org.apache.poi.a.d;

public class g implements Cloneable {
	protected int firstRow, lastRow, firstCol, lastCol;

	public g(int firstRow, int lastRow, int firstCol, int lastCol) {
		this.firstRow = firstRow; this.lastRow = lastRow; this.firstCol = firstCol; this.lastCol = lastCol;
	}

	public int ep() { return firstRow; }
	public int er() { return lastRow; }
	public int eo() { return firstCol; }
	public int eq() { return lastCol; }
	/** Whole columns: every row of the sheet. */
	public boolean ul() { return firstRow == 0 && lastRow == 65535; }
	/** Whole rows: every column of the sheet. */
	public boolean um() { return firstCol == 0 && lastCol == 255; }

	@Override
	public g clone() {
		try { return (g) super.clone(); } catch (CloneNotSupportedException e) { throw new AssertionError(e); }
	}

	@Override
	public String toString() {
		return new org.apache.poi.ss.util.CellRangeAddress(firstRow, lastRow, firstCol, lastCol).formatAsString();
	}
}
