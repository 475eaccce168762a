package com.lanrobex.office.excel.chart.parse;

public class FillRecord {

	/**
	 * These are the starting values; fontSize and fontHeight both begin at 9.
	 */
	public short fontIndex = 0;
	public short fontSize = 9;
	public short fontHeight = 9;
	public boolean italic = false;
	
}
