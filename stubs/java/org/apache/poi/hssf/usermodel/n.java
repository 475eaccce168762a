// Stand-in for the customised POI helper n: static getters over a cell style (real POI's HSSFCellStyle and its XF record).
package org.apache.poi.hssf.usermodel;

import org.apache.poi.hssf.record.ExtendedFormatRecord;

public class n {
	public static aq a(a_2 s, J book) { return book.font(s.style.getFont(book.wb)); }
	public static short j(a_2 s) { return s.style.getDataFormat(); }
	public static short c(a_2 s) { return s.style.getAlignment(); }
	public static short x(a_2 s) { return s.style.getVerticalAlignment(); }
	public static short r(a_2 s) { return s.style.getIndention(); }
	public static boolean z(a_2 s) { return s.style.getWrapText(); }
	public static short o(a_2 s) { return s.style.getFillPattern(); }
	public static short n(a_2 s) { return s.style.getFillForegroundColor(); }
	public static short m(a_2 s) { return s.style.getFillBackgroundColor(); }
	public static short h(a_2 s) { return s.style.getBorderTop(); }
	public static short d(a_2 s) { return s.style.getBorderBottom(); }
	public static short f(a_2 s) { return s.style.getBorderLeft(); }
	public static short g(a_2 s) { return s.style.getBorderRight(); }
	public static short w(a_2 s) { return s.style.getTopBorderColor(); }
	public static short i(a_2 s) { return s.style.getBottomBorderColor(); }
	public static short s(a_2 s) { return s.style.getLeftBorderColor(); }
	public static short u(a_2 s) { return s.style.getRightBorderColor(); }
	/** Diagonal line style, colour and flags (bit 1 down, bit 2 up) from the XF record. */
	public static short e(a_2 s) { return xf(s).getAdtlDiagLineStyle(); }
	public static short l(a_2 s) { return xf(s).getAdtlDiag(); }
	public static short y(a_2 s) { return xf(s).getDiag(); }

	private static ExtendedFormatRecord xf(a_2 s) { return s.book().wb.getWorkbook().getExFormatAt(s.style.getIndex()); }
}
