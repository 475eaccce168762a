/*
 * Edit of type 21 that calls applyRange with true over a stored row span, and with false over the
 * same span on undo, keeping no per-row state.
 */
package com.lanrobex.office.excel.undo;

import java.io.IOException;
import java.io.RandomAccessFile;

import org.apache.poi.hssf.usermodel.J;
import org.apache.poi.hssf.usermodel.X;

public class ShowRowsAction extends ShadeEdit {
	private int startIndex;
	private int endIndex;

	@Override
	public void write(RandomAccessFile oo) throws IOException {
		oo.writeInt(this.sheet.fb().a(this.sheet));
		oo.writeInt(this.startIndex);
		oo.writeInt(this.endIndex);
		oo.writeBoolean(this.fullRange);
	}

	@Override
	public void apply(J workbook, RandomAccessFile oi) throws IOException {
		X sheet = workbook.dF(oi.readInt());
		// Java evaluates these reads left to right, which matches the order write uses: start,
		// end, then fullRange.
		this.setup(sheet, oi.readInt(), oi.readInt(), oi.readBoolean());
	}

	@Override
	public void setup(X sheet, int row, int length, boolean fullRange) {
		this.sheet = sheet;
		this.startIndex = row;
		this.endIndex = length;
		this.fullRange = fullRange;
		this.applyRange(true, row, length);
	}

	@Override
	public int getType() {
		return 21;
	}

	@Override
	public void redo() {
		this.applyRange(true, this.startIndex, this.endIndex);
	}

	@Override
	public void undo() {
		this.applyRange(false, this.startIndex, this.endIndex);
	}
}
