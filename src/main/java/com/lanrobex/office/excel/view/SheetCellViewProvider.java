/*
 * Wraps one sheet object X so the view can read cells, sizes and panes from it and send edits to
 * the workbook obtained through sheet.fb(). Reads build Cell views in createCellView or
 * createRowView and keep them in cellCache, keyed by row and column, until clearCache is called;
 * no edit in this class empties the cache. Edits are wrapped in Edit objects and pass through
 * addAction or addActions. They are sent to sheet.fb().c at once, or, between beginBatch and
 * commitBatch, collected in pendingBatch and sent together, or dropped by discardBatch.
 * setRowHeight, setColumnWidth, setDefaultRowHeight and copySelection act on the sheet directly
 * and create no edit.
 */
package com.lanrobex.office.excel.view;

import com.lanrobex.office.excel.undo.ActionBatch;
import com.lanrobex.office.excel.undo.ActionFactory;
import com.lanrobex.office.excel.undo.BorderAction;
import com.lanrobex.office.excel.undo.CellMoveAction;
import com.lanrobex.office.excel.undo.CellTextAction;
import com.lanrobex.office.excel.undo.ColumnInsert;
import com.lanrobex.office.excel.undo.ColumnSpanAction;
import com.lanrobex.office.excel.undo.ColumnWidth;
import com.lanrobex.office.excel.undo.Edit;
import com.lanrobex.office.excel.undo.FreezePane;
import com.lanrobex.office.excel.undo.HideRowsAction;
import com.lanrobex.office.excel.undo.LabelAction;
import com.lanrobex.office.excel.undo.MergeAdd;
import com.lanrobex.office.excel.undo.MergeRemove;
import com.lanrobex.office.excel.undo.NameEdit;
import com.lanrobex.office.excel.undo.NameRemove;
import com.lanrobex.office.excel.undo.ObjectRecordAction;
import com.lanrobex.office.excel.undo.OutlineGroup;
import com.lanrobex.office.excel.undo.RangeRecordAction;
import com.lanrobex.office.excel.undo.RegionClearAction;
import com.lanrobex.office.excel.undo.RowInsert;
import com.lanrobex.office.excel.undo.ShadeEdit;
import com.lanrobex.office.excel.undo.ShowRowsAction;
import com.lanrobex.office.excel.undo.SheetCondition;
import com.lanrobex.office.excel.clipboard.SelectionAction;
import com.lanrobex.office.excel.util.FontResolver;
import com.lanrobex.office.excel.cell.Cell;
import com.lanrobex.office.excel.cell.CellFormatPainter;
import com.lanrobex.office.excel.cell.RichTextCell;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.apache.poi.a.a.S;
import org.apache.poi.a.b.b.A;
import org.apache.poi.hssf.record.b.h;
import org.apache.poi.hssf.usermodel.J;
import org.apache.poi.hssf.usermodel.X;
import org.apache.poi.hssf.usermodel.a_2;
import org.apache.poi.hssf.usermodel.ac;
import org.apache.poi.hssf.usermodel.e;
import org.apache.poi.hssf.usermodel.t;
import org.apache.poi.hssf.usermodel.u;
import org.apache.poi.hssf.usermodel.v;
import org.apache.poi.hssf.usermodel.z;
import org.apache.poi.hssf.util.f;
import org.apache.poi.hssf.util.k;

public class SheetCellViewProvider implements Sheet {
	static public final char TAB = '\t';
	static public final char NEWLINE = '\n';

	/**
	 * The sheet every read and edit goes through; the workbook that receives edits is fetched from
	 * it with fb() on each call.
	 */
	private X sheet;
	/**
	 * Used only for cells whose type resolves to 0 in createCellView.
	 */
	private z formatter;
	/**
	 * Views built by getCellView and getCellViewAt; views that come out null are never stored, so
	 * those positions are rebuilt on every lookup.
	 */
	private Map cellCache;

