package com.lanrobex.office.excel.undo;

import java.util.ArrayList;

import org.apache.poi.hssf.usermodel.J;
import org.apache.poi.hssf.usermodel.X;
import org.apache.poi.hssf.usermodel.u;
import org.apache.poi.hssf.util.f;

/**
 * Compresses the per-row styles of a region into runs and walks them with a cursor.
 */
public class RowCounter {

	private int rowCount;
	private int first;
	private int start;
	private int step;
	ArrayList<RowRun> runs = new ArrayList<RowRun>();
	
	PendingCell cursor;

	public RowCounter() {
		super();
		cursor = new PendingCell(this);
	}

	/**
	 * A style equal to the last run's style extends that run instead of adding a new one, so
	 * styles A A B become two runs of 2 and 1.
	 */
	private void addRun(short style, int count) {
		if (runs.size() == 0 
				|| runs.get(runs.size() - 1).style != style) {
			runs.add(new RowRun(this, style, count));
		} else {
			runs.get(runs
					.size() - 1).count += count;
		}
	}

	public CellState current() {
		return new CellState(this, cursor.row, cursor.column, runs.get(cursor.runIndex).style);
	}

	/**
	 * Reports done when there are no runs, or when the run index reaches the run count.
	 */
	public boolean isDone() {
		if ((cursor.remaining == runs.size()
				&& runs.size() == 0)
		    || ( cursor.runIndex >= 0
		    && cursor.runIndex >= runs.size()))
			return true;
		return false;
	}

	public void setup(X sheet, f region) {
	}

	/**
	 * Moving to the next column within the step width of one does not use up the run; wrapping to
	 * a new row is handled here.
	 */
	public void advance() {
		if (isDone())
			return;
		cursor.column++;
		if (cursor.column < start + step)
			return;
		if (cursor.column == start + step) {
			cursor.row++;
			cursor.column = start;
		}
		cursor.remaining--;
		if (cursor.remaining == 0) {
			cursor.runIndex++;
			int next = 0;
			if (cursor.runIndex < runs.size()) {
				next = runs.get(cursor.runIndex).count;
			}
			cursor.remaining = next;
		}
	}

	public void checkUnder(X sheet, f region) {
		if (region.ul())
			return;
	}

	public void buildRowRuns(X sheet, f region) {
		if (region.um()) {
			int end;
			first = region.ep();
			start = 0;
			// rowCount covers the region's rows with both ends included, so rows 3 to 7 give 5.
			rowCount = region.er() - first + 1;
			step = 1;

			// Only rows that exist on the sheet are read; e.g. with region 3..7 and sheet end 5,
			// end is 3 and the remaining 2 rows get the default style.
			int sheetEnd = sheet.ex();
			if (sheetEnd >= region.er()) {
				end = rowCount;
			} else {
				if ((sheetEnd - region.ep()) < 0) {
					end = 0;
				} else {
					end = sheetEnd - region.ep() + 1;
				}
			}
			for (int i = 0; i < end; i++) {
				// Rows are looked up from the region's first row.
				u entry = sheet.Z(first + i);
				short newValue = J.GR();
				if (entry != null) {
					if (entry.yM()) {
						newValue = entry.yP().k();
					}
				} 
				addRun(newValue, 1);
			}
			if ((rowCount - end) > 0) {
				addRun(J.GR(), rowCount - end);
			}

			cursor.column = start;
			cursor.row = first;
			cursor.runIndex = 0;
			// The cursor starts at the first run with that run's full count, or 0 when there are
			// no runs.
			cursor.remaining = runs.size() > 0 ? runs.get(0).count : 0;
		}
	}
}
