/*
 * Freezes or unfreezes panes at a row and column, keeping both values for writing, replay, redo
 * and undo. Each change is reported to the workbook with the frozen state and whether the row and
 * column are nonzero. apply reads the four values and calls freeze, so replay both restores the
 * fields and performs the change. redo repeats the action, and undo performs the opposite one and
 * reports the inverted frozen state.
 */
package com.lanrobex.office.excel.undo;

import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;

import org.apache.poi.hssf.usermodel.J;
import org.apache.poi.hssf.usermodel.X;

public class FreezePane extends Edit {

	private X sheet;
	private J book;
	private boolean frozen;
	private int row;
	private int column;

	/**
	 * Field order is frozen, sheet index, row, column, and apply must read them in that same
	 * order.
	 */
	@Override
	public void write(RandomAccessFile out) throws IOException {
		out.writeBoolean(frozen);
		out.writeInt(book.a(sheet));
		out.writeInt(row);
		out.writeInt(column);
	}

	@Override
	public void apply(J book, RandomAccessFile in) throws IOException {
		boolean frozen = in.readBoolean();
		int sheet = in.readInt();
		int row = in.readInt();
		int column = in.readInt();
		freeze(book, book.dF(sheet), frozen, row, column);
	}

	public void freeze(J book, X sheet, boolean frozen,
			int row, int column) {
		this.book = book;
		this.sheet = sheet;
		this.frozen = frozen;
		this.row = row;
		this.column = column;
		if (!frozen) {
			sheet.nX();
		} else {
			// Column comes before row in each pair of arguments.
			sheet.g(column, row, column, row);
		}
		Log.e("Freeze", "row=" + row + ", col=" + column);
		// With row 0 and column 2, the workbook gets false for the row part and true for the
		// column part.
		book.a(frozen, row != 0, column != 0);
	}
	
	@Override
	public void clear() {
		this.book = null;
		this.sheet = null;
	}

	@Override
	public int getType() {
		return 19;
	}

	@Override
	public void redo() {
		if (!frozen) {
			sheet.nX();
		} else {
			sheet.g(column, row, column, row);
		}
		book.a(frozen, row != 0, column != 0);
	}

	@Override
	public void undo() {
		if (!frozen) {
			sheet.g(column, row, column, row);
		} else {
			sheet.nX();
		}
		book.a(!frozen, row != 0, column != 0);
	}
}
