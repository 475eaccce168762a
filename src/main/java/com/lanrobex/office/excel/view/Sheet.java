package com.lanrobex.office.excel.view;

import java.io.IOException;

import com.lanrobex.office.excel.cell.Cell;
import com.lanrobex.office.excel.undo.Edit;
import com.lanrobex.office.excel.util.FontResolver;

import org.apache.poi.a.a.S;
import org.apache.poi.hssf.usermodel.J;
import org.apache.poi.hssf.usermodel.X;

/**
 * Interface enabling interaction with a single sheet in a workbook.
 * 
 * 
 */
public interface Sheet {

	boolean isModified();

	void hideColumn(int index) throws IOException;

	void showColumn(int index) throws IOException;

	X getSelection();

	CharSequence formatCell(
			CellRegion location,
			CellStyle style,
			FontResolver fontResolver);

	int getSelectedColumn();

	int getSelectedRow();

	org.apache.poi.hssf.usermodel.u getCell(int ref);

	Cell createCell(int ref, int width, CellStyle style,
			FontResolver fontResolver);

	Cell createCellFrom(
			org.apache.poi.hssf.usermodel.u newCell, int ref, int width,
			CellStyle style, FontResolver fontResolver);

	void openFile(String path) throws IOException;

	int getFirstVisibleRow();
	
	int getFirstVisibleColumn();

	boolean isCellVisible(int r, int c);

	boolean isRowHidden(int r);

	boolean isColumnHidden(int c);

	void hideRow(int r) throws IOException;

	void showRow(int r) throws IOException;

	int getRowHeight(int r);

	void setSelection(Edit edit) throws IOException;

	void setCellText(int r, int c, String text) throws IOException;

	void setCellTextStyled(int r, int c, String text, S style) throws IOException;

	void setCellRecord(int r, int c, org.apache.poi.hssf.record.b.h celldata) throws IOException;

	boolean hasDataAt(org.apache.poi.hssf.usermodel.u cell, int i);

	int measureWidth(int c, boolean exacted);

	int measureHeight(int r, boolean exacted);

	void refresh();

	void scrollToCell(int r, int c) throws IOException;

	void flushChanges() throws IOException;

	void removeRow(int r);

	void moveSelection(int r, int c);

	void resetView();

	void setColumnWidth(int i, int width);

	void drawHeaders(org.apache.poi.hssf.util.f style) throws IOException;

	void drawFooters(org.apache.poi.hssf.util.f style) throws IOException;

	void drawGrid(org.apache.poi.hssf.util.f style) throws IOException;

	void setSheetName(int index, String name) throws IOException;

	void setGridLines(int r, int c, boolean down, boolean right)
			throws IOException;

	void updateSelection(boolean extend, int r, int c) throws IOException;

	void drawCell(J wb, CellRegion targetBounds);

	boolean isEditing();

	void insertRow(int i) throws IOException;

	void saveFile() throws IOException;

	void insertText(CharSequence newText, int start, int end)
			throws IOException;

	void drawShapes(org.apache.poi.hssf.usermodel.a_2 shapes, org.apache.poi.hssf.util.f style)
			throws IOException;

	void redrawShapes(org.apache.poi.hssf.usermodel.a_2 shapes, org.apache.poi.hssf.util.f style)
			throws IOException;

	void drawRange(CellRegion bounds) throws IOException;

	void clearSelection();

	void drawSheet(J workbook, int r, int c)
			throws IOException;

	void drawTopBorder(CellRegion bounds) throws IOException;
	
	void drawBottomBorder(CellRegion bounds) throws IOException;

	void drawShapesFiltered(org.apache.poi.hssf.usermodel.a_2 drawing, boolean clip,
			org.apache.poi.hssf.util.f style) throws IOException;

	org.apache.poi.hssf.usermodel.v getMergedRegion(int r, int c);
}
