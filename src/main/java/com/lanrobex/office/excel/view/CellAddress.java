package com.lanrobex.office.excel.view;

public class CellAddress {
	public int row, column;

	public CellAddress(int row, int column) {
		this.row = row;
		this.column = column;
	}

	/**
	 * Tests if this CellAddress equals another.
	 * 
	 * @param obj
	 *            the object to compare against
	 * @return true if equally located
	 */
	@Override
	public boolean equals(Object obj) {
		return obj != null && obj instanceof CellAddress
				&& ((CellAddress) obj).row == row && ((CellAddress) obj).column == column;
	}

	/**
	 * Equal addresses always give equal hashes. For example, row 1, column 2 gives 1 << 10 = 1024.
	 */
	@Override
	public int hashCode() {
		return row << (column+8);
	}
}
