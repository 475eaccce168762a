/*
 * Stores one chart series: three cell ranges (series, category, value), per-point values and
 * colours in growable lists, and line and colour settings. The setters index those lists by point
 * number and pad any gap with empty holders, while the getters return 0 for an index outside the
 * list. Cell counts come from a valid range, otherwise from how many values have been set.
 */
package com.lanrobex.office.excel.chart;

import java.util.ArrayList;

import org.apache.poi.hssf.util.f;

/**
 * Class used for representing a series model
 */
public class SeriesModel {
	protected int foregroundColor = 0xff000000;
	protected int thickness = 0;
	protected boolean hasMarker = false;
	/**
	 * Both flags start true and are cleared only by setForegroundColor and setBackgroundColor
	 * respectively, so callers can tell an explicit colour from the default.
	 */
	protected boolean foregroundAuto = true;
	protected boolean backgroundAuto = true;
	protected CellRangeRef seriesRange = new CellRangeRef();
	protected ArrayList pointColors = null;
	protected int backgroundColor = 0xff000000;
	protected String title = null;
	protected CellRangeRef categoryRange = new CellRangeRef();
	protected CellRangeRef valueRange = new CellRangeRef();
	/**
	 * Stays null until setValue is first called with a non-negative index, so getValueCount and
	 * getCellCount can return 0.
	 */
	protected ArrayList values = null;

	public SeriesModel() {
	}

	public int getSeriesFirstColumn() {
		return seriesRange.firstColumn;
	}

	/**
	 * Counts cells as (lastRow - firstRow + 1) * (lastColumn - firstColumn + 1) on CellRangeRef,
	 * matching getCellCount. Without a valid range it falls back to getCellCount.
	 */
	public int getSeriesCellCount() {
		int rc = 0;
		if ((seriesRange != null) && (seriesRange.isValid())) {
			// Example: rows 2 to 5 and columns 1 to 3 give (5 - 2 + 1) * (3 - 1 + 1) = 12 cells.
			rc = seriesRange.lastRow - seriesRange.firstRow + 1;
			rc *= (seriesRange.lastColumn - seriesRange.firstColumn + 1);
		} else {
			rc = getCellCount();
		}
		return rc;
	}

	public int getSeriesLastColumn() {
		return seriesRange.lastColumn;
	}

	public int getSeriesSheetIndex() {
		return seriesRange.sheetIndex;
	}

