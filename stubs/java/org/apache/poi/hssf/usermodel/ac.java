// Stand-in for the customised POI class ac (number formats), handing on to real POI's HSSFDataFormat.
package org.apache.poi.hssf.usermodel;

import org.apache.poi.hssf.b.w;

public class ac {
	private final HSSFDataFormat formats;
	private final J book;

	public ac(w internal) { this.formats = new HSSFDataFormat(internal.book); this.book = null; }

	ac(J book) { this.formats = book.wb.createDataFormat(); this.book = book; }

	/** Index of a format string, added to the workbook when new. */
	public short j(String format) { return formats.getFormat(format); }

	/** Registers format code under an .xlsx numFmtId (see a_2.setDataFormat). */
	public void j(int numFmtId, String format) { book.formatIds.put(numFmtId, formats.getFormat(format)); }

	public String w(short index) { return formats.getFormat(index); }
}
