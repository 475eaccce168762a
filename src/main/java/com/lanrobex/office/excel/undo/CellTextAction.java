/*
 * Edit of type 0. setCellWithStyle decides how to store the text from the code that v.bM returns.
 * undo and redo put back the cloned records taken around that change. Only the sheet index, row,
 * column and text are written, so apply replays through setCell and a style given at setup is not
 * replayed.
 */
package com.lanrobex.office.excel.undo;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.text.ParseException;

import org.apache.poi.a.a.S;
import org.apache.poi.hssf.usermodel.J;
import org.apache.poi.hssf.usermodel.X;
import org.apache.poi.hssf.usermodel.t;
import org.apache.poi.hssf.usermodel.u;
import org.apache.poi.hssf.usermodel.v;

/**
 * Sets a cell's value from text, keeping the cell record from before and
 * after the change.
 */
public class CellTextAction extends Edit {
	private int row;
	private int col;
	private transient X sheet;
	org.apache.poi.hssf.record.C newRecord;
	org.apache.poi.hssf.record.C oldRecord;
	String value;

	@Override
	public void write(RandomAccessFile oo) throws IOException {
		// sheet, row, column, value
		oo.writeInt(this.sheet.fb().a(this.sheet));
		oo.writeInt(this.row);
		oo.writeInt(this.col);
		// writeUTF limits the text to 65535 encoded bytes; longer text throws
		// UTFDataFormatException.
		oo.writeUTF(this.value);
	}

	@Override
	public void apply(J workbook, RandomAccessFile oi) throws IOException {
		int sheetIndex = oi.readInt();
		int row = oi.readInt();
		int column = oi.readInt();
		String value = oi.readUTF();
		X sheet = workbook.dF(sheetIndex);
		this.setCell(sheet, row, column, value);
	}

	public void setCell(X sheet, int row, int col,
			String value) {
		setCellWithStyle(sheet, row, col, value, null);
	}

	public void setCellWithStyle(X sheet, int row, int col,
			String value, S style) {
		this.sheet = sheet;
		this.row = row;
		this.col = col;
		this.value = value;
		// The existing row and cell are used when Z or fg return one; otherwise Y or fh supply
		// them. undo and redo look up the cell the same way.
		u rowObject = this.sheet.Z(row) != null ? this.sheet
				.Z(row) : this.sheet.Y(row);
		v cell;
		cell = rowObject.fg(col) != null ? rowObject.fg(col)
				: rowObject.fh(col);

		// Cloned before any style or value change, so undo returns the cell to its earlier record.
		this.oldRecord = (org.apache.poi.hssf.record.C) cell
				.zR().clone();
		if (style != null) {
			cell.c(style);
		}

		int dataType = org.apache.poi.hssf.usermodel.v.bM(value);
		switch (dataType) {
		case 0:
			// Double.valueOf accepts text such as "12.5" or "1e3"; other text is tried as a date
			// through t, and when t is not valid the value is left unchanged.
			try {
				cell.y(Double.valueOf(this.value));
			} catch (NumberFormatException e) {
				t formulaEvaluation = new t(
						this.value);
				if (formulaEvaluation.isValid()) {
					DateFormat formatter = formulaEvaluation.yr();
					try {
						cell.f(formatter.parse(this.value));
					} catch (ParseException e2) {
						cell.c(new org.apache.poi.hssf.usermodel.g(
								this.value));
					}
				}
			}
			break;
		case 1:
			cell.c(new org.apache.poi.hssf.usermodel.g(this.value));
			break;
		case 2:
			// Passes everything after the first character, so "=A1" sends "A1"; any failure stores
			// the full text through g instead.
			try {
				cell.bK(this.value
						.substring(1));
			} catch (Exception ex) {
				cell.c(new org.apache.poi.hssf.usermodel.g(
						this.value));
			}
			break;
		case 3:
			// Code 3 ignores the text and stores a new empty g.
			cell.b(new org.apache.poi.hssf.usermodel.g());
			break;
		case 4:
			// Only "FALSE", in any letter case, gives false; every other text gives true.
			if (this.value.compareToIgnoreCase("FALSE") == 0) {
				cell.cg(false);
			} else {
				cell.cg(true);
			}
		}

		this.newRecord = (org.apache.poi.hssf.record.C) cell
				.zR().clone();
		this.sheet.fb().f(cell);
		this.sheet.fb().i(this.sheet.fb());
	}

	@Override
	public void clear() {
		this.sheet = null;
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public void redo() {
		u rowObject = this.sheet.Z(this.row) != null ? this.sheet
				.Z(this.row) : this.sheet.Y(this.row);
		v cell;
		cell = rowObject.fg(this.col) != null ? rowObject
				.fg(this.col) : rowObject
				.fh(this.col);
		// A fresh clone is handed over each time, so the kept record is never the one the cell
		// holds and stays usable for a later redo or undo.
		cell.i((org.apache.poi.hssf.record.C) this.newRecord.clone());
		this.sheet.fb().f(cell);
		this.sheet.fb().i(this.sheet.fb());
	}

	@Override
	public void undo() {
		u rowObject = this.sheet.Z(this.row) != null ? this.sheet
				.Z(this.row) : this.sheet.Y(this.row);
		v cell;
		cell = rowObject.fg(this.col) != null ? rowObject
				.fg(this.col) : rowObject
				.fh(this.col);
		cell.i((org.apache.poi.hssf.record.C) this.oldRecord.clone());
		this.sheet.fb().f(cell);
		this.sheet.fb().i(this.sheet.fb());
	}
}
