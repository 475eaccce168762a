/*
 * Labels a ValueAxis2 with the same index-plus-pattern scheme as FormattedAxis. Index 65535 means
 * "General" and defers to the superclass formatValue, and any other index asks the formatter for a
 * Format. The two setFormat overloads write the index and pattern that formatValue reads.
 */
package com.lanrobex.office.excel.chart;

import java.text.Format;

import org.apache.poi.hssf.usermodel.J;
import org.apache.poi.hssf.usermodel.ac;
import org.apache.poi.hssf.usermodel.z;

public class FormattedNumberAxis extends ValueAxis2
{
	protected J workbook;

	z formatter = new z();
	protected int formatIndex = 0;
	protected String formatPattern;

	public FormattedNumberAxis(J workbook)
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
			Format currentLabeler = null;
			// When no Format comes back, the raw double text is used, for example "1000.0".
			currentLabeler = formatter.a(axisVal, formatIndex, formatPattern);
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
	
	public void setFormat(int formatIndices)
	{
		this.formatIndex = formatIndices;
		// The workbook's GF() result is wrapped afresh on every call. The index is narrowed to
		// short only when it is not the General marker.
		ac f = new ac(this.workbook.GF()); 

		if(this.formatIndex != 65535) // not general
			this.formatPattern = f.w((short)this.formatIndex);
		else
			this.formatPattern = "General";
	}

	/**
	 * Unlike FormattedAxis, the caller's String reference is stored as is. Index 0 routes
	 * formatValue through the pattern.
	 */
	public void setFormat(String format)
	{
		if(format != null)
		{
			formatIndex = 0;
			this.formatPattern = format;
		}
	}

}
