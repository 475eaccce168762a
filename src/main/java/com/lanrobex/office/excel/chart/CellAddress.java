/*
 * Holds a row and column index, both -1 until assigned.
 */
package com.lanrobex.office.excel.chart;

class CellAddress {
	protected int rowIndex = -1;
	protected int colIndex = -1;

	public CellAddress() {
	}
}