	/**
	 * Null when no batch is open; while it is set, addAction and addActions queue edits here
	 * instead of sending them.
	 */
	private ActionBatch pendingBatch = null;

	/**
	 * Reused for every cache lookup so a query allocates nothing; because it changes on each call,
	 * puts store a new CellAddress so keys already in the table stay as they were.
	 */
	private CellAddress lookupKey = new CellAddress(0,0);
	public SheetCellViewProvider(X sheet) {
		this.sheet = sheet;
		this.formatter = new z();
		this.cellCache = new Hashtable();
		this.sheet.Ly();
	}

	/**
	 * The cell argument is not read; text comes from getCellView, so a cached view is reused, and
	 * a missing view or null text appends nothing.
	 */
	private void appendCellText(StringBuilder builder, v cell, int row, int column,
			CellStyle style, FontResolver fontResolver) {
		Cell view = getCellView(row, column, style, fontResolver);
		CharSequence val = (view != null) ? view.getText() : null;
		if (val != null) {
			builder.append(val);
		}
	}

	private void appendTabs(StringBuilder builder, int tabs) {
		for (int i = 0; i < tabs; ++i) {
			builder.append(TAB);
		}
	}

	private void appendNewlines(StringBuilder builder, int newlines) {
		for (int i = 0; i < newlines; ++i) {
			builder.append(NEWLINE);
		}
	}

	@Override
	public void beginBatch() {
		// Any batch already pending is replaced without being sent or cleared.
		pendingBatch = new ActionBatch();
	}

	@Override
	public void discardBatch() {
		if (pendingBatch != null) {
			pendingBatch.clear();
			pendingBatch = null;
		}
	}

	@Override
	public boolean hasSheet() {
		return sheet != null;
	}

	@Override
	public void commitBatch() throws IOException {
		// Sends the pending batch as one edit and then closes it, so later edits go out one at a
		// time again.
		sheet.fb().c(pendingBatch);
		pendingBatch = null;
	}

	@Override
	public int getSplitColumn() {
		k pane = sheet.eU();
		// The split column is read from the pane only when Py() holds; with no pane, or with Py()
		// false, the answer is 0, which matches hasSplitPane.
		return (pane != null && pane.Py()) ? (int) pane.Pt() : 0;
	}

	@Override
	public int getSplitRow() {
		k pane = sheet.eU();
		return (pane != null && pane.Py()) ? (int) pane.Pu() : 0;
	}

	@Override
	public int getOutlineLevelCount() {
		short outlineLevelCount = 0;
		// Takes the highest yI() over row indexes ew() to ex(), skipping indexes with no row, and
		// adds one: rows at levels 0, 2 and 1 give 3, and rows all at level 0 give 1.
		for (int i = sheet.ew(); i <= sheet.ex(); i++) {
			u row = sheet.Z(i);
			if (row != null) {
				short outlineLevel = row.yI();
				if (outlineLevel > outlineLevelCount) {
					outlineLevelCount = outlineLevel;
				}
			}
		}

		return outlineLevelCount + 1;
	}


	@Override
	public int getRowCount() {
		// ex() is the upper bound that the loop above walks to inclusively; adding one turns it
		// into a count, so 99 gives 100.
		return sheet.ex() + 1;
	}

	@Override
	public boolean hasSplitPane() {
		k pane = sheet.eU();
		return pane != null && pane.Py();
	}

	@Override
	public void addSheet(String name) throws IOException {
		// ActionFactory is asked for type 11 and the result is cast to LabelAction, so the cast
		// fails if the factory returns any other type.
		LabelAction cellAction = (LabelAction)ActionFactory.create(11);
		cellAction.setup(sheet.fb(), name);
		addAction(cellAction);
	}

