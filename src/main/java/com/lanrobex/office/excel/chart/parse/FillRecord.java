package com.lanrobex.office.excel.chart.parse;

public class FillRecord {

	/**
	 * These are the starting values; backgroundColor and foregroundColor both begin at 9.
	 */
	public short pattern = 0;
	public short backgroundColor = 9;
	public short foregroundColor = 9;
	public boolean italic = false;
	
}
