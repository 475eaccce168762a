package com.lanrobex.office.excel.clipboard;

import android.util.SparseIntArray;

import org.apache.poi.a.d.g;
import org.apache.poi.hssf.record.C;
import org.apache.poi.hssf.usermodel.J;
import org.apache.poi.hssf.usermodel.X;

/**
 * copiedStyles works as a set of style ids, so each style is copied at most once.
 */
public class SelectionAction {

	SparseIntArray pendingStyles;

	/**
	 * Ids of cell styles that have already been copied, each mapped to 0.
	 */
	SparseIntArray copiedStyles;

	public SelectionAction() {
		this.pendingStyles = new SparseIntArray();
		this.copiedStyles = new SparseIntArray();
	}

	/**
	 * Copies a cell style at most once per style id.
	 */
	private void copyStyle(C style, J sourceWorkbook, J targetWorkbook) {
		short launchId = style.aH();
		// -1 is the miss value; stored entries are always 0, so any id that is found counts as
		// already copied.
		int workbookId = copiedStyles.get(launchId, -1);
		if (workbookId == -1) {
			sourceWorkbook.GF().kP(launchId);
			// The id is recorded only after the copy call, so an exception from that call leaves
			// the id uncopied.
			copiedStyles.append(launchId, 0); // append 0 as the style id
		}
	}

	public void copySheet(X target, J sourceWorkbook,
			g model) {
		copyPart(target, sourceWorkbook.tf(), model);
	}

	public void copyPart(X target, X source, g model) {
	}
}
