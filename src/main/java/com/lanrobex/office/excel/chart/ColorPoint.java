package com.lanrobex.office.excel.chart;

/**
 * Per-point color and highlight flag; defaults to opaque black, not highlighted.
 */
class ColorPoint {
	public int color = 0xff000000;
	public boolean highlighted = false;
}
