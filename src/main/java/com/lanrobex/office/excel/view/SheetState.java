/*
 * Stores a sheet index and a CellRegion as a Command in a RandomAccessFile. write emits seven ints
 * followed by two booleans, and apply reads them back in exactly that order into fresh fields, so
 * any change to one method must be mirrored in the other. getType reports 9.
 */
package com.lanrobex.office.excel.view;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;

import com.lanrobex.office.excel.undo.Command;

public class SheetState implements Command, Serializable {

	private static final long serialVersionUID = 1L;
	int sheetIndex;
	CellRegion bounds;

	@Override
	public void write(RandomAccessFile stream) throws IOException {
		// bounds must be set before writing. If it is null, the NullPointerException comes only
		// after the sheet index has already been written.
		stream.writeInt(sheetIndex);
		stream.writeInt(bounds.top);
		stream.writeInt(bounds.bottom);
		stream.writeInt(bounds.left);
		stream.writeInt(bounds.right);
		stream.writeInt(bounds.activeRow);
		stream.writeInt(bounds.activeColumn);
		stream.writeBoolean(bounds.wholeRows);
		stream.writeBoolean(bounds.wholeColumns);
	}

	@Override
	public void apply(org.apache.poi.hssf.usermodel.J wb, RandomAccessFile stream)
			throws IOException {
		sheetIndex = stream.readInt();
		// A new region is built on each read, so apply works even when bounds was never set.
		bounds = new CellRegion();
		bounds.top = stream.readInt();
		bounds.bottom = stream.readInt();
		bounds.left = stream.readInt();
		bounds.right = stream.readInt();
		bounds.activeRow = stream.readInt();
		bounds.activeColumn = stream.readInt();
		bounds.wholeRows = stream.readBoolean();
		bounds.wholeColumns = stream.readBoolean();
	}

	@Override
	public int getType() {
		return 9;
	}
}
