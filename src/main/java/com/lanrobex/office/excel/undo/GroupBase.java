/*
 * Edit of type 2 and the base of ColumnSpanAction. setup walks every row and cell of the sheet and
 * clones the records of those inside the range into formats. undo first handles cells that entered
 * the range later, then writes the kept records back. Rows and cells are fetched through Y or fh
 * when Z or fg return null.
 */
package com.lanrobex.office.excel.undo;

import android.util.SparseArray;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.poi.a.d.h;
import org.apache.poi.hssf.record.C;
import org.apache.poi.hssf.usermodel.J;
import org.apache.poi.hssf.usermodel.X;
import org.apache.poi.hssf.usermodel.u;
import org.apache.poi.hssf.usermodel.v;

/**
 * Snapshots the cell records inside a range, plus the ranges cells return from zY. undo puts the
 * records back; redo does nothing here and is extended by subclasses.
 */
public class GroupBase extends Edit {
	org.apache.poi.a.d.g range;
	protected transient X sheet;
	/**
	 * Maps a row index to a SparseArray of column index to cloned record.
	 */
	transient SparseArray formats;
	transient Set touchedRanges;

	private int lastKey(SparseArray sparse) {
		int index = sparse.size() - 1;
		return sparse.keyAt(index);
	}

	private void storeFormat(int rowIndex, int cellIndex,
			v cell) {
		SparseArray rows = (SparseArray) this.formats
				.get(rowIndex);
		if (rows == null) {
			rows = new SparseArray();
			this.formats.append(rowIndex, rows);
		}

		rows.append(cellIndex, cell.zR().clone());
		h range = cell.zY();
		if (range != null) {
			this.touchedRanges.add(range.clone());
		}

	}

	@Override
	public void write(RandomAccessFile oo) throws IOException {
		oo.writeInt(this.sheet.fb().a(this.sheet));
		// Written as ep, er, eo, eq; Java evaluates the h constructor arguments left to right, so
		// apply reads them back in the same order.
		oo.writeInt(this.range.ep());
		oo.writeInt(this.range.er());
		oo.writeInt(this.range.eo());
		oo.writeInt(this.range.eq());
	}

	@Override
	public void apply(J workbook, RandomAccessFile oi) throws IOException {
		int sheetIndex = oi.readInt();
		h range = new h(oi.readInt(), oi.readInt(),
				oi.readInt(), oi.readInt());
		X sheet = workbook.dF(sheetIndex);
		// setup is virtual, so a subclass replayed through apply also repeats its own setup work.
		this.setup(sheet, range);
	}

	public void setup(X sheet, org.apache.poi.a.d.g range) {
		this.formats = new SparseArray();
		this.touchedRanges = new HashSet();
		this.sheet = sheet;
		// The range is cloned so that later changes to the caller's object do not move the
		// snapshot bounds.
		this.range = range.clone();
		Iterator rows = sheet.eE();

		while (rows.hasNext()) {
			u row = (u) rows.next();
			int rowIndex = row.yG();
			// Bounds are inclusive: a row counts from ep() to er(), unless ul() admits every row.
			// Columns follow the same rule with eo, eq and um.
			if (range.ul()
					|| rowIndex >= range.ep()
					&& rowIndex <= range.er()) {
				Iterator cells = row.iterator();

				while (cells.hasNext()) {
					v cell = (v) cells.next();
					int cellIndex = cell.aB();
					if (range.um()
							|| cellIndex >= range.eo()
							&& cellIndex <= range.eq()) {
						this.storeFormat(rowIndex, cellIndex, cell);
					}
				}
			}
		}

	}

	@Override
	public void clear() {
		this.sheet = null;
		this.formats = null;
		this.touchedRanges = null;
	}

	@Override
	public int getType() {
		return 2;
	}

	@Override
	public void redo() {
	}

	@Override
	public void undo() {
		// Cells made in the range since the snapshot go first, so the range comes back exactly.
		ArrayList<v> added = new ArrayList<v>();
		for (Iterator rows = sheet.eE(); rows.hasNext();) {
			u row = (u) rows.next();
			SparseArray kept = (SparseArray) formats.get(row.yG());
			if (range.ul() || row.yG() >= range.ep() && row.yG() <= range.er())
				for (v cell : row)
					if ((range.um() || cell.aB() >= range.eo() && cell.aB() <= range.eq()) && (kept == null || kept.get(cell.aB()) == null))
						added.add(cell);
		}
		// Cells are gathered first and passed to row.j after the loop, so no row is changed while
		// its cells are iterated. A cell counts as new when its row has no kept map or the map has
		// no entry for its column.
		for (v cell : added) sheet.Z(cell.aA()).j(cell);
		for (int i = 0; i < formats.size(); i++) {
			int rowIndex = formats.keyAt(i);
			SparseArray cells = (SparseArray) formats.valueAt(i);
			u row = sheet.Z(rowIndex) != null ? sheet.Z(rowIndex) : sheet.Y(rowIndex);
			for (int j = 0; j < cells.size(); j++) {
				int column = cells.keyAt(j);
				v cell = row.fg(column) != null ? row.fg(column) : row.fh(column);
				// A clone goes into the cell, so the kept record stays unchanged for a later undo.
				cell.i((C) ((C) cells.valueAt(j)).clone());
			}
		}
	}
}
