package com.lanrobex.office.excel.undo;

import java.io.IOException;
import java.io.RandomAccessFile;

import org.apache.poi.hssf.usermodel.J;
import org.apache.poi.hssf.usermodel.X;
import org.apache.poi.hssf.usermodel.u;

/**
 * Records a width change for a single column or a full column so it can be redone or undone.
 */
public class ColumnWidth extends Edit {

	private J book;
	private X sheet;
	private int index;
	private boolean fullColumn;
	private int oldWidth;
	private int newWidth;

	/**
	 * The width difference after minus before is passed to the workbook after the width is set, so
	 * for example 300 then 450 gives +150.
	 */
	private void applyWidth(short before, short after) {
		if (!fullColumn) {
			sheet.g(index, after);
		} else {
			// When no entry exists for this index yet, one is created so the width has somewhere
			// to be stored.
			u entry = sheet.Z(index);
			if (entry == null) {
				entry = this.sheet.Y(index);
			}
			entry.ak(after);
		}
		book.a(fullColumn, index,
		    (short) (after - before));
	}

	@Override
	public void write(RandomAccessFile out) throws IOException {
		out.writeBoolean(fullColumn);
		out.writeInt(book.a(sheet));
		out.writeInt(index);
		out.writeInt(oldWidth);
		out.writeInt(newWidth);
	}

	@Override
	public void apply(J book, RandomAccessFile in) throws IOException {
		// Fields must be read in the same order write writes them; loading also reapplies the
		// new width.
		fullColumn = in.readBoolean();
		sheet = book.dF(in.readInt());
		index = in.readInt();
		oldWidth = in.readInt();
		newWidth = in.readInt();
		this.book = book;
		applyWidth((short)oldWidth, (short)newWidth);
	}

	/**
	 * Call this after the width has changed: newWidth is read from the sheet's current state, and
	 * oldWidth is supplied by the caller.
	 */
	public void capture(J book, X sheet, boolean fullColumn,
			int index, int oldWidth) {
		this.book = book;
		this.sheet = sheet;
		this.fullColumn = fullColumn;
		this.index = index;
		this.oldWidth = oldWidth;
		if (!fullColumn) {
			this.newWidth = this.sheet.m(index, false);
		} else {
			u entry = this.sheet.Z(index);
			if (entry != null) {
				this.newWidth = entry.lE();
			} else {
				// Falls back to the sheet default when the index has no entry.
				this.newWidth = this.sheet.ez();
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
		// The widths are cast to short, so any stored value above 32767 wraps around.
		applyWidth((short)oldWidth, (short)newWidth);
	}

	@Override
	public void undo() {
		applyWidth((short)newWidth, (short)oldWidth);
	}
}