	public int getSeriesFirstRow() {
		return seriesRange.firstRow;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public int getPointColorCount() {
		return (pointColors != null) ? pointColors.size() : 0;
	}

	public int getCellCount() {
		int rc;
		if ((valueRange != null) && (valueRange.isValid())) {
			rc = valueRange.lastRow - valueRange.firstRow + 1;
			rc *= (valueRange.lastColumn - valueRange.firstColumn + 1);
		} else {
			// Returns zero when there is no valid range and no value has ever been set, since values is
			// then null.
			rc = getValueCount();
		}
		return rc;
	}

	public int getValueRangeLastRow() {
		return valueRange.lastRow;
	}

	public int getValueRangeFirstColumn() {
		return valueRange.firstColumn;
	}

	public int getValueRangeLastColumn() {
		return valueRange.lastColumn;
	}

	public int getValueRangeSheetIndex() {
		return valueRange.sheetIndex;
	}

	public int getValueRangeFirstRow() {
		return valueRange.firstRow;
	}

	public int getValueCount() {
		return (values != null) ? values.size() : 0;
	}

	public boolean isForegroundAuto() {
		return foregroundAuto;
	}

	public boolean isBackgroundAuto() {
		return backgroundAuto;
	}

	public boolean hasSeriesRange() {
		return (seriesRange.isValid());
	}

	public boolean hasMarker() {
		return hasMarker;
	}

	public boolean hasValueRange() {
		return (valueRange.isValid());
	}

	public String getTitle() {
		return title;
	}

	public CellRangeRef getCategoryRange() {
		return this.categoryRange;
	}

	/**
	 * Returns null unless the category range is valid; getValueRef and getSeriesRef follow the
	 * same rule.
	 */
	public f getCategoryRef() {
		f rc = null;
		if ((categoryRange != null) && (categoryRange.isValid())) {
			rc = categoryRange.toRange();
		}
		return rc;
	}

	public CellRangeRef getValueRange() {
		return this.valueRange;
	}

	public f getValueRef() {
		f rc = null;
		if ((valueRange != null) && (valueRange.isValid())) {
			rc = valueRange.toRange();
		}
		return rc;
	}

	public CellRangeRef getSeriesRange() {
		return this.seriesRange;
	}

	public f getSeriesRef() {
		f rc = null;
		if ((seriesRange != null) && (seriesRange.isValid())) {
			rc = seriesRange.toRange();
		}
		return rc;
	}

	public int getForegroundColor() {
		return this.foregroundColor;
	}

	public int getThickness() {
		return thickness;
	}

	public int getSeriesLastRow() {
		return seriesRange.lastRow;
	}

	public void setPointColor(int inPt, int inColor) {
		if (inPt >= 0) {
			if (pointColors == null) {
				pointColors = new ArrayList();
			}
		}
		int s;
		// Pads with new ColorPoint entries up to inPt, leaving s at the larger of the old size and
		// inPt; for example size 2 and inPt 4 add entries 2 and 3.
		for (s = pointColors.size(); s < inPt; s++) {
			ColorPoint pt = new ColorPoint();
			pointColors.add(pt);
		}
		// s equal to inPt means the list now ends just before inPt, so a new entry is appended; a
		// smaller inPt updates the existing entry in place.
		if (s != inPt) {
			if (inPt < s) { // replace
				ColorPoint pt = (ColorPoint) pointColors.get(inPt);
				pt.color = inColor;
				pt.hasValue = true;
			}
		} else {
			ColorPoint pt = new ColorPoint();
			pt.color = inColor;
			pt.hasValue = true;
			pointColors.add(pt);
		}

	}

	public void setTitle(String inTitle) {
		// Cleared first so that a null argument removes any previous title.
		title = null;
		if (inTitle != null) {
			title = new String(inTitle);
		}
	}

	public void setHasMarker(boolean state) {
		this.hasMarker = state;
	}

	public void setValue(int inPt, double inValue) {
		if (inPt >= 0) {
			if (values == null) {
				values = new ArrayList();
			}
		}
		int vecSize;
		// Same padding scheme as setPointColor: gaps become ValueHolder entries whose hasValue
		// this method never sets.
		for (vecSize = values.size(); vecSize < inPt; vecSize++) {
			ValueHolder pt = new ValueHolder();
			values.add(pt);
		}
		if (vecSize != inPt) { // replace
			if (inPt < vecSize) {
				ValueHolder pt = (ValueHolder) values.get(inPt);
				pt.value = inValue;
				pt.hasValue = true;
			}
		} else {
			ValueHolder pt = new ValueHolder();
			pt.value = inValue;
			pt.hasValue = true;
			values.add(pt);
		}

	}

	/**
	 * Calls setFromRange on the existing CellRangeRef instead of replacing the field, as do the
	 * category and value setters.
	 */
	public void setSeriesRef(f inRef) {
		seriesRange.setFromRange(inRef);
	}

	public void setCategoryRef(f inRef) {
		categoryRange.setFromRange(inRef);
	}

	public void setValueRef(f inRef) {
		valueRange.setFromRange(inRef);
	}

	public int getPointColor(int inPt) {
		int rc = 0;
		if (pointColors != null) {
			if (inPt >= 0) {
				int vecSize = pointColors.size();
				if (inPt < vecSize) {
					ColorPoint v = (ColorPoint) pointColors.get(inPt);
					// An entry whose hasValue is false reads 0, the same as an index outside the
					// list or a null list.
					if (v.hasValue) {
						rc = v.color;
					}
				}
			}
		}
		return rc;
	}

	public double getValue(int inPt) {
		double rc = 0.0;
		if (values != null) {
			if (inPt >= 0) {
				int vecSize = values.size();
				if (inPt < vecSize) {
					ValueHolder v = (ValueHolder) values.get(inPt);
					// Unlike getPointColor this ignores hasValue, so a padded ValueHolder returns
					// whatever value it was built with.
					if (v != null) {
						rc = v.value;
					}
				}
			}
		}
		return rc;
	}

	public void setForegroundColor(int inColor) {
		foregroundColor = inColor;
		foregroundAuto = false;
	}

	public void setThickness(int inTh) {
		thickness = inTh;
	}

	public void setBackgroundColor(int inColor) {
		backgroundColor = inColor;
		backgroundAuto = false;
	}
}
