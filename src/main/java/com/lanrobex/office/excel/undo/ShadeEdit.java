/*
 * Switches a row setting on or off for rows start through end, inclusive. Without fullRange each
 * row goes through the sheet; with it, each row entry is changed, and a missing entry is created
 * only when turning on. sheet.fb().Fy() runs after every range.
 */
package com.lanrobex.office.excel.undo;

import org.apache.poi.hssf.usermodel.X;
import org.apache.poi.hssf.usermodel.u;

public abstract class ShadeEdit extends Edit {

	X sheet;
	boolean fullRange;

	public abstract void setup(X sheet, int start, int end, boolean turnOn);

	protected void applyRange(boolean turnOn, int start, int end) {
		if (!fullRange) {
			for (int i = start; i <= end; i++) {
				sheet.a(i, turnOn);
			}
		} else {
			for (int i = start; i <= end; i++) {
				applyCell(i, turnOn);
			}
		}
		sheet.fb().Fy();
	}

	@Override
	public void clear() {
		sheet = null;
	}

	protected void applyCell(int row, boolean turnOn) {
		u entry = sheet.Z(row);
		if (entry == null) {
			if (turnOn) {
				entry = sheet.Y(row);
			}
		}
		if (entry != null) {
			entry.aK(turnOn);
		}
	}

}