	@Override
	public Cell getCellView(int rowIndex, int colIndex, CellStyle styleParams,
			FontResolver fontResolver) {
		Cell cellView = null;
		lookupKey.column = colIndex;
		lookupKey.row = rowIndex;

		// A hit returns the stored view even if the cell has changed since; callers use clearCache
		// to see newer content.
		if (cellCache.containsKey(lookupKey)) {
			cellView = (Cell)cellCache.get(lookupKey);
		} else {
			u row = sheet.Z(rowIndex);

			if (row != null) {
				v cell = row.fg(colIndex);

				// A position with no cell falls back to a view of the row's style, so formatting
				// on an empty cell still shows; a missing row leaves the result null.
				if (cell != null)
					cellView = createCellView(cell, styleParams, fontResolver);
				else
					cellView = createRowView(row, styleParams, fontResolver);

				if (cellView != null)
					cellCache.put(new CellAddress(rowIndex, colIndex), cellView);
			}
		}
		return cellView;
	}

	@Override
	public Cell getCellViewAt(u row, int rowIndex, int colIndex, CellStyle styleParams,
			FontResolver fontResolver) {
		Cell cellView = null;
		lookupKey.column = colIndex;
		lookupKey.row = rowIndex;
		// The cache is checked before the hidden tests, so a view stored earlier is returned even
		// if its row or column is hidden afterwards.
		if (cellCache.containsKey(lookupKey)) {
			cellView = (Cell)cellCache.get(lookupKey);
		} else {
			// Unlike getCellView, this takes the row from the caller, returns null when row.lJ()
			// holds or the column is hidden, and has no row-style fallback for an absent cell.
			if (row != null && !row.lJ()) {
				v cell = row.fg(colIndex);

				if (cell != null) {
					if (!sheet.aa(colIndex)) {
						cellView = createCellView(cell, styleParams, fontResolver);
						if (cellView != null)
							cellCache.put(new CellAddress(rowIndex, colIndex), cellView);
					}
				}
			}
		}
		return cellView;
	}

	protected Cell createRowView(u rowRecord, CellStyle styleParams,
			FontResolver fontResolver) {
		// Returns a CellFormatPainter bound only to the row's yP() style, with no cell and no cell
		// style, or null when the row or that style is missing.
		a_2 styleRecord = null;
		if (rowRecord != null) {
			styleRecord = rowRecord.yP();
		}

		CellFormatPainter cellView = null;

		if (styleRecord != null) {
			cellView = new CellFormatPainter();
			cellView.bind(null, null, styleRecord, sheet.fb().GH(), sheet);
		}

		return cellView;
	}

	protected Cell createCellView(v cell, CellStyle styleParams,
			FontResolver fontResolver) {
		// The row is looked up again from the cell's own aA() index, and its yP() style is handed
		// to the view as a second style source.
		int rowIndex = cell.aA();
		u row = sheet.Z(rowIndex);

		a_2 styleRecord = null;
		if (row != null) {
			styleRecord = row.yP();
		}

		Cell cellView = null;
		int cellType = cell.iP();
		// Type 2 is replaced by the type from iU(), so such a cell is drawn by the case for that
		// type; a type with no case leaves the view null.
		if (cellType == 2) {
			cellType = cell.iU();
		}

		switch(cellType) {
		case 0:
			String val="";
			// e.b(cell) chooses which of the formatter methods u and v produces the shown text.
			if (e.b(cell)) {
				val = formatter.u(cell);
			} else {
				val = formatter.v(cell);
			}

			// This case reads row.yP() directly instead of styleRecord, so it requires the row to
			// be present.
			cellView = new RichTextCell();
			((RichTextCell)cellView).bind(cell, cell.Ae(), row.yP(),
					sheet.fb().GH(), sheet);
			((RichTextCell)cellView).setText(val, sheet.fb(), fontResolver);
			break;
		case 1:
			// Text comes from Ab() through setRichText rather than from the formatter.
			cellView = new RichTextCell();
			((RichTextCell)cellView).bind(cell, cell.Ae(), styleRecord,
					sheet.fb().GH(), sheet);
			((RichTextCell)cellView).setRichText(cell.Ab(), sheet.fb(), fontResolver);
			break;
		case 4: {
			cellView = new RichTextCell();
			((RichTextCell)cellView).bind(cell, cell.Ae(), styleRecord,
					sheet.fb().GH(), sheet);
			// A boolean value is shown as the literal word TRUE or FALSE.
			String txt = cell.iS() ? "TRUE": "FALSE";
			((RichTextCell)cellView).setText(txt, sheet.fb(), fontResolver);
			break;
		}
		case 3:
			// Only a cell with an Ae() style gets a view, a painter with no text; otherwise the
			// result stays null and is not cached.
			if (cell.Ae() != null) {
				cellView = new CellFormatPainter();
				((CellFormatPainter)cellView).bind(cell, cell.Ae(), styleRecord,
						sheet.fb().GH(), sheet);
			}
			break;
		case 5:
			// The shown text is A.getText applied to the cell's zP() value.
			cellView = new RichTextCell();
			((RichTextCell)cellView).bind(cell, cell.Ae(), styleRecord,
					sheet.fb().GH(), sheet);
			((RichTextCell)cellView).setText(A.getText(cell.zP()), sheet.fb(), fontResolver);
			break;
		}

		return cellView;
	}

