package com.lanrobex.office.excel.undo;

import java.io.RandomAccessFile;
import java.util.ArrayList;

import org.apache.poi.hssf.usermodel.J;
import org.apache.poi.hssf.usermodel.X;
import org.apache.poi.hssf.usermodel.a_2;
import org.apache.poi.hssf.usermodel.u;
import org.apache.poi.hssf.usermodel.v;
import org.apache.poi.hssf.util.f;

/**
 * Applies a style to every cell of a region; undo gives the cells their former styles back.
 */
public class SheetCondition extends Edit {

	private transient X sheet;

	RowCounter rowRuns;
	RowCounter colRuns;
	RowCounter bothRuns;

	short flags = 0;
	/**
	 * The region this condition applies to.
	 */
	private f region;
	

	/**
	 * Bits 1, 2, 4 and 8 of flags select four edges of the region; a position lying on an enabled
	 * edge always matches.
	 */
	private boolean matches(CellState pos) {
		if (pos.column == f.ur()
			&& (flags & 1) != 0)
			return true;
		
		if (pos.column == f.up())
			if ((flags & 2) != 0)
				return true;
		
		if (pos.row == f.us())
			if ((flags & 4) != 0)
				return true;
		
		if (pos.row == f.uq())
			if ((flags & 8) != 0)
				return true;
		
		// With no column or combined runs built, every position matches.
		if (bothRuns == null
				&& colRuns == null)
			return true;
		
		if (pos.style != J.GR())
			return true;
		
		return false;
	}

	private void buildRuns() {
		rowRuns = new RowCounter();
		rowRuns.setup(sheet, region);
		if (region.um()) {
			bothRuns = new RowCounter();
			bothRuns.buildRowRuns(sheet, region);
		} if (region.ul()) {
			colRuns = new RowCounter();
			colRuns.checkUnder(sheet, region);
		}
	}

	@Override
	public void write(RandomAccessFile out) {
	}

	@Override
	public void apply(J book, RandomAccessFile in) {
	}

	a_2 sheetStyle;

	/** Row, column and former style of each cell that applyCondition restyled. */
	private ArrayList<Object[]> restyled = new ArrayList<Object[]>();
	
	public void applyCondition(a_2 newStyle, X sheet, f region) {
		this.sheet = sheet;
		this.region = region;
		
		// An invalid region or a null style returns before any runs are built.
		if (!region.isValid())
			return;
		
		if (newStyle == null)
			return;
		
		buildRuns();
		
		sheetStyle = newStyle;
		
		// Missing rows and cells are only created when the region is not um().
		boolean correctRow = true;

		// For um() regions rows and cells are never created; a region that is ul() without being
		// um() returns without styling anything.
		if (region.um()) {
			correctRow = false;
		} else {
			if (region.ul()) {
				return;
			}
		}

		int maxRow = region.er();
		for (int i = region.ep(); i <= maxRow; i++) {
			u entry = sheet.Z(i);
			if (entry == null) {
				if (correctRow)
					entry = sheet.Y(i);
			}
			if (entry == null)
				continue;
			int maxCol = region.eq();
			for (int j = region.eo(); j <= maxCol; j++) {
				v cell;
				// Rows and cells that are missing and were not created are skipped.
				cell = entry.fg(j);
				if (cell == null) {
					if (correctRow)
						cell = entry.fh(j);
				}
				if (cell == null)
					continue;
				// Every cell is restyled; its former style is kept for undo.
				restyled.add(new Object[] { i, j, cell.Ae() });
				cell.B(sheetStyle);
			}
		}
	}

	@Override
	public void clear() {
		this.sheet = null;
	}

	@Override
	public int getType() {
		return 7;
	}

	@Override
	public void redo() {
		for (Object[] change : restyled) {
			sheet.Z((Integer) change[0]).fg((Integer) change[1]).B(sheetStyle);
		}
	}

	@Override
	public void undo() {
		for (int i = restyled.size() - 1; i >= 0; i--) {
			Object[] change = restyled.get(i);
			sheet.Z((Integer) change[0]).fg((Integer) change[1]).B((a_2) change[2]);
		}
	}
}
