// Stand-in for the customised POI class z (cell text formatter), handing on to real POI's HSSFDataFormatter.
package org.apache.poi.hssf.usermodel;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

public class z {
	private final HSSFDataFormatter formatter = new HSSFDataFormatter();

	/** A Format that writes a number the way format index / format string show it. */
	public Format a(double sample, final int formatIndex, final String formatString) {
		return new Format() {
			@Override
			public StringBuffer format(Object number, StringBuffer to, FieldPosition pos) {
				return to.append(formatter.formatRawCellContents(((Number) number).doubleValue(), formatIndex, formatString));
			}

			@Override
			public Object parseObject(String source, ParsePosition pos) { throw new UnsupportedOperationException(); }
		};
	}

	/** Text of a date cell (or a formula's cached date). */
	public String u(v cell) { return number(cell); }

	/** Text of a number cell (or a formula's cached number). */
	public String v(v cell) { return number(cell); }

	private String number(v cell) {
		HSSFCellStyle s = cell.cell.getCellStyle();
		return formatter.formatRawCellContents(cell.cell.getNumericCellValue(), s.getDataFormat(), s.getDataFormatString());
	}
}
