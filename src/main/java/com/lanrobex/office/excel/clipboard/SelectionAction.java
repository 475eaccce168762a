package com.lanrobex.office.excel.clipboard;

import android.util.SparseIntArray;

import java.util.Iterator;

import org.apache.poi.a.d.g;
import org.apache.poi.hssf.usermodel.J;
import org.apache.poi.hssf.usermodel.X;
import org.apache.poi.hssf.usermodel.a_2;
import org.apache.poi.hssf.usermodel.u;
import org.apache.poi.hssf.usermodel.v;

/**
 * copiedStyles works as a set of style ids, so each style is copied at most once.
 */
public class SelectionAction {

	SparseIntArray pendingStyles;

	/**
	 * Ids of cell styles that have already been copied, each mapped to the id of its copy.
	 */
	SparseIntArray copiedStyles;

	public SelectionAction() {
		this.pendingStyles = new SparseIntArray();
		this.copiedStyles = new SparseIntArray();
	}

	/**
	 * Copies a cell style at most once per style id and returns the copy in the target workbook.
	 */
	private a_2 copyStyle(a_2 style, J targetWorkbook) {
		short launchId = style.k();
		// -1 is the miss value; every other entry is the id of the copy in the target workbook.
		int workbookId = copiedStyles.get(launchId, -1);
		if (workbookId == -1) {
			a_2 copy = targetWorkbook.tj();
			copy.a(style);
			workbookId = copy.k();
			copiedStyles.append(launchId, workbookId);
		}
		return targetWorkbook.aT((short) workbookId);
	}

	public void copySheet(X target, J sourceWorkbook,
			g model) {
		X clip = sourceWorkbook.tf();
		copyPart(target, clip, model);
		clip.b(model); // the clipboard keeps the region as it was selected, empty cells too
	}

	/**
	 * Copies the values and styles of the cells of the first sheet inside the range to the same
	 * places in the second sheet.
	 */
	public void copyPart(X from, X to, g model) {
		boolean sameBook = from.fb() == to.fb();
		for (int i = Math.max(model.ep(), from.ew()); i <= Math.min(model.er(), from.ex()); i++) {
			u row = from.Z(i);
			if (row == null) {
				continue;
			}
			u toRow = to.Z(i) != null ? to.Z(i) : to.Y(i);
			Iterator cells = row.iterator();
			while (cells.hasNext()) {
				v cell = (v) cells.next();
				int column = cell.aB();
				if (column < model.eo() || column > model.eq()) {
					continue;
				}
				v copy = toRow.fg(column) != null ? toRow.fg(column) : toRow.fh(column);
				copy.B(sameBook ? cell.Ae() : copyStyle(cell.Ae(), to.fb()));
				switch (cell.iP()) {
				case 0:
					copy.y(cell.iQ());
					break;
				case 1:
					copy.c(new org.apache.poi.hssf.usermodel.g(cell.Ab().getString()));
					break;
				case 2:
					copy.bK(cell.zK());
					break;
				case 4:
					copy.cg(cell.iS());
					break;
				case 5:
					copy.I(cell.zP());
					break;
				default:
					copy.b(null);
				}
			}
		}
	}
}