	@Override
	public CharSequence getRegionText(CellRegion region, CellStyle style,
			FontResolver fontResolver) {
		StringBuilder builder = new StringBuilder();
		int startRow = region.top;
		int endRow = region.bottom;
		int startCol = region.left;
		int endCol = region.right;
		// prevRow starts at the region top, so a first row found there adds no newline, and each
		// missing row above the first row found adds one.
		int prevRow = startRow;

		// Rows outside top to bottom are skipped: for a region of rows 2 to 5 with content only in
		// rows 2 and 4, the text is row 2, two newlines, row 4, then the final newline.
		for (u row : (Iterable<u>) sheet) {
			int rowNum = row.yG();
			if (rowNum > endRow || rowNum < startRow) continue;

			// One newline for each row since the previous one
			appendNewlines(builder, rowNum - prevRow);
			prevRow = rowNum;

			Iterator cellIt = row.yO();
			// colNum starts at the left edge, so a first cell at left+2 is preceded by two tabs;
			// each later cell gets one tab per column since the previous cell, and cells outside
			// left to right are skipped.
			int colNum = startCol;
			while (cellIt.hasNext()) {
				v cell = (v)cellIt.next();
				int cellCol = cell.aB();

				if (cellCol > endCol || cellCol < startCol) continue;

				appendTabs(builder, cellCol - colNum);
				appendCellText(builder, cell, rowNum, cellCol, style, fontResolver);

				colNum = cellCol;
			}
		}

		// Append newline at the end.
		appendNewlines(builder, 1);

		// The builder itself is returned, and a region with no rows found yields a single newline.
		return builder;
	}

	@Override
	public void setCellText(int row, int col, String val) throws IOException {
		// Takes the same path as setCellTextWithFormat, including the possible colour style edit,
		// with no format given.
		setCellTextWithFormat(row, col, val, null);
	}

