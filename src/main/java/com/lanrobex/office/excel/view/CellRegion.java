package com.lanrobex.office.excel.view;

/**
 * The selected range of a sheet with its active cell. Row or column -1 in set(row, column) selects
 * the whole column or row; wholeColumns and wholeRows tell whether the range spans every row or
 * every column.
 */
public class CellRegion implements Cloneable {
	/**
	 * Highest zero-based indexes, giving 65536 rows and 256 columns.
	 */
	public static final int LAST_ROW = 65535;
	public static final int LAST_COLUMN = 255;

	public int top, bottom, left, right;
	public int activeRow, activeColumn;
	public boolean wholeRows, wholeColumns;

	/**
	 * e.g. set(-1, 3) covers rows 0 to 65535 of column 3, with the active cell at row 0, column 3.
	 */
	public void set(int row, int column) {
		set(row == -1 ? 0 : row, column == -1 ? 0 : column, row == -1 ? LAST_ROW : row,
				column == -1 ? LAST_COLUMN : column, row == -1 ? 0 : row, column == -1 ? 0 : column);
	}

	public void set(int top, int left, int bottom, int right, int activeRow, int activeColumn) {
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
		this.activeRow = activeRow;
		this.activeColumn = activeColumn;
		updateWhole();
	}

	/** Grows the range to cover the given one. */
	public void include(int top, int left, int bottom, int right) {
		// The range only ever grows here; the active cell stays where it was.
		this.top = Math.min(this.top, top);
		this.left = Math.min(this.left, left);
		this.bottom = Math.max(this.bottom, bottom);
		this.right = Math.max(this.right, right);
		updateWhole();
	}

	public boolean intersects(CellRect range) {
		// Both ranges are inclusive at each end, so touching edges count as overlap.
		return top <= range.endRow && bottom >= range.startRow && left <= range.endColumn
				&& right >= range.startColumn;
	}

	public boolean isRowSelected(int row) {
		return row >= top && row <= bottom;
	}

	public boolean isColumnSelected(int column) {
		return column >= left && column <= right;
	}

	public void selectAll() {
		set(-1, -1);
	}

	/** Text can be pasted into a range of cells, not into whole rows or columns. */
	public boolean canPaste() {
		return !wholeRows && !wholeColumns;
	}

	private void updateWhole() {
		// Whole columns are selected when the range covers every row, and whole rows when it
		// covers every column.
		wholeColumns = top <= 0 && bottom >= LAST_ROW;
		wholeRows = left <= 0 && right >= LAST_COLUMN;
	}

	@Override
	public Object clone() {
		try {
			// Every field is a primitive, so the shallow copy shares nothing with the original.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
