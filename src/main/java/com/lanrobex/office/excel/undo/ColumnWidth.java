package com.lanrobex.office.excel.undo;

import java.io.IOException;
import java.io.RandomAccessFile;

import org.apache.poi.hssf.usermodel.J;
import org.apache.poi.hssf.usermodel.X;
import org.apache.poi.hssf.usermodel.u;

/**
 * Records a column width or row height change so it can be redone or undone.
 */
public class ColumnWidth extends Edit {

	private J book;
	private X sheet;
	private int index;
	private boolean isRow;
	private int oldSize;
	private int newSize;

	/**
	 * The size difference after minus before is passed to the workbook after the size is set, so
	 * for example 300 then 450 gives +150.
	 */
	private void applyWidth(short before, short after) {
		if (!isRow) {
			sheet.g(index, after);
		} else {
			// When no entry exists for this index yet, one is created so the height has somewhere
			// to be stored.
			u entry = sheet.Z(index);
			if (entry == null) {
				entry = this.sheet.Y(index);
			}
			entry.ak(after);
		}
		book.a(isRow, index,
		    (short) (after - before));
	}

	@Override
	public void write(RandomAccessFile out) throws IOException {
		out.writeBoolean(isRow);
		out.writeInt(book.a(sheet));
		out.writeInt(index);
		out.writeInt(oldSize);
		out.writeInt(newSize);
	}

	@Override
	public void apply(J book, RandomAccessFile in) throws IOException {
		// Fields must be read in the same order write writes them; loading also reapplies the
		// new size.
		isRow = in.readBoolean();
		sheet = book.dF(in.readInt());
		index = in.readInt();
		oldSize = in.readInt();
		newSize = in.readInt();
		this.book = book;
		applyWidth((short)oldSize, (short)newSize);
	}

	/**
	 * Call this after the size has changed: newSize is read from the sheet's current state, and
	 * oldSize is supplied by the caller.
	 */
	public void capture(J book, X sheet, boolean isRow,
			int index, int oldSize) {
		this.book = book;
		this.sheet = sheet;
		this.isRow = isRow;
		this.index = index;
		this.oldSize = oldSize;
		if (!isRow) {
			this.newSize = this.sheet.m(index, false);
		} else {
			u entry = this.sheet.Z(index);
			if (entry != null) {
				this.newSize = entry.lE();
			} else {
				// Falls back to the sheet default when the index has no entry.
				this.newSize = this.sheet.ez();
			}
		}
	}
	
	@Override
	public void clear() {
		this.sheet = null;
	}

	@Override
	public int getType() {
		return 18;
	}

	@Override
	public void redo() {
		// The sizes are cast to short, so any stored value above 32767 wraps around.
		applyWidth((short)oldSize, (short)newSize);
	}

	@Override
	public void undo() {
		applyWidth((short)newSize, (short)oldSize);
	}
}
