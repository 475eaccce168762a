/*
 * Formats axis values from a format index and format string set by setFormat, deferring to the
 * inherited ChartAxis formatting when the index is 65535.
 */
package com.lanrobex.office.excel.chart;

import java.text.Format;

import org.apache.poi.hssf.usermodel.ac;

/**
 * Axis that formats values with Excel number formats.
 */
public class NumberFormatter extends ChartAxis {
	protected String formatString;
	org.apache.poi.hssf.usermodel.z formatter = new org.apache.poi.hssf.usermodel.z();
	protected int formatIndex = 0;
	protected org.apache.poi.hssf.usermodel.J workbook;

	public NumberFormatter(org.apache.poi.hssf.usermodel.J w) {
		workbook = w;
	}

	public org.apache.poi.hssf.usermodel.z getFormatter() {
		return formatter;
	}

	@Override
	public String formatValue(double inVal) {
		String rc;
		// Index 65535 skips the formatter; otherwise a null Format falls back to String.valueOf.
		if (formatIndex != 65535) {
			Format f = formatter.a(inVal, formatIndex, formatString);
			if (f != null) {
				rc = f.format(new Double(inVal));
			} else {
				rc = String.valueOf(inVal);
			}

		} else {
			rc = super.formatValue(inVal);
		}
		return rc;
	}

	public void setFormat(int inIndex) {
		formatIndex = inIndex;
		ac fmt = new ac(workbook.GF());
		if (formatIndex != 65535) {
			formatString = new String(fmt.w((short) formatIndex));
		} else {
			formatString = new String("General");
		}
	}

	/**
	 * A non-null string resets the index to 0 so formatValue uses the formatter; null clears only
	 * the string and keeps the old index.
	 */
	public void setFormat(String inFmt) {
		formatString = null;
		if (inFmt != null) {
			formatIndex = 0;
			formatString = new String(inFmt);
		}
	}
}
