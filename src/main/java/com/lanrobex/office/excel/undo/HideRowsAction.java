/*
 * Edit of type 22, built on ShadeEdit, that remembers which rows of a range pass a per-row test
 * and replays those rows one by one. With fullRange set, the test is lJ on an existing row and the
 * call is applyCell; otherwise they are sheet.aa and sheet.a. Only the remembered indices are
 * written, so apply replays them directly instead of running setup.
 */
package com.lanrobex.office.excel.undo;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.poi.hssf.usermodel.J;
import org.apache.poi.hssf.usermodel.X;
import org.apache.poi.hssf.usermodel.u;

public class HideRowsAction extends ShadeEdit {
	private ArrayList rows = new ArrayList();

	private void applyRows() {
		Iterator it = this.rows.iterator();

		while (it.hasNext()) {
			int index = ((Integer) it.next()).intValue();
			if (this.fullRange) {
				this.applyCell(index, false);
				continue;
			}

			this.sheet.a(index, false);
		}
	}

	private void collectRows(int start, int end) {
		for (; start <= end; ++start) {
			if (this.fullRange) {
				u row = this.sheet.Z(start);
				if (row != null && row.lJ()) {
					this.rows.add(new Integer(start));
				}
			} else if (this.sheet.aa(start)) {
				this.rows.add(new Integer(start));
			}
		}

	}

	@Override
	public void write(RandomAccessFile oo) throws IOException {
		oo.writeInt(this.sheet.fb().a(this.sheet));
		oo.writeBoolean(this.fullRange);
		oo.writeInt(this.rows.size());

		for (Integer row : (ArrayList<Integer>) this.rows) {
			oo.writeInt(row);
		}
	}

	@Override
	public void apply(J workbook, RandomAccessFile oi) throws IOException {
		this.sheet = workbook.dF(oi.readInt());
		this.fullRange = oi.readBoolean();
		int size = oi.readInt();

		for (int i = 0; i < size; ++i) {
			this.rows.add(new Integer(oi.readInt()));
		}

		this.applyRows();
	}

	@Override
	public void setup(X sheet, int row, int length, boolean fullRange) {
		this.sheet = sheet;
		this.fullRange = fullRange;
		// A span narrows by one at each end, so 3 and 7 yield rows 4 to 6, while 3 and 4 yield
		// nothing. A single row widens by one on each side within bounds, so 5 yields 4 to 6 and 0
		// yields 0 to 1.
		if (row != length) {
			++row;
			--length;
		} else {
			if (row - 1 >= 0) {
				--row;
			}

			// The upper bound is 65535 with fullRange and 255 otherwise.
			if (length + 1 < (fullRange ? '\uffff' : 255)) {
				++length;
			}
		}

		if (row <= length) {
			this.collectRows(row, length);
			this.applyRange(false, row, length);
		}

	}

	@Override
	public int getType() {
		return 22;
	}

	@Override
	public void redo() {
		this.applyRows();
		this.sheet.fb().Fy();
	}

	@Override
	public void undo() {
		Iterator it = this.rows.iterator();

		while (it.hasNext()) {
			int index = ((Integer) it.next()).intValue();
			if (this.fullRange) {
				this.applyCell(index, true);
			} else {
				this.sheet.a(index, true);
			}
		}

		this.sheet.fb().Fy();
	}
}