	/**
	 * When the cell has the J.GR() format and a pattern is found, the text edit and a colour style
	 * edit are sent together; otherwise the text edit is sent alone.
	 */
	@Override
	public void setCellTextWithFormat(int row,
			int col, String val, S format) throws IOException {

		CellTextAction cellAction = new CellTextAction();
		cellAction.setCellWithStyle(sheet, row, col, val, format);

		// Z(row) must return a row here; the cell may be null, and then the text edit is sent
		// alone.
		v cell = sheet.Z(row).fg(col);

		if (cell!=null){
			// Only a cell whose style gives k() equal to J.GR() is examined; val is parsed with t,
			// and when it is valid, getPattern() supplies the text that picks the colour.
			if(cell.Ae().k() == J.GR()){
				String text = "";
				t formulaParser = new t(val);
				if (formulaParser.isValid()) {
					text = formulaParser.getPattern();
				} else {
					cell.iP();
				}
				if(text.length() > 0){
					// The colour index comes from ac, built over GF(), applied to the pattern; a
					// fresh style from tj() takes it through g() and e(true).
					short colourIndex = new ac(sheet.fb().GF()).j(text);
					a_2 xf = sheet.fb().tj();
					xf.g(colourIndex);
					xf.e(true);

					// The style edit covers just this one cell, as the range f(row, row, col,
					// col).
					SheetCondition styleAction = new SheetCondition();
					styleAction.applyCondition(xf, sheet,
							new f(row, row, col, col));

					// The text edit comes first and the style edit second, so both go out in one
					// batch in that order.
					ArrayList actions = new ArrayList(2);
					actions.add(cellAction);
					actions.add(styleAction);
					addActions(actions);
					return;
				}
			}
		}
		addAction(cellAction);
	}

	@Override
	public void addObjectRecord(int row, int col, h record) throws IOException {
		ObjectRecordAction action = new ObjectRecordAction();
		action.setup(sheet, row, col, record);
		addAction(action);
	}

	@Override
	public void addAction(Edit action) throws IOException {
		// With no open batch the edit goes straight to the workbook's c(); otherwise it waits in
		// pendingBatch until commitBatch, or is lost on discardBatch.
		if (pendingBatch == null) {
			sheet.fb().c(action);
		} else {
			pendingBatch.add(action);
		}
	}

	@Override
	public void setCellSequence(CharSequence val, int row, int col) throws IOException {
		CellTextAction cellAction = new CellTextAction();
		// Unlike setCellText, this uses setCell and never adds the colour style edit.
		cellAction.setCell(sheet, row, col, val.toString());
		addAction(cellAction);
	}

	/**
	 * Sends the actions as one batch at once, or adds them to the pending batch, which
	 * commitBatch sends.
	 */
	protected void addActions(ArrayList list) throws IOException {
		ActionBatch batch = (pendingBatch == null) ? new ActionBatch() : pendingBatch;
		Iterator it = list.iterator();
		while (it.hasNext()) {
			Edit action = (Edit)it.next();
			batch.add(action);
		}
		// the actions are passed on together as a single batch
		if (pendingBatch == null) {
			sheet.fb().c(batch);
		}
	}

	@Override
	public void addCellAction(J cellRef, int col, int row) throws IOException {
		CellMoveAction editAction = new CellMoveAction();
		editAction.shift(cellRef, sheet, col, row);
		addAction(editAction);
	}

	@Override
	public void copySelection(J clipboardBook, CellRegion region) {
		// The copy into clipboardBook is made immediately and is not recorded as an edit, so an
		// open batch has no effect on it.
		SelectionAction editAction = new SelectionAction();
		// f takes first row, last row, first column and last column, the same order as the
		// single-cell range in setCellTextWithFormat.
		f range =
				new f(region.top, region.bottom, region.left, region.right);
		editAction.copySheet(sheet, clipboardBook, range);
	}

	@Override
	public void addStyleRangeAction(a_2 style, f range) throws IOException {
		// create a style change for this
		SheetCondition styleAction = new SheetCondition();
		styleAction.applyCondition(style, sheet, range);
		addAction(styleAction);
	}

	@Override
	public void addBorderAction(a_2 style, boolean merge, f range) throws IOException {
		// create a style change for this
		SheetCondition styleAction = new SheetCondition();
		styleAction.applyCondition(style, sheet, range);

		BorderAction borderAction = new BorderAction();
		borderAction.setup(sheet.fb(), sheet, merge, range);

		// The style edit comes before the border edit, and the two are sent together as one batch.
		ArrayList actions = new ArrayList(2);
		actions.add(styleAction);
		actions.add(borderAction);
		addActions(actions);

	}

