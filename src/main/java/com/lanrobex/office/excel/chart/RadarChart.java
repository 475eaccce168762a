/*
 * Formats values with a number format tied to the workbook. setFormat(int) stores a format index
 * and looks up its pattern, setFormat(String) stores a pattern directly with index 0, and
 * formatValue uses whichever pair is current.
 */
package com.lanrobex.office.excel.chart;

import java.text.Format;

import org.apache.poi.hssf.usermodel.ac;

public class RadarChart extends SeriesLabelRenderer {

	org.apache.poi.hssf.usermodel.z formatter = new org.apache.poi.hssf.usermodel.z();
	protected int formatIndex = 0;
	protected String formatPattern;
	protected org.apache.poi.hssf.usermodel.J workbook;
	
	public RadarChart(org.apache.poi.hssf.usermodel.J work) {
		workbook = work;
	}

	public org.apache.poi.hssf.usermodel.z getFormatter() {
		return formatter;
	}

	/**
	 * Index 0xffff defers to the superclass, and when no Format comes back the plain double text
	 * is used, such as "2.5".
	 */
	@Override
	public String formatValue(double val) {
		Format fmt;
		String result;

		if (formatIndex != 0xffff) {
			fmt = formatter.a(val, formatIndex, formatPattern);
			if (fmt != null) {
				result = fmt.format(new Double(val));
			} else {
				result = String.valueOf(val);
			}
		} else {
			result = super.formatValue(val);
		}
		return result;
	}

    public void setFormat(int fmt) {
			formatIndex = fmt;
			ac fmtrec = new ac(workbook.GF());
			if (formatIndex != 0xffff) {
				formatPattern = new String(fmtrec.w((short)formatIndex));
			} else {
				formatPattern = new String("General");
			}
    }	
	
   /**
    * A null argument clears the pattern but keeps the current index.
    */
   public void setFormat(String format) {
	   formatPattern = null;
	   if (format != null) {
		   formatIndex = 0;
		   formatPattern = new String(format);
	   }
	   
   }
}
