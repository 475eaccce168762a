/*
 * After the base setup and redo, shifts the rows below the region by minus its height. undo shifts
 * rows from the region's first row back by that height before the base undo runs, and only when
 * ep() is not past ex().
 */
package com.lanrobex.office.excel.undo;

import org.apache.poi.a.d.g;
import org.apache.poi.hssf.usermodel.X;

public class OutlineGroup extends GroupBase {

	@Override
	public void setup(X sheet, g region) {
		super.setup(sheet, region);
		int toDestroy = Math.max(region.er()+1, this.sheet.ex());
		// With ep() 2 and er() 5, rows from 6 onward are shifted by -4.
		this.sheet.a(region.er()+1, toDestroy, region.ep()-region.er()-1, true, false, true);
	}

	@Override
	public int getType() {
		return 3;
	}

	@Override
	public void redo() {
		super.redo();
		int toDestroy = Math.max(range.er()+1, sheet.ex());
		sheet.a(range.er()+1, toDestroy, range.ep()-range.er()-1, true, false, true);
	}

	@Override
	public void undo() {
		int ex = sheet.ex();
		if (range.ep() <= ex) {
			sheet.a(range.ep(), sheet.ex(), range.er()-range.ep()+1, true, false, true);
		}
		super.undo();
	}
}