	@Override
	public boolean isColumnHidden(int colNum) {
		return sheet.aa(colNum);
	}

	@Override
	public int getColumnWidth(int colNum){
		return sheet.ab(colNum);
	}

	@Override
	public void freezePanes(int row, int col) throws IOException {
		FreezePane paneAction = new FreezePane();
		paneAction.freeze(sheet.fb(), sheet, true,row, col);
		addAction(paneAction);
	}

	@Override
	public boolean isCellVacant(int row, int col) {
		// A cell counts as vacant when its row or cell is missing or its type is 3, the type that
		// createCellView draws as a painter with no text.
		boolean wasEmpty = true;
		u wasRow = sheet.Z(row);
		if (wasRow != null) {
			v wasCell = wasRow.fg(col);
			if (wasCell != null && wasCell.iP() != 3)
				wasEmpty = false;
		}
		return wasEmpty;
	}

	@Override
	public void setRowHeight(int row, int height) {
		// A missing row is created with Y(row) and fetched again before its height is set; the
		// change goes to the sheet directly, with no edit recorded.
		u r = sheet.Z(row);
		if (r == null) {
			sheet.Y(row);
			r = sheet.Z(row);
		}
		// The height is cast to short, so values beyond the short range wrap around.
		r.ak((short)height);
	}

	@Override
	public void addHideAction(int from, int to, boolean hide, boolean rows) throws IOException {
		ShadeEdit action;
		if(hide){
			action = new ShowRowsAction();
		}else{
			action = new HideRowsAction();
		}
		action.setup(sheet, from, to, rows);
		addAction(action);
	}

	@Override
	public void addRegionClearAction(CellRegion region) throws IOException {
		RegionClearAction editAction = new RegionClearAction();
		f range = new f(region.top, region.bottom, region.left, region.right);
		editAction.setup(sheet, range);
		addAction(editAction);
	}

	@Override
	public void addStyleAction(a_2 style, f range) throws IOException {
		SheetCondition styleAction = new SheetCondition();
		styleAction.applyCondition(style, sheet, range);
		addAction(styleAction);
	}

	@Override
	public void addResizeAction(boolean isRow, int index, int oldSize) throws IOException {
		// The same ColumnWidth edit serves rows and columns; isRow tells it which one, and oldSize
		// is captured with it.
		ColumnWidth action = new ColumnWidth();
		action.capture(sheet.fb(), sheet, isRow, index, oldSize);
		addAction(action);
	}

	@Override
	public boolean isCellEmpty(u row, int col) {
		// Same rule as isCellVacant, applied to a row the caller already holds.
		boolean wasEmpty = true;
		if (row != null) {
			v wasCell = row.fg(col);
			if (wasCell != null && wasCell.iP() != 3)
				wasEmpty = false;
		}
		return wasEmpty;
	}

	@Override
	public void addDeleteColumnsAction(CellRegion region) throws IOException {
		ColumnSpanAction editAction = new ColumnSpanAction();
		// The deleted columns span the row bounds given by f.us() and f.uq().
		f range =
				new f(f.us(), f.uq(),
						region.left, region.right);
		editAction.setup(sheet, range);
		addAction(editAction);
	}

	@Override
	public void addDeleteRowsAction(CellRegion region) throws IOException {
		// Factory type 3 is cast to OutlineGroup; the range covers the region's rows between the
		// column bounds f.ur() and f.up().
		OutlineGroup editAction = (OutlineGroup)ActionFactory.create(3);
		f range = new f(region.top, region.bottom,
				f.ur(), f.up());
		editAction.setup(sheet, range);
		addAction(editAction);
	}

	@Override
	public void addMergeAction(f range) throws IOException {
		MergeAdd action = new MergeAdd();
		action.addMerge(sheet, range);
		addAction(action);
	}

