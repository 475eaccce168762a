// Stand-in for the customised POI class D (a simple shape; type 5 = chart), like real POI's HSSFSimpleShape.
package org.apache.poi.hssf.usermodel;

public class D extends ag {
	private int type;

	/**
	 * Ignores parent, unlike HSSFSimpleShape, which keeps it.
	 */
	public D(ag parent, L anchor) { super(anchor); }

	public void gE(int type) { this.type = type; }
	public int Dp() { return type; }
}
