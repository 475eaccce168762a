/*
 * Collects the records and settings of one chart: a running list of records from which a marked
 * section is later written, separate single records (begin, body, tail, header, footer, trailer)
 * each written by its own method, category labels kept by position, and a list of series. Series
 * setters act on the current series, which addSeries, selectSeries or setSeriesValue choose; until
 * one is chosen those setters do nothing. To write a section, call markRecordCount, add the
 * section's records with addRecord, then call markSection(1); writeSection then writes that range.
 * Every write method serializes into the caller's buffer, writes to the stream and returns the
 * bytes written.
 */
package com.lanrobex.office.excel.chart;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import org.apache.poi.hssf.record.Record;
import org.apache.poi.hssf.util.f;

public class ChartSeries {
	/**
	 * Type codes that setType stores and getType returns; setType accepts any short without
	 * checking it against these.
	 */
	public static final short SERIES_TYPE = 2;
	public static final short LABEL_TYPE = 6;
	public static final short FIRST_TYPE = 1;
	public static final short NONE_TYPE = 0;

	public static final short LAST_TYPE = 3;
	public static final short TITLE_TYPE = 5;
	public static final short AXIS_TYPE = 4;
	/**
	 * The single records below are written only when non-null, and the matching has...Record
	 * methods report whether they are set.
	 */
	protected Record headerRecord = null;

	protected Record footerRecord = null;

	protected Record trailerRecord = null;

	protected Record beginRecord = null;
	/**
	 * Start is kept in colIndex and end in rowIndex, set by setCache and setCacheEnd; null means
	 * there is no cache.
	 */
	CellAddress cache = null;
	/**
	 * A -1 in any of pointIndex, rowIndex or columnIndex makes hasPointIndex return false.
	 */
	protected int pointIndex = -1;
	protected Record bodyRecord = null;

	protected Record tailRecord = null;

	/**
	 * Written in insertion order by writeExtra.
	 */
	protected ArrayList extraRecords = new ArrayList();
	protected int rowIndex = -1;
	protected int columnIndex = -1;

	/**
	 * startIndex and endIndex are inclusive positions in this list, and writeSection writes the
	 * records between them.
	 */
	protected ArrayList records = new ArrayList();
	protected int endIndex = -1;

	protected int startIndex = -1;
	/**
	 * Record count saved by markRecordCount; markSection(1) uses it as the first index of the
	 * section.
	 */
	protected int markCount = 0;
	protected int sizeIndex = -1;
	protected int seriesEndIndex = -1;
	protected int spareIndex = -1;
	protected int labelIndex = -1;
	protected boolean threeD = false;
	/**
	 * -1 means unset, and both getColorIndex and getOverrideIndex fall back on other values in
	 * that case.
	 */
	protected int primaryIndex = -1;
	protected int backgroundColor = -1579033;
	protected boolean colorOverridden = false;
	protected int lineColor = -16777216;
	protected int fillColor = -16777216;
	protected int borderColor = -16777216;
	protected int overrideIndex = -1;
	protected ArrayList cells = null;
	/**
	 * Created on the first addSeries call, so it stays null while no series exists.
	 */
	protected ArrayList series = null;
	protected boolean overrideSet = false;
	float height = 164.25F;
	float originX = 0.0F;
	float width = 310.5F;
	float originY = 0.0F;
	/**
	 * Target of every setSeries... call; while it is null those calls are ignored.
	 */
	protected SeriesModel currentSeries = null;
	protected boolean stacked = false;
	protected boolean percentStacked = false;

	/**
	 * The setters replace null with a new empty string, so these fields never become null through
	 * them.
	 */
	protected String centerText = new String("");

	protected String topLabel = new String("");

	protected String bottomLabel = new String("");

	protected short type = 0;

	protected int formatIndex = 65535;

	protected boolean externSheetIndexes = true;

	protected int fontIndex = 65535;

