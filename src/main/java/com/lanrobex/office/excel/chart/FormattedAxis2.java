/*
 * Formats axis values with a number format taken from the workbook. setFormat(int) stores the
 * index and looks up its format code through the workbook, and formatValue passes the value, index
 * and code to the formatter. Index 65535 bypasses the formatter and keeps the inherited ValueAxis
 * text.
 */
package com.lanrobex.office.excel.chart;

import java.text.Format;

import org.apache.poi.hssf.b.w;
import org.apache.poi.hssf.usermodel.J;
import org.apache.poi.hssf.usermodel.ac;
import org.apache.poi.hssf.usermodel.z;

public class FormattedAxis2 extends ValueAxis {
	protected String formatCode;
	z formatter = new z();
	protected int formatIndex = 0;

	protected J workbook;

	public FormattedAxis2(J book) {
		workbook = book;
	}

	public z getFormatter() {
		return formatter;
	}

	@Override
	public String formatValue(double value) {
		String text;
		if (formatIndex != 65535) {
			Format format = formatter.a(value, formatIndex, formatCode);
			// When the formatter returns no Format, plain Double text is used instead.
			if (format != null)
				text = format.format(new Double(value));
			else
				text = String.valueOf(value);
		} else {
			text = super.formatValue(value);
		}
		return text;
	}

	public void setFormat(int index) {
		formatIndex = index;
		w poiWorkbook = workbook.GF();
		ac hssfDataFormat = new ac(
				poiWorkbook);
		if (formatIndex != 65535)
			formatCode = hssfDataFormat.w((short) formatIndex);
		else
			formatCode = "General";
	}

	public void setFormat(String code) {
		if (code != null)
			formatCode = code;
	}
}
