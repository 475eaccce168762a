/*
 * Renames a sheet by index and keeps its previous name, so undo can restore it and redo can set
 * the new name again. Only the index and the new name are written. apply calls renameSheet, which
 * takes the old name from the workbook at that moment.
 */
package com.lanrobex.office.excel.undo;

import java.io.IOException;
import java.io.RandomAccessFile;

import org.apache.poi.hssf.usermodel.J;

public class NameEdit extends Edit {

	private J book;
	private int index;
	private String oldName;
	private String newName;

	@Override
	public void write(RandomAccessFile out) throws IOException {
		out.writeInt(index);
		out.writeUTF(newName);
	}

	public void renameSheet(J book, int index, String newName) {
		this.book = book;
		this.index = index;
		// The old name must be read before the rename below replaces it.
		this.oldName = book.b(index);
		this.newName = newName;
		book.e(index, newName);
	}

	@Override
	public void apply(J book, RandomAccessFile in) throws IOException {
		renameSheet(book, in.readInt(), in.readUTF());
	}
	
	@Override
	public void clear() {
		book = null;
	}

	@Override
	public int getType() {
		return 13;
	}

	@Override
	public void redo() {
		book.e(index, newName);
	}

	@Override
	public void undo() {
		book.e(index, oldName);
	}
}
