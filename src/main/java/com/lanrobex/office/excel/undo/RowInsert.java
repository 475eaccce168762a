/*
 * Inserts one row at a position by shifting the rows from there to the sheet's ex() by one. It
 * records the sheet and row, so the insert can be written, replayed, redone and undone. apply
 * finds the sheet by its index and calls insertRow. undo shifts the rows after the inserted one
 * back by one.
 */
package com.lanrobex.office.excel.undo;

import java.io.IOException;
import java.io.RandomAccessFile;

import org.apache.poi.hssf.usermodel.J;
import org.apache.poi.hssf.usermodel.X;

public class RowInsert extends Edit {

	private transient X sheet;

	private int row;

	/**
	 * Writes the sheet's position in its workbook and then the row, which is the order apply
	 * reads them in.
	 */
	@Override
	public void write(RandomAccessFile out) throws IOException {
		out.writeInt(sheet.fb().a(sheet));
		out.writeInt(row);
	}

	@Override
	public void apply(J book, RandomAccessFile in) throws IOException {
		int sheetIndex = in.readInt();
		int row = in.readInt();
		insertRow(book.dF(sheetIndex), row);
	}

	public void insertRow(X sheet, int position) {
		this.sheet = sheet;
		this.row = position;
		this.sheet.a(row, this.sheet.ex(), 1,
				true, false, true);
	}

	@Override
	public void clear() {
		sheet = null;
	}

	@Override
	public int getType() {
		return 1;
	}

	@Override
	public void redo() {
		sheet.a(row, sheet.ex(), 1,
					true, false, true);
	}

	@Override
	public void undo() {
		sheet.a(row + 1, sheet.ex(), -1,
					true, false, true);
	}
}