	/**
	 * Serializes records start..end inclusive, one at a time, into buff and writes each to the
	 * stream, then returns the total byte count. buff is overwritten for every record, so only the
	 * stream holds the combined output.
	 */
	private int writeRange(int start, int end, OutputStream output, byte[] buff)
			throws IOException {
		int size = 0;
		if (start >= 0) {
			int count = records.size();
			// A negative start, an empty list or a start past the last record writes nothing and
			// returns 0.
			if ((count > 0) && (start < count)) {
				for (int i = start; i <= end; ++i) {
					Record r = (Record) records.get(i);
					int writeSize = r.serialize(0, buff);

					output.write(buff, 0, writeSize);

					size += writeSize;
				}
			}
		}

		// Returns the byte count accumulated in size.
		return size;
	}

	/**
	 * Writes a whole list in order; an empty list writes nothing and returns 0.
	 */
	private int writeList(ArrayList list, OutputStream output, byte[] data)
			throws IOException {
		int size = 0;
		int count = list.size();
		if (count > 0) {
			// Writes every record of the list.
			for (int i = 0; i < count; ++i) {
				Record r = (Record) list.get(i);
				int writeSize = r.serialize(0, data);

				output.write(data, 0, writeSize);

				size += writeSize;
			}

		}

		return size;
	}

	/**
	 * Pads cells with blank labels up to index, then sets val as the label's format index.
	 * Example: with 2 cells and index 4, slots 2 and 3 are padded and a new label is appended at
	 * 4; with index 1, the existing label at 1 is updated in place.
	 */
	public void setCellFormatIndex(int index, int val) {
		CategoryLabel label = new CategoryLabel();
		if ((index >= 0) && (cells == null))
			cells = new ArrayList();
		int count = cells.size();
		// Gaps are padded with fresh empty labels, so every padded slot is a separate object.
		while (count < index) {
			cells.add(new CategoryLabel());
			++count;
		}
		// After padding, count equals index only when index was at or past the old size, so a new
		// label is appended; otherwise the slot already exists and is updated.
		if (count != index) {
			if (index < count) {
				label = (CategoryLabel) cells.get(index);
				label.hasValue = true;
				label.setIndex(val);
			}
		} else {
			label = new CategoryLabel();
			label.setIndex(val);
			label.hasValue = true;
			cells.add(label);
		}
	}

	public void setSeriesRange(int start, int end) {
		if (currentSeries != null)
			currentSeries.setPointColor(start, end);
	}

	public void setSeriesTitle(String name) {
		if (currentSeries != null)
			currentSeries.setTitle(name);
	}

	public void setCenterText(String s) {
		if (s != null)
			centerText = new String(s);
		else
			centerText = new String("");
	}

	public void setTopLabel(String s) {
		if (s != null)
			topLabel = new String(s);
		else
			topLabel = new String("");
	}

	public void setBottomLabel(String s) {
		if (s != null)
			bottomLabel = new String(s);
		else
			bottomLabel = new String("");
	}

	/**
	 * Same padding and update scheme as setCellFormatIndex, but stores a numeric value.
	 */
	public void setCellValue(int index, double val) {
		CategoryLabel label = new CategoryLabel();
		if ((index >= 0) && (cells == null))
			cells = new ArrayList();
		int count = cells.size();
		while (count < index) {
			cells.add(new CategoryLabel());
			++count;
		}
		if (count != index) {
			if (index < count) {
				label = (CategoryLabel) cells.get(index);
				label.hasValue = true;
				label.value = val;
			}
		} else {
			label = new CategoryLabel();
			label.value = val;
			label.hasValue = true;
			cells.add(label);
		}
	}

	/**
	 * Makes the chosen series current before storing the value, so setSeries... calls that follow
	 * apply to it; an out-of-range seriesIndex leaves the current series unchanged.
	 */
	public void setSeriesValue(int seriesIndex, int index, double val) {
		if ((seriesIndex >= 0) && (series != null)
				&& (seriesIndex < series.size())) {
			currentSeries = ((SeriesModel) series.get(seriesIndex));
			if (currentSeries != null)
				currentSeries.setValue(index, val);
		}
	}

