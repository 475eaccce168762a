/*
 * Adds to GroupBase's snapshot of a column range a sheet.c call that starts after the range's last
 * column, under type 4.
 */
package com.lanrobex.office.excel.undo;

import org.apache.poi.hssf.usermodel.X;

public class ColumnSpanAction extends GroupBase {
	@Override
	public void setup(X sheet, org.apache.poi.a.d.g range) {
		super.setup(sheet, range);
		// For columns 2 to 5 this passes start 6 and count -4, while undo passes start 2 and count
		// 4.
		int maxCol = Math.max(range.eq() + 1, sheet.LC());
		sheet.c(range.eq() + 1, maxCol, range.eo()
				- range.eq() - 1, true, false, true);
	}

	@Override
	public int getType() {
		return 4;
	}

	@Override
	public void redo() {
		super.redo();
		int maxCol = Math.max(this.range.eq() + 1, this.sheet.LC());
		this.sheet.c(this.range.eq() + 1, maxCol, this.range.eo()
				- this.range.eq() - 1, true, false, true);
	}

	@Override
	public void undo() {
		int maxCol = this.sheet.LC();
		if (this.range.eo() <= maxCol) {
			this.sheet.c(this.range.eo(), maxCol, this.range.eq()
					- this.range.eo() + 1, true, false, true);
		}
		// The snapshot records are restored only after the reverse sheet.c call.
		super.undo();
	}
}
