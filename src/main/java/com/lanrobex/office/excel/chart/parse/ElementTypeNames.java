/*
 * Holds integer type codes from TYPE_NONE at -1 up to 12 and keeps the DrawingAnchorParser it was
 * built with. The constructor is private, so only code inside this class can create an instance.
 */
package com.lanrobex.office.excel.chart.parse;

class ElementTypeNames {

	private ElementTypeNames(DrawingAnchorParser drawinganchorparser) {
		owner = drawinganchorparser;
	}

	public static final int TYPE_7 = 7;
	public static final int TYPE_8 = 8;
	public static final int TYPE_9 = 9;
	public static final int TYPE_10 = 10;
	public static final int TYPE_11 = 11;
	public static final int TYPE_12 = 12;

	public static final int TYPE_NONE = -1;
	public static final int TYPE_0 = 0;
	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;
	public static final int TYPE_3 = 3;
	public static final int TYPE_4 = 4;
	public static final int TYPE_5 = 5;
	public static final int TYPE_6 = 6;
	final DrawingAnchorParser owner;
}
