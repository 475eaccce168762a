/*
 * Shifts a sheet's columns by one at an index and records the sheet and index, so the shift can be
 * written, replayed, redone and undone. apply reads the sheet position and index and calls
 * insertColumn, so replay performs the shift again. redo repeats the shift, and undo shifts the
 * columns after the index back by one.
 */
package com.lanrobex.office.excel.undo;

import java.io.IOException;
import java.io.RandomAccessFile;

import org.apache.poi.hssf.usermodel.J;
import org.apache.poi.hssf.usermodel.X;

public class ColumnInsert extends Edit {

	private transient X sheet;

	private int index;

	@Override
	public void write(RandomAccessFile out) throws IOException {
		out.writeInt(sheet.fb().a(sheet));
		out.writeInt(index);
	}

	@Override
	public void apply(J book, RandomAccessFile in) throws IOException {
		int sheetIndex = in.readInt();
		int column = in.readInt();
		insertColumn(book.dF(sheetIndex), column);
	}

	public void insertColumn(X sheet, int index) {
		this.sheet = sheet;
		this.index = index;
		// The end of the shifted range is never below the index, so with index 7 and LC() 3 the
		// range is 7..7.
		int toDestroy = Math.max(index, this.sheet.LC());
		this.sheet.c(index, toDestroy, 1,
				true, false, true);
	}
	
	@Override
	public void clear() {
		this.sheet = null;
	}

	@Override
	public int getType() {
		return 5;
	}
	
	@Override
	public void redo() {
		int toDestroy = Math.max(index, sheet.LC());
		sheet.c(index, toDestroy, 1,
			true, false, true);
	}

	@Override
	public void undo() {
		int toDestroy = Math.max(index+1, sheet.LC());
		sheet.c(index+1, toDestroy, -1,
				true, false, true);
	}
}
