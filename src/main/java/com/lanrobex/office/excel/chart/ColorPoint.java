package com.lanrobex.office.excel.chart;

/**
 * Per-point color and whether one is set; defaults to opaque black, not set.
 */
class ColorPoint {
	public int color = 0xff000000;
	public boolean hasValue = false;
}
