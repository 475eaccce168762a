/*
 * Holds a workbook, a chart series and a new value. write stores the new value and then the old
 * one. apply reads two ints, looks up the sheet at the first and changes nothing. setState sets
 * only newValue, and redo and undo do nothing.
 */
package com.lanrobex.office.excel.undo;

import com.lanrobex.office.excel.chart.ChartSeries;

import java.io.IOException;
import java.io.RandomAccessFile;

import org.apache.poi.hssf.usermodel.J;

public class SheetStateEdit extends Edit {

	J book;
	ChartSeries styleData;
	int oldValue;
	int newValue;

	@Override
	public void write(RandomAccessFile out) throws IOException {
		out.writeInt(newValue);
		out.writeInt(oldValue);
	}

	public void setState(J book, int action,
			ChartSeries graphElement) {
		this.book = book;
		this.newValue = action;
		this.styleData = graphElement;
	}

	@Override
	public void apply(J book, RandomAccessFile in) throws IOException {
		int sheet = in.readInt();
		in.readInt();
		book.dF(sheet);
	}

	@Override
	public void clear() {
		book = null;
	}

	@Override
	public int getType() {
		return 17;
	}

	@Override
	public void redo() {
	}

	@Override
	public void undo() {
	}
}
