// Stand-in for the customised POI class L, handing on to real POI's HSSFClientAnchor.
package org.apache.poi.hssf.usermodel;

public class L {
	final HSSFClientAnchor anchor;

	public L(int dx1, int dy1, int dx2, int dy2, short col1, int row1, short col2, int row2) {
		this(new HSSFClientAnchor(dx1, dy1, dx2, dy2, col1, row1, col2, row2));
	}

	L(HSSFClientAnchor anchor) { this.anchor = anchor; }

	public short js() { return anchor.getCol1(); }
	public int xa() { return anchor.getRow1(); }
	public short jw() { return anchor.getCol2(); }
	public int xb() { return anchor.getRow2(); }
	public int dZ() { return anchor.getDx1(); }
	public int ea() { return anchor.getDy1(); }
	public int eb() { return anchor.getDx2(); }
	public int ec() { return anchor.getDy2(); }
	public void eN(int type) { anchor.setAnchorType(type); }
}
