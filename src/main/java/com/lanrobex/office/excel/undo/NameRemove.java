/*
 * Removes a sheet by index, but only while the workbook has more than one sheet. Before the
 * removal it keeps the sheet, its name and other details taken from the workbook. Only the index
 * is written, and apply calls capture again, so replay performs the removal. redo removes the
 * sheet at the stored index.
 */
package com.lanrobex.office.excel.undo;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import org.apache.poi.hssf.usermodel.J;
import org.apache.poi.hssf.usermodel.X;

public class NameRemove extends Edit {

	J book;
	int index;

	X sheet;
	String name;
	ArrayList items;
	boolean single;

	@Override
	public void write(RandomAccessFile out) throws IOException {
		out.writeInt(index);
	}

	public void capture(J book, int sheetIndex) {
		// With a single sheet, capture stores nothing and removes nothing, so every field keeps
		// its prior value.
		if (book.GS().size() > 1) {
			this.book = book;
			this.index = sheetIndex;
			this.sheet = book.dF(sheetIndex);
			this.name = book.b(sheetIndex);
			this.items = this.book.hA(sheetIndex);
			this.single = book.GF().SP().yf() == 1;
			book.dG(sheetIndex);
		}
	}

	@Override
	public void apply(J book, RandomAccessFile in) throws IOException {
		capture(book, in.readInt());
	}
	
	@Override
	public void clear() {
		book = null;
	}

	@Override
	public int getType() {
		return 12;
	}

	@Override
	public void redo() {
		book.dG(index);
	}

	@Override
	public void undo() {
		throw new RuntimeException("Not implementation yet");
	}
}
