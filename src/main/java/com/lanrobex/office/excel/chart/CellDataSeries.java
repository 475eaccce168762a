/*
 * Fills a chart series from a SeriesModel. Point values come either from literal model values or
 * from a rectangular cell range of a sheet in wb, and labels come from a second range or from the
 * ChartSeries. Per-point colors come from the model. loadData runs values, then labels, then
 * colors, so the index labels that loadLiterals writes are replaced by the later label pass. Both
 * range readers resolve the sheet the same way and map cells to slots with the same layout, and
 * getCellText turns each label cell into text.
 */
package com.lanrobex.office.excel.chart;

import org.apache.poi.hssf.usermodel.J;
import org.apache.poi.hssf.usermodel.X;
import org.apache.poi.hssf.usermodel.e;
import org.apache.poi.hssf.usermodel.g;
import org.apache.poi.hssf.usermodel.u;
import org.apache.poi.hssf.usermodel.v;
import org.apache.poi.hssf.usermodel.z;

public class CellDataSeries extends DataSeries
{
	public static final int MODE_VALUES = 1;
	/**
	 * Read only by getCellText for type-0 cells; while it is null, those labels stay null.
	 */
	protected z cellFormatter = null;
	/**
	 * When true, a sheet index read from the model is passed through wb.hz before it is used;
	 * setSheetIndexMapping changes it.
	 */
	protected boolean useSheetIndexMapping = true;

	/**
	 * Copies the per-point colors from the settings; colorOverrides is left untouched when settings
	 * is null.
	 */
	protected void loadValues(SeriesModel settings) {
		int count = 0;
		if (settings != null) {
			// Load point colors
			this.colorOverrides = null;
			count = settings.getPointColorCount();
			// With zero colors, colorOverrides stays null rather than becoming an empty array.
			if (count > 0)
				this.colorOverrides = new int[count];
		}

		for (int i = 0; i < count; i++)
			this.colorOverrides[i] = settings.getPointColor(i);
	}

	protected void loadCellValues(J wb, SeriesModel settings, int sheetIndex)
	{
		if ((wb == null) || (settings == null))
			return;

		X sheet = null;
		// Without a value range, the literal model values are used and no sheet is read.
		if (!settings.hasValueRange()) {
			loadLiterals(settings);
		} else {
			int cellCount = 0;

			// This runs only when there is a value range.
			int sheetRef = settings.getValueRangeSheetIndex();
			// The range's sheet index is read as a sheet reference; a negative result keeps the
			// sheetIndex passed in.
			if (sheetRef >= 0) {
				if (this.useSheetIndexMapping)
					sheetRef = wb.hz(sheetRef);
				if (sheetRef >= 0)
					sheetIndex = sheetRef;
			}

			// An exception from dF is printed and the literal values are used instead; sheet stays
			// null, so the range below is skipped.
			try {
				sheet = wb.dF(sheetIndex);
			} catch(Exception ex) {
				ex.printStackTrace();
				sheet = null;
				loadLiterals(settings);
			}

			if (sheet != null) {
				int startRow = settings.getValueRangeFirstRow();
				int startCol = settings.getValueRangeFirstColumn();
				int endCol = settings.getValueRangeLastColumn();
				int endRow = settings.getValueRangeLastRow();
				// Worked example: rows 2..4 and columns 1..2 give rowCount 3, colCount 2 and 6
				// slots.
				int rowCount = endRow - startRow + 1;
				int colCount = endCol - startCol + 1;
				cellCount = rowCount * colCount;

				allocPoints(cellCount);

				// Name and color are set only once the sheet is found; the literal path sets them
				// itself.
				this.color = settings.getBackgroundColor();
				setName(settings.getTitle());

				// A single row is read across its columns; with several rows the values are laid
				// out row after row, each block colCount long.
				if (rowCount <= 1) {
					for (int col = startCol, index = 0; col <= endCol; col++, index += rowCount) {
						for (int row = startRow; row <= endRow; row++) {
							// Missing rows or cells, and cells whose iP() is 3, are skipped, so
							// their slot keeps whatever allocPoints left there.
							u c = sheet.Z(row);
							if (c == null)
								continue;
							v r = c.fg(col);
							if ((r == null) || (r.iP() == 3))
								continue;
							try {
								// With one row, index + row - startRow reduces to index, which
								// steps by 1 per column, so column startCol+k lands in slot k.
								setValueAt(index + row - startRow, r.iQ());
							} catch (Throwable ex) {
								ex.printStackTrace();
								// A cell that fails to give a number is printed and stored as 0.
								setValueAt(index + row - startRow, 0.0D);
							}
						}
					}
					// The x range starts at the first column and spans cellCount positions, e.g.
					// columns 3..5 give minX 3 and maxX 6.
					this.minX = startCol;
					this.maxX = (this.minX + cellCount);
				} else {
					// Each row starts colCount slots after the previous one; in the 3 by 2
					// example, row 3 column 2 goes to slot (3-2)*2 + (2-1) = 3.
					for (int row = startRow, index = 0; row <= endRow; row++, index += colCount) {
						for (int col = startCol; col <= endCol; col++) {
							u c = sheet.Z(row);
							if (c == null)
								continue;
							v r = c.fg(col);
							if ((r == null) || (r.iP() == 3))
								continue;
							try {
								setValueAt(index + col - startCol, r.iQ());
							} catch (Throwable ex) {
								ex.printStackTrace();
								setValueAt(index + col - startCol, 0.0D);
							}
						}
					}
					// Here the x range starts at the first row, e.g. rows 2..4 by 2 columns give
					// minX 2 and maxX 8.
					this.minX = startRow;
					this.maxX = (this.minX + cellCount);
				}
			}
		}
	}