	/**
	 * Clears any previous cache first; a null file or negative start leaves no cache. Only start
	 * is stored, and the file itself is not kept.
	 */
	public void setCache(RandomAccessFile file, int start) {
		cache = null;
		if ((file != null) && (start >= 0)) {
			cache = new CellAddress();
			cache.colIndex = start;
		}
	}

	public void setSeriesFill(f reference) {
		if (currentSeries != null)
			currentSeries.setSeriesRef(reference);
	}

	public void set3D(boolean state) {
		threeD = state;
	}

	public void setSeriesHasMarker(boolean state) {
		if (currentSeries != null)
			currentSeries.setHasMarker(state);
	}

	public void setStacked(boolean state) {
		stacked = state;
	}

	public void setPercentStacked(boolean state) {
		percentStacked = state;
	}

	public void setExternSheetIndexes(boolean state) {
		externSheetIndexes = state;
	}

	public void setType(short val) {
		type = val;
	}

	/**
	 * Returns 0 and writes nothing while the record is unset; writeBody, writeTail, writeHeader,
	 * writeFooter and writeTrailer follow the same pattern.
	 */
	public int writeBegin(OutputStream output, byte[] buff) throws IOException {
		int size = 0;

		if (beginRecord != null) {
			size = beginRecord.serialize(0, buff);
			output.write(buff, 0, size);
		}

		return size;
	}

	/**
	 * Chooses the text by precedence: an explicit name first, then the numeric value when the
	 * label's index is negative, then book.hv of that index. A slot that only received padding, or
	 * a call made while no cells exist, yields the 1-based position; index 2 gives "3".
	 */
	public String getCellLabel(int index, org.apache.poi.hssf.usermodel.J book) {
		String name = "";
		if (cells != null) {
			int count = cells.size();
			if ((index >= 0) && (index < count)) {
				CategoryLabel label = (CategoryLabel) cells.get(index);
				if (((CategoryLabel) label).hasValue) {
					if (((CategoryLabel) label).name != null)
						name = ((CategoryLabel) label).name;
					else if (((CategoryLabel) label).index < 0)
						name = Double.toString(((CategoryLabel) label).value);
					else if (book != null)
						name = book.hv(label.index);
					else
						name = ((CategoryLabel) label).name;
				} else
					name = "" + (index + 1);
			} else
				name = "" + index;
		} else
			name = "" + (index + 1);
		return name;
	}

	/**
	 * Same padding and update scheme as setCellFormatIndex, but stores a name.
	 */
	public void setCellText(int index, String text) {
		CategoryLabel label = new CategoryLabel();
		if ((index >= 0) && (cells == null))
			cells = new ArrayList();
		int count = cells.size();
		while (count < index) {
			cells.add(new CategoryLabel());
			++count;
		}
		if (count != index) {
			if (index < count) {
				label = (CategoryLabel) cells.get(index);
				label.hasValue = true;
				label.setName(text);
			}
		} else {
			label = new CategoryLabel();
			label.setName(text);
			label.hasValue = true;
			cells.add(label);
		}
	}

	public void setSeriesLine(f reference) {
		if (currentSeries != null)
			currentSeries.setCategoryRef(reference);
	}

	/**
	 * Keeps the cache only when end lies after the start; otherwise it is dropped. Example: start
	 * 10 and end 25 give getCacheLength 15, while end 10 clears the cache.
	 */
	public void setCacheEnd(int end) {
		if (cache != null)
			if ((cache.colIndex < end) && (end >= 0))
				cache.rowIndex = end;
			else
				cache = null;
	}

	/**
	 * Case 1 spans from the count saved by markRecordCount to the last record added, which is the
	 * range writeSection writes. Cases 2 and 3 end up holding the index of the last record added,
	 * and other values change nothing.
	 */
	public void markSection(int which) {
		switch (which) {
		case 1:
			startIndex = markCount;
			endIndex = (records.size() - 1);
			break;
		case 2:
			labelIndex = markCount;
			labelIndex = (records.size() - 1);
			break;
		case 3:
			seriesEndIndex = markCount;
			seriesEndIndex = (records.size() - 1);
		}
	}

