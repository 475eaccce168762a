/*
 * Mutable row and column bounds of a cell block; the constructor takes both rows before both
 * columns.
 */
package com.lanrobex.office.excel.view;

public class CellRect {
	public int startRow;
	public int startColumn;
	public int endRow;
	public int endColumn;

	public CellRect() {
	}

	public CellRect(int startRow, int endRow, int startColumn, int endColumn) {
		this.startRow = startRow;
		this.startColumn = startColumn;
		this.endRow = endRow;
		this.endColumn = endColumn;
	}
}
