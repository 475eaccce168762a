// Stand-in for the customised POI class a_2 (a cell style), handing on to real POI's HSSFCellStyle.
package org.apache.poi.hssf.usermodel;

import org.apache.poi.a.a.S;

public class a_2 implements S {
	private final J book;
	final HSSFCellStyle style;

	a_2(J book, HSSFCellStyle style) { this.book = book; this.style = style; }

	public HSSFCellStyle poi() { return style; }

	J book() { return book; }

	public short k() { return style.getIndex(); }
	/** Sets the HSSF format index. */
	public void g(short format) { style.setDataFormat(format); }
	public void e(boolean locked) { style.setLocked(locked); }
	public void u(short color) { style.setFillForegroundColor(color); }
	public void a(aq font) { style.setFont(font.font); }
	/** Copies every setting of a style, from this or another workbook. */
	public void a(a_2 other) { style.cloneStyleFrom(other.style); }

	public void l(short color) { style.setLeftBorderColor(color); }
	public void m(short color) { style.setTopBorderColor(color); }
	public void n(short color) { style.setRightBorderColor(color); }
	public void o(short color) { style.setBottomBorderColor(color); }
	public void p(short border) { style.setBorderLeft(border); }
	public void q(short border) { style.setBorderTop(border); }
	public void r(short border) { style.setBorderRight(border); }
	public void s(short border) { style.setBorderBottom(border); }

	/** Sets the format by an .xlsx numFmtId (built-in ids are the HSSF indexes; custom ones were mapped by ac.j). */
	public void setDataFormat(short numFmtId) {
		Short index = book.formatIds.get((int) numFmtId);
		style.setDataFormat(index != null ? index : numFmtId);
	}

	public void setFillPattern(short pattern) { style.setFillPattern(pattern); }
	public void setFillBackgroundColor(short color) { style.setFillBackgroundColor(color); }
	public void setFillForegroundColor(short color) { style.setFillForegroundColor(color); }
	public void setAlignment(short align) { style.setAlignment(align); }
	public void setWrapText(boolean wrap) { style.setWrapText(wrap); }
	public void setVerticalAlignment(short align) { style.setVerticalAlignment(align); }
}