	/**
	 * Used when there is no series range: allocates getValueCount labels and asks the ChartSeries
	 * for each one; with wb or settings null, nothing is allocated or set.
	 */
	protected void loadLabels(J wb, ChartSeries spreadsheet, SeriesModel settings) {
		int count = 0;
		if ((wb != null) && (settings != null)) {
			count = settings.getValueCount();
			allocLabels(count);
		}

		for (int i = 0; i < count; i++)
			setLabel(i, spreadsheet.getCellLabel(i, wb));
	}

	public void loadData(J wb, ChartSeries spreadsheet, SeriesModel settings, int sheetIndex) {
		loadCellValues(wb, settings, sheetIndex);
		loadCellLabels(wb, spreadsheet, settings, sheetIndex);
		loadValues(settings);
	}

	public void setFormatter(z formatter) {
		this.cellFormatter = formatter;
	}

	/**
	 * Values come straight from the model by index, labels are the indexes as text ("0", "1",
	 * ...), and the x range runs from 0 to count.
	 */
	protected void loadLiterals(SeriesModel settings) {
		int count = 0;
		if (settings != null) {
			count = settings.getValueCount();
			allocPoints(count);
			allocLabels(count);
			color = settings.getBackgroundColor();
			setName(settings.getTitle());
		}

		for (int i = 0; i < count; i++) {
			setValueAt(i, settings.getValue(i));
			setLabel(i, i + "");
		}
		this.minX = 0.0D;
		this.maxX = count;
	}

	/**
	 * Uses the same sheet resolution and slot layout as loadCellValues, but reads label text
	 * through getCellText, and an exception from dF here reaches the caller.
	 */
	protected void loadCellLabels(J wb, ChartSeries spreadsheet, SeriesModel settings, int sheetIndex)
	{
		if ((wb == null) || (settings == null))
			return;

		if (!settings.hasSeriesRange())
			loadLabels(wb, spreadsheet, settings);
		else {
			if (settings.getSeriesSheetIndex() >= 0) {
				int sheetRef = settings.getSeriesSheetIndex();
				if (this.useSheetIndexMapping) {
					sheetRef = wb.hz(sheetRef);
				}

				if (sheetRef >= 0)
					sheetIndex = sheetRef;
			}

			X sheet = wb.dF(sheetIndex);
			if (sheet != null) {
				int startRow = settings.getSeriesFirstRow();
				int startCol = settings.getSeriesFirstColumn();
				int endCol = settings.getSeriesLastColumn();
				int endRow = settings.getSeriesLastRow();
				int colCount = endCol - startCol + 1;
				int rowCount = endRow - startRow + 1;
				int cellCount = colCount * rowCount;
				allocLabels(cellCount);

				if (rowCount <= 1) {
					for (int col = startCol, index = 0; col <= endCol; col++, index += rowCount)
						for (int row = startRow; row <= endRow; row++) {
							u c = sheet.Z(row);
							if (c == null)
								continue;
							v r = c.fg(col);
							// Only missing rows or cells are skipped here; a cell of any type is
							// passed to getCellText, which may return null.
							if (r == null) {
								continue;
							}
							setLabel(index + row - startRow, getCellText(r));
						}
				}
				else {
					for (int row = startRow, index = 0; row <= endRow; row++, index += colCount)
						for (int col = startCol; col <= endCol; col++) {
							u c = sheet.Z(row);
							if (c == null)
								continue;
							v r = c.fg(col);
							if (r == null)
								continue;
							setLabel(index + col - startCol, getCellText(r));
						}
				}
			}
		}
	}

	public void setSheetIndexMapping(boolean use) {
		this.useSheetIndexMapping = use;
	}

	protected String getCellText(v cellRecord) {
		if (cellRecord == null) {
			return null;
		}
		int cellType = cellRecord.iP();
		// A type of 2 is replaced by iU(), so the cell is rendered by that second type.
		if (cellType == 2) {
			cellType = cellRecord.iU();
		}

		String s = null;
		switch (cellType)
		{
		// Types 3 and 5, and any value not listed, give null.
		case 3:
		case 5:
		default:
			break;
		case 4:
			s = cellRecord.iS() ? "TRUE" : "FALSE";
			break;
		case 0:
			// Type 0 gives text only when a formatter is set; e.b chooses between the formatter's
			// u and v.
			if (this.cellFormatter != null)
				s = e.b(cellRecord) ? this.cellFormatter.u(cellRecord) : this.cellFormatter.v(cellRecord);
			break;
		case 1:
			g sv = cellRecord.Ab();
			if (sv != null)
				s = sv.getString();
			break;
		}

		return s;
	}
}
