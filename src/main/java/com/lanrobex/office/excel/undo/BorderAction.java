/*
 * Edit of type 20. setup keeps the h that sheet.af returns for each index from sheet.m(range),
 * calls sheet.ae on that index, and passes the range to sheet.a when cascade is set. undo and redo
 * repeat these steps from the kept values, in opposite orders.
 */
package com.lanrobex.office.excel.undo;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.poi.a.d.h;
import org.apache.poi.hssf.usermodel.J;
import org.apache.poi.hssf.usermodel.X;

public class BorderAction extends Edit {
	J workbook;
	X sheet;
	ArrayList removedRanges = new ArrayList();
	boolean cascade;
	h range;

	/**
	 * Only the sheet index, cascade and range are stored; apply runs setup again, which rebuilds
	 * removedRanges from the sheet.
	 */
	@Override
	public void write(RandomAccessFile oo) throws IOException {
		oo.writeInt(this.workbook.a(this.sheet));
		oo.writeBoolean(this.cascade);
		this.range.c(oo);
	}

	@Override
	public void apply(J workbook, RandomAccessFile oi) throws IOException {
		X sheet = workbook.dF(oi.readInt());
		boolean cascade = oi.readBoolean();
		h range = new h(0, 0, 0, 0);
		range.b(oi);
		this.setup(workbook, sheet, cascade, range);
	}

	public void setup(J workbook, X sheet, boolean cascade, h range) {
		this.workbook = workbook;
		this.sheet = sheet;
		this.cascade = cascade;
		this.range = range;
		ArrayList removed = (ArrayList) sheet.m(range);
		Iterator it = removed.iterator();

		while (it.hasNext()) {
			Integer index = (Integer) it.next();
			// The value is taken before ae is called with the same index.
			this.removedRanges.add(sheet.af(index.intValue()));
			sheet.ae(index);
		}

		if (cascade) {
			sheet.a(range);
		}

	}

	@Override
	public void clear() {
		this.workbook = null;
		this.sheet = null;
	}

	@Override
	public int getType() {
		return 20;
	}

	/**
	 * Works from the kept h values through sheet.n, not from the indices found during setup.
	 */
	@Override
	public void redo() {
		Iterator it = this.removedRanges.iterator();

		while (it.hasNext()) {
			h removed = (h) it.next();
			this.sheet.n(removed);
		}

		if (this.cascade) {
			this.sheet.a(this.range);
		}

	}

	/**
	 * Reverses redo: the cascade range goes to n first, and then each kept value is passed to
	 * sheet.a.
	 */
	@Override
	public void undo() {
		if (this.cascade) {
			this.sheet.n(this.range);
		}

		Iterator it = this.removedRanges.iterator();

		while (it.hasNext()) {
			h removed = (h) it.next();
			this.sheet.a(removed);
		}

	}
}
