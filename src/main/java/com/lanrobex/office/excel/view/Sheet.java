/*
 * Declares what a single worksheet offers: reading cells, rows, sizes and hidden state, changing
 * text, styles, panes and the sheet list, and recording edits through the add methods, along with
 * batching and undo. Every method whose name starts with add declares IOException, as do undo,
 * commitBatch, renameSheet, deleteSheet and the freeze and unfreeze methods. setRowHeight,
 * setColumnWidth, setDefaultRowHeight and copySelection declare no checked exception.
 */
package com.lanrobex.office.excel.view;

import java.io.IOException;

import com.lanrobex.office.excel.cell.Cell;
import com.lanrobex.office.excel.undo.Edit;
import com.lanrobex.office.excel.util.FontResolver;

import org.apache.poi.a.a.S;
import org.apache.poi.hssf.record.b.h;
import org.apache.poi.hssf.usermodel.J;
import org.apache.poi.hssf.usermodel.X;
import org.apache.poi.hssf.usermodel.a_2;
import org.apache.poi.hssf.usermodel.u;
import org.apache.poi.hssf.usermodel.v;
import org.apache.poi.hssf.util.f;

/**
 * Interface enabling interaction with a single sheet in a workbook.
 * 
 * 
 */
public interface Sheet {

	void beginBatch();

	void discardBatch();

	boolean hasSheet();

	void commitBatch() throws IOException;

	int getSplitColumn();

	int getSplitRow();

	int getOutlineLevelCount();

	int getRowCount();

	boolean hasSplitPane();

	void addSheet(String name) throws IOException;

	Cell getCellView(int rowIndex, int colIndex, CellStyle styleParams, FontResolver fontResolver);

	/**
	 * Takes the same row type that getRow returns, together with that row's index, so a caller
	 * that already holds a row passes both.
	 */
	Cell getCellViewAt(u row, int rowIndex, int colIndex, CellStyle styleParams, FontResolver fontResolver);

	CharSequence getRegionText(CellRegion region, CellStyle style, FontResolver fontResolver);

	/**
	 * The arguments are row then column here and in setCellTextWithFormat. setCellSequence puts
	 * the value first, and addCellAction puts the column before the row.
	 */
	void setCellText(int row, int col, String val) throws IOException;

	void setCellTextWithFormat(int row, int col, String val, S format) throws IOException;

	void addObjectRecord(int row, int col, h record) throws IOException;

	void addAction(Edit action) throws IOException;

	void setCellSequence(CharSequence val, int row, int col) throws IOException;

	/**
	 * The column comes before the row here, the reverse of setCellText and getCell.
	 */
	void addCellAction(J cellRef, int col, int row) throws IOException;

	void copySelection(J clipboardBook, CellRegion region);

	void addStyleRangeAction(a_2 style, f range) throws IOException;

	void addBorderAction(a_2 style, boolean merge, f range) throws IOException;

	boolean isColumnHidden(int colNum);

	int getColumnWidth(int colNum);

	void freezePanes(int row, int col) throws IOException;

	/**
	 * Takes row and column indexes, while isCellEmpty takes a row object from getRow plus a
	 * column.
	 */
	boolean isCellVacant(int row, int col);

	void setRowHeight(int row, int height);

	void addHideAction(int from, int to, boolean hide, boolean rows) throws IOException;

	void addRegionClearAction(CellRegion region) throws IOException;

	void addStyleAction(a_2 style, f range) throws IOException;

	void addResizeAction(boolean isRow, int index, int oldSize) throws IOException;

	boolean isCellEmpty(u row, int col);

	void addDeleteColumnsAction(CellRegion region) throws IOException;

	void addDeleteRowsAction(CellRegion region) throws IOException;

	void addMergeAction(f range) throws IOException;

	void addUnmergeAction(f range) throws IOException;

	void setColumnWidth(int col, int colSpan);

	void renameSheet(int index, String name) throws IOException;

	void addRegionRecord(f region) throws IOException;

	void unfreezePanes() throws IOException;

	void setDefaultRowHeight(int height);

	void freezeColumnsAt(int col) throws IOException;

	void freezeRowsAt(int row) throws IOException;

	u getRow(int row);

	boolean isRowHidden(int row);

	void addColumnInsertAction(int col) throws IOException;

	void addRowInsertAction(int row) throws IOException;

	void deleteSheet(int index) throws IOException;

	X getSheet();

	void clearCache();

	int getColumnOffset(int col, boolean includeHidden);

	int getRowPixelHeight(int row, boolean rowVisible);

	v getCell(int row, int col);

	void undo() throws IOException;
}
