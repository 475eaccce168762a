/*
 * Turns axis values into label text through a numeric format that is held as an index plus a
 * pattern string. When the index is 65535, which setFormat(int) pairs with the literal pattern
 * "General", labelling falls back to the inherited AxisRenderer. Otherwise formatValue asks the
 * formatter for a Format built from the value, the index and the pattern. It then reads whatever
 * index and pattern the last setFormat call stored.
 */
package com.lanrobex.office.excel.chart;

import java.text.Format;

import org.apache.poi.hssf.usermodel.J;
import org.apache.poi.hssf.usermodel.ac;
import org.apache.poi.hssf.usermodel.z;

public class FormattedAxis extends AxisRenderer
{
	protected J workbook;

	z formatter = new z();
	/**
	 * Starts at 0, so before any setFormat call formatValue takes the non-General branch with
	 * formatPattern still null.
	 */
	protected int formatIndex = 0;
	protected String formatPattern;

	public FormattedAxis(J workbook)
	{
		this.workbook = workbook;

	}

	public z getFormatter()
	{
		return formatter;
	}

	@Override
	public String formatValue(double axisVal)
	{
		String label = null;
		if(formatIndex != 65535) // not general
		{
			// A null result falls back to String.valueOf, so 2.5 is shown as "2.5".
			Format currentLabeler = formatter.a(axisVal, formatIndex, formatPattern);
			if(currentLabeler != null)
				label = currentLabeler.format(new Double(axisVal));
			else
				label = String.valueOf(axisVal);
		}
		else
		{
			label = super.formatValue(axisVal);
		}
		return label;
	}

	public void setFormat(int formatIndice)
	{
		this.formatIndex = formatIndice;
		ac f = new ac(this.workbook.GF()); 
		// Only a non-General index is narrowed to short and passed to f.w. Index 65535 stores the
		// literal "General" instead.
		if(this.formatIndex != 65535) // not general
			this.formatPattern = f.w((short)this.formatIndex);
		else
			this.formatPattern = "General";
	}

	/**
	 * A null format leaves both fields unchanged. Otherwise index 0 keeps formatValue off the
	 * General branch, so a copy of the given pattern is what gets used.
	 */
	public void setFormat(String format)
	{
		if(format != null)
		{
			formatIndex = 0;
			this.formatPattern = new String(format);
		}
	}

}
