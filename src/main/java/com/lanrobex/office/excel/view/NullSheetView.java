/*
 * Implements Sheet for the case where there is no sheet behind the view: hasSheet returns false,
 * and every edit, batch, undo and sizing setter does nothing. Queries answer with fixed values:
 * null for cells, rows and the sheet, empty region text, vacant and empty cells, nothing hidden,
 * no split pane and constant sizes. Callers can therefore use one Sheet reference whether or not a
 * workbook sheet is loaded, checking hasSheet where the difference matters.
 */
package com.lanrobex.office.excel.view;

import com.lanrobex.office.excel.cell.Cell;
import com.lanrobex.office.excel.util.FontResolver;
import com.lanrobex.office.excel.undo.Edit;

import org.apache.poi.a.a.S;
import org.apache.poi.hssf.record.b.h;
import org.apache.poi.hssf.usermodel.J;
import org.apache.poi.hssf.usermodel.X;
import org.apache.poi.hssf.usermodel.a_2;
import org.apache.poi.hssf.usermodel.u;
import org.apache.poi.hssf.usermodel.v;
import org.apache.poi.hssf.util.f;

public class NullSheetView implements Sheet {
	/**
	 * Height that getRowPixelHeight returns for every row, whatever the visibility flag says.
	 */
	static public final int DEFAULT_ROW_HEIGHT = 150;
	/**
	 * Used both as the width of each column and as the offset of each column, so offsets do not
	 * grow with the column index.
	 */
	static public final int DEFAULT_COLUMN_WIDTH = 500;

	@Override
	public void beginBatch() {
	}

	@Override
	public void discardBatch() {
	}

	@Override
	public boolean hasSheet() {
		return false;
	}

	@Override
	public void commitBatch() {
	}

	@Override
	public int getSplitColumn() {
		return 0;
	}

	@Override
	public int getSplitRow() {
		return 0;
	}

	@Override
	public int getOutlineLevelCount() {
		// A fixed 256 levels, reported even though there are no rows to count levels from.
		return 256;
	}

	@Override
	public int getRowCount() {
		// A fixed 65536 rows, not derived from any content.
		return 65536;
	}

	@Override
	public boolean hasSplitPane() {
		return false;
	}

	@Override
	public void addSheet(String name) {
	}

	@Override
	public Cell getCellView(int rowIndex, int colIndex, CellStyle styleParams,
			FontResolver fontResolver) {
		// Callers of getCellView and getCellViewAt must handle a null view, since that is the only
		// result here.
		return null;
	}

	@Override
	public Cell getCellViewAt(u row, int rowIndex, int colIndex, CellStyle styleParams,
			FontResolver fontResolver) {
		return null;
	}

	@Override
	public CharSequence getRegionText(CellRegion region, CellStyle style,
			FontResolver fontResolver) {
		// Empty text for any region, without the trailing newline that the sheet-backed provider
		// appends.
		return "";
	}

	@Override
	public void setCellText(int row, int col, String val) {
	}

	@Override
	public void setCellTextWithFormat(int row,
			int col, String val, S format) {
	}

	@Override
	public void addObjectRecord(int row, int col, h record) {
	}

	@Override
	public void addAction(Edit action) {
	}

	@Override
	public void setCellSequence(CharSequence val, int row, int col) {
	}

	@Override
	public void addCellAction(J cellRef, int col, int row) {
	}

	@Override
	public void copySelection(J clipboardBook, CellRegion region) {
	}

	@Override
	public void addStyleRangeAction(a_2 style, f range) {
	}

	@Override
	public void addBorderAction(a_2 style, boolean merge, f range) {
	}

	@Override
	public boolean isColumnHidden(int colNum) {
		return false;
	}

	@Override
	public int getColumnWidth(int colNum) {
		return DEFAULT_COLUMN_WIDTH;
	}

	@Override
	public void freezePanes(int row, int col) {
	}

	@Override
	public boolean isCellVacant(int row, int col) {
		// Every position counts as vacant, so checks made before overwriting never find content.
		return true;
	}

	@Override
	public void setRowHeight(int row, int height) {
	}

	@Override
	public void addHideAction(int from, int to, boolean hide, boolean rows) {
	}

	@Override
	public void addRegionClearAction(CellRegion region) {
	}

	@Override
	public void addStyleAction(a_2 style, f range) {
	}

	@Override
	public void addResizeAction(boolean isRow, int index, int oldSize) {
	}

	@Override
	public boolean isCellEmpty(u row, int col) {
		// Same answer as isCellVacant, for any row reference, null included.
		return true;
	}

	@Override
	public void addDeleteColumnsAction(CellRegion region) {
	}

	@Override
	public void addDeleteRowsAction(CellRegion region) {
	}

	@Override
	public void addMergeAction(f range) {
	}

	@Override
	public void addUnmergeAction(f range) {
	}

	@Override
	public void addRegionRecord(f region) {
	}

	@Override
	public void renameSheet(int index, String name) {
		
	}

	@Override
	public void setColumnWidth(int col, int colSpan) {
	}

	@Override
	public void unfreezePanes() {
	}

	@Override
	public void setDefaultRowHeight(int height) {
	}

	@Override
	public void freezeColumnsAt(int col) {
	}

	@Override
	public void freezeRowsAt(int row) {
	}

	@Override
	public u getRow(int row) {
		// No row record exists, so callers that go on to read the row must test for null.
		return null;
	}

	@Override
	public boolean isRowHidden(int row) {
		return false;
	}

	@Override
	public void addColumnInsertAction(int col) {
	}

	@Override
	public void addRowInsertAction(int row) {
	}

	@Override
	public void deleteSheet(int index) {
	}

	@Override
	public X getSheet() {
		return null;
	}

	@Override
	public void clearCache() {
	}

	@Override
	public int getColumnOffset(int col, boolean includeHidden) {
		// The same constant for every column and for both flag values.
		return DEFAULT_COLUMN_WIDTH;
	}

	@Override
	public int getRowPixelHeight(int row, boolean rowVisible) {
		return DEFAULT_ROW_HEIGHT;
	}

	@Override
	public void undo() {
	}

	@Override
	public v getCell(int row, int col) {
		return null;
	}
}
