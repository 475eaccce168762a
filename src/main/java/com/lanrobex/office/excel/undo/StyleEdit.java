/*
 * Records a chart series so it can be written and rebuilt. write stores the chart type, the
 * stacking and 3D flags, three text fields and, for each series, three optional references, each
 * preceded by a presence flag. apply reads the same layout into a new ChartSeries and passes it to
 * setStyle, which also stores the workbook's tg() value. redo and undo do nothing.
 */
package com.lanrobex.office.excel.undo;

import com.lanrobex.office.excel.chart.ChartSeries;
import com.lanrobex.office.excel.chart.SeriesModel;

import java.io.IOException;
import java.io.RandomAccessFile;

import org.apache.poi.hssf.usermodel.J;
import org.apache.poi.hssf.util.f;

public class StyleEdit extends Edit {

	J book;
	ChartSeries styleData;
	int index;

	@Override
	public void write(RandomAccessFile out) throws IOException {
		out.writeInt(styleData.getType());
		out.writeBoolean(styleData.isStacked());
		out.writeBoolean(styleData.isPercentStacked());
		out.writeBoolean(styleData.is3D());
		out.writeUTF(styleData.getCenterText());
		out.writeUTF(styleData.getTopLabel());
		out.writeUTF(styleData.getBottomLabel());
		out.writeInt(styleData.getSeriesCount());
		for (int i = 0; i < styleData.getSeriesCount(); i++) {
			SeriesModel model = styleData.getSeries(i);
			f ref = model.getCategoryRef();
			// A false flag means no reference follows, so a series with only a value reference
			// writes false, false, true and then that reference.
			out.writeBoolean(ref != null);
			if (ref != null) {
				ref.c(out);
			}
			
			ref = model.getSeriesRef();
			out.writeBoolean(ref != null);
			if (ref != null) {
				ref.c(out);
			}
			ref = model.getValueRef();
			out.writeBoolean(ref != null);
			if (ref != null) {
				ref.c(out);
			}
		}
	}

	public void setStyle(J book,
			ChartSeries graphElement) {
		this.book = book;
		this.styleData = graphElement;
		this.index = book.tg();
	}

	@Override
	public void apply(J book, RandomAccessFile in) throws IOException {
		ChartSeries series = new ChartSeries();
		// The type was written as an int and is narrowed to short here.
		series.setType((short) in.readInt());
		series.setStacked(in.readBoolean());
		series.setPercentStacked(in.readBoolean());
		series.set3D(in.readBoolean());
		series.setCenterText(in.readUTF());
		series.setTopLabel(in.readUTF());
		series.setBottomLabel(in.readUTF());
		int count = in.readInt();
		// This one f instance is refilled by b(in) for every reference read, so each setter call
		// receives the same object.
		f ref = new f(0,0,0,0);
		for (int i = 0; i < count; i++) {
			series.addSeries();
			if (in.readBoolean()) {
				ref.b(in);
				series.setSeriesLine(ref);
			}
			if (in.readBoolean()) {
				ref.b(in);
				series.setSeriesFill(ref);
			}
			if (in.readBoolean()) {
				ref.b(in);
				series.setSeriesBorder(ref);
			}
		}
		setStyle(book, series);
	}

	@Override
	public void clear() {
		book = null;
	}

	@Override
	public int getType() {
		return 14;
	}

	@Override
	public void redo() {
	}

	@Override
	public void undo() {
	}
}