	@Override
	public void addUnmergeAction(f range) throws IOException {
		MergeRemove action = new MergeRemove();
		action.removeMerge(sheet, range);
		addAction(action);
	}

	@Override
	public void setColumnWidth(int col, int colSpan) {
		// Applied to the sheet directly, without an edit.
		sheet.g(col, colSpan);
	}

	@Override
	public void renameSheet(int index, String name) throws IOException {
		NameEdit nameAction = (NameEdit)ActionFactory.create(13);
		nameAction.renameSheet(sheet.fb(), index, name);
		addAction(nameAction);
	}

	@Override
	public void addRegionRecord(f region) throws IOException {
		RangeRecordAction action = new RangeRecordAction();
		action.setup(sheet, region);
		addAction(action);
	}

	@Override
	public void unfreezePanes() throws IOException {
		FreezePane action = new FreezePane();
		// Passing false turns freezing off; the current split row and column are read before the
		// edit is built.
		action.freeze(sheet.fb(), sheet, false, getSplitRow(), getSplitColumn());
		addAction(action);
	}

	@Override
	public void setDefaultRowHeight(int height) {
		// Applied directly, with the height cast to short.
		sheet.am((short)height);
	}

	@Override
	public void freezeColumnsAt(int col) throws IOException {
		FreezePane action = new FreezePane();
		// Row 0 with a column freezes columns only; freezeRowsAt does the reverse with column 0.
		action.freeze(sheet.fb(), sheet, true, 0, col);
		addAction(action);
	}

	@Override
	public void freezeRowsAt(int row) throws IOException {
		FreezePane action = new FreezePane();
		action.freeze(sheet.fb(), sheet, true, row, 0);
		addAction(action);
	}

	@Override
	public u getRow(int row) {
		return sheet.Z(row);
	}

	@Override
	public boolean isRowHidden(int row) {
		return sheet.ge(row);
	}

	@Override
	public void addColumnInsertAction(int col) throws IOException {
		ColumnInsert action = new ColumnInsert();
		action.insertColumn(sheet, col);
		addAction(action);
	}

	@Override
	public void addRowInsertAction(int row) throws IOException {
		RowInsert action = new RowInsert();
		action.insertRow(sheet, row);
		addAction(action);
	}

	/**
	 * The action is captured only when tg() is at least 1 and index is not negative, but it is added
	 * either way.
	 */
	@Override
	public void deleteSheet(int index) throws IOException {
		NameRemove action = (NameRemove)ActionFactory.create(12);
		if (sheet.fb().tg() >= 1 && index >= 0) {
			action.capture(sheet.fb(), index);
		}
		addAction(action);
	}

	@Override
	public X getSheet() {
		return sheet;
	}

	@Override
	public void clearCache() {
		// Empties every cached view; nothing else in this class removes entries.
		cellCache.clear();
	}

	@Override
	public int getColumnOffset(int col, boolean includeHidden) {
		return sheet.m(col, includeHidden);
	}

	@Override
	public int getRowPixelHeight(int row, boolean rowVisible) {
		int pixelHeight = 0;
		u rowRecord = sheet.Z(row);
		// A missing row gives the sheet's ez() default; with the flag set, a row for which lJ()
		// holds gives 0; otherwise the result is the row's own lE() height.
		pixelHeight = rowRecord == null ? (int)sheet.ez() :
			rowVisible && rowRecord.lJ() ? 0 : (int)rowRecord.lE();
		return pixelHeight;
	}

	/**
	 * Undoes the last edit recorded in the workbook's journal.
	 */
	@Override
	public void undo() {
		// This bypasses pendingBatch, so edits still queued in an open batch have not reached the
		// journal and are not undone.
		sheet.fb().getUndoStack().undo();
	}

	@Override
	public v getCell(int row, int col) {
		// Null when the row is missing; on a hit, Z(row) is called twice.
		return (sheet.Z(row)!=null)?sheet.Z(row).fg(col):null;
	}
}