	/**
	 * Returns null when no series exist or the index is out of range.
	 */
	public SeriesModel getSeries(int index) {
		return (series != null) && (index >= 0) && (index < series.size()) ? (SeriesModel) series
				.get(index) : null;
	}

	public void setPrimaryIndex(int val) {
		primaryIndex = val;
	}

	/**
	 * Setting the override flag makes getColorIndex return this value even when a primary index is
	 * set.
	 */
	public void setBackgroundColor(int val) {
		backgroundColor = val;
		colorOverridden = true;
	}

	public void setLineColor(int val) {
		lineColor = val;
	}

	/**
	 * Clears the selection first, so an invalid index makes later setSeries... calls do nothing.
	 */
	public void selectSeries(int index) {
		currentSeries = null;
		if ((series != null) && (index >= 0) && (index < series.size()))
			currentSeries = ((SeriesModel) series.get(index));
	}

	public void setSeriesOffset(int val) {
		if (currentSeries != null)
			currentSeries.setForegroundColor(val);
	}

	public void setSeriesScale(int val) {
		if (currentSeries != null)
			currentSeries.setBackgroundColor(val);
	}

	public void setFillColor(int val) {
		fillColor = val;
	}

	public void setBorderColor(int val) {
		borderColor = val;
	}

	/**
	 * Once this is called, getOverrideIndex stops falling back to primaryIndex.
	 */
	public void setOverrideIndex(int val) {
		overrideIndex = val;
		overrideSet = true;
	}

	public void setFormatIndex(int val) {
		formatIndex = val;
	}

	public int writeBody(OutputStream output, byte[] data) throws IOException {
		int size = 0;

		if (bodyRecord != null) {
			size = bodyRecord.serialize(0, data);
			output.write(data, 0, size);
		}

		return size;
	}

	public void setSeriesBorder(f reference) {
		if (currentSeries != null)
			currentSeries.setValueRef(reference);
	}

	public void setFontIndex(int val) {
		fontIndex = val;
	}

	public void setSeriesSpacing(int val) {
		if (currentSeries != null)
			currentSeries.setThickness(val);
	}

	public void clearCache() {
		cache = null;
	}

	public int writeTail(OutputStream output, byte[] buff) throws IOException {
		int size = 0;

		if (tailRecord != null) {
			size = tailRecord.serialize(0, buff);
			output.write(buff, 0, size);
		}

		return size;
	}

	public void setPlotArea(float x, float y, float theWidth, float theHeight) {
		originX = x;
		originY = y;
		width = theWidth;
		height = theHeight;
	}

	public int writeExtra(OutputStream output, byte[] buff) throws IOException {
		return writeList(extraRecords, output, buff);
	}

	public void setBeginRecord(Record r) {
		beginRecord = r;
	}

	public int writeHeader(OutputStream output, byte[] buff) throws IOException {
		int size = 0;

		if (headerRecord != null) {
			size = headerRecord.serialize(0, buff);
			output.write(buff, 0, size);
		}

		return size;
	}

	public void setPointIndex(int index, int row, int column) {
		pointIndex = index;
		rowIndex = row;
		columnIndex = column;
	}

	public void setBodyRecord(Record r) {
		bodyRecord = r;
	}

	/**
	 * Writes nothing until markSection(1) has set a non-negative startIndex.
	 */
	public int writeSection(OutputStream output, byte[] buff)
			throws IOException {
		return writeRange(startIndex, endIndex, output, buff);
	}

	public void setTailRecord(Record r) {
		tailRecord = r;
	}

	public int writeFooter(OutputStream output, byte[] buff) throws IOException {
		int size = 0;

		if (footerRecord != null) {
			size = footerRecord.serialize(0, buff);
			output.write(buff, 0, size);
		}

		return size;
	}

	public void addExtraRecord(Record r) {
		if (r != null)
			extraRecords.add(r);
	}

	public int writeTrailer(OutputStream output, byte[] buff)
			throws IOException {
		int size = 0;

		if (trailerRecord != null) {
			size = trailerRecord.serialize(0, buff);
			output.write(buff, 0, size);
		}

		return size;
	}

	public void setHeaderRecord(Record r) {
		headerRecord = r;
	}

	/**
	 * Nulls are skipped, so the counts taken by markRecordCount include only stored records.
	 */
	public void addRecord(Record r) {
		if (r != null)
			records.add(r);
	}

	public void setFooterRecord(Record r) {
		footerRecord = r;
	}

	/**
	 * Appends a new series and makes it current, so the setSeries... calls that follow apply to
	 * it.
	 */
	public void addSeries() {
		currentSeries = new SeriesModel();
		if (series == null) {
			series = new ArrayList();
		}
		series.add(currentSeries);
	}

	public int getPrimaryIndex() {
		return primaryIndex;
	}

	/**
	 * Example: with primaryIndex 5 and no override it returns 5, and after setBackgroundColor(7)
	 * it returns 7. With primaryIndex -1 and no override it returns the default backgroundColor.
	 */
	public int getColorIndex() {
		return colorOverridden ? backgroundColor
				: primaryIndex == -1 ? backgroundColor : primaryIndex;
	}

	public int getLineColor() {
		return lineColor;
	}

	/**
	 * Returns -1 when no series exist.
	 */
	public int getLastSeriesIndex() {
		return series != null ? series.size() - 1 : -1;
	}

	public int getSeriesCount() {
		return series != null ? series.size() : 0;
	}

	public int getFillColor() {
		return fillColor;
	}

	public int getBorderColor() {
		return borderColor;
	}

	public int getOverrideIndex() {
		return overrideSet ? overrideIndex : primaryIndex;
	}

	public short getType() {
		return type;
	}

	public int getFormatIndex() {
		return formatIndex;
	}

	public int getFontIndex() {
		return fontIndex;
	}

	public boolean hasBeginRecord() {
		return beginRecord != null;
	}

	public boolean hasBodyRecord() {
		return bodyRecord != null;
	}

	public boolean hasTailRecord() {
		return tailRecord != null;
	}

	public boolean hasExtraRecords() {
		return extraRecords.size() > 0;
	}

	public boolean hasSection() {
		return startIndex >= 0;
	}

	public boolean hasFooterRecord() {
		return footerRecord != null;
	}

	public boolean hasTrailerRecord() {
		return trailerRecord != null;
	}

	public boolean is3D() {
		return threeD;
	}

	public boolean isStacked() {
		return stacked;
	}

	public boolean isPercentStacked() {
		// Percent stacking counts only while stacking is on.
		return stacked ? percentStacked : false;
	}

	public boolean hasExternSheetIndexes() {
		return externSheetIndexes;
	}

	public void markRecordCount() {
		markCount = records.size();
	}

	public String getCenterText() {
		return centerText != null ? centerText : "";
	}

	public String getTopLabel() {
		return topLabel;
	}

	public void setTrailerRecord(Record r) {
		trailerRecord = r;
	}

	public String getBottomLabel() {
		return bottomLabel;
	}

	public int getPointIndex() {
		return pointIndex;
	}

	/**
	 * Returns end minus start, or -1 when there is no cache.
	 */
	public int getCacheLength() {
		return cache != null ? cache.rowIndex - cache.colIndex : -1;
	}

	public int getCacheStart() {
		return cache != null ? cache.colIndex : -1;
	}

	public float getHeight() {
		return height;
	}

	public float getOriginX() {
		return originX;
	}

	public float getWidth() {
		return width;
	}

	public float getOriginY() {
		return originY;
	}

	public boolean hasCache() {
		return cache != null;
	}

	/**
	 * All three indexes must be set for this to return true.
	 */
	public boolean hasPointIndex() {
		return (pointIndex != -1) && (rowIndex != -1) && (columnIndex != -1);
	}

	public int getRowIndex() {
		return rowIndex;
	}

	public int getColumnIndex() {
		return columnIndex;
	}
}
