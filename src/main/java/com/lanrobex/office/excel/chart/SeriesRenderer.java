/*
 * Holds one series' drawing state and the stacking arithmetic its subclasses share. Callers set
 * the series, axis, color and offsets through the setters before drawing, and subclasses override
 * the draw methods, which do nothing here. The helpers walk allSeries in list order, skip null
 * entries and stop or switch at lastSeries, compared by reference. If lastSeries is not in the
 * list, the summing helpers include every series.
 */
package com.lanrobex.office.excel.chart;

import java.util.ArrayList;

public class SeriesRenderer {
	protected boolean filled = false;
	protected int color = 0xff000000;
	protected float lineWidth = 1.0f;
	protected DataSeries series = null;
	protected ChartAxis plotArea = null;
	protected float baseOffset = 0.0f;
	protected float startOffset = 0.0f;
	protected float endOffset = 0.0f;
	
	/**
	 * Sums the series strictly before lastSeries: values 2, 3, 5 with the second as lastSeries
	 * give 2. A null list gives 0.
	 */
	protected double cumulativeValue(double x, ArrayList allSeries, DataSeries lastSeries) {
		double accum = 0.0;
		if (allSeries != null) {
			DataSeries ser;
			for (int i = 0, len = allSeries.size(); i < len; i++) {
				ser = (DataSeries)allSeries.get(i);
				if (ser == lastSeries) {
					break;
				}
				if (ser != null) {
					accum += ser.valueAt(x);
				}
			}
		}
		return accum;
	}
	
	/**
	 * Gives the percent of the column total reached below lastSeries. accum adds the signed values
	 * before lastSeries, while total adds the magnitude of every non-null series, later ones too.
	 * Values 2, -3, 5 with the third as lastSeries give 100 * -1 / 10 = -10. A zero total returns
	 * 0 instead of dividing.
	 */
	protected double percentOfTotal(double x, ArrayList allSeries, DataSeries lastSeries) {
		double accum = 0.0;
		double total = 0.0;
		double val = 0.0;
		boolean pastName = false;
		
		if (allSeries != null) {
			DataSeries ser;
			for (int i = 0, len = allSeries.size(); i < len; i++) {
				ser = (DataSeries)allSeries.get(i);
				if (ser == lastSeries) {
					pastName = true;
				}
				if (ser != null) {
					val = ser.valueAt(x);
					if (!pastName) {
						accum += val;
					}
					if (val < 0) {
						val = -val;
					}
					total += val;
				}
			}
			return (total == 0) ? 0.0 : 100 * accum / total;
		}
		return 0.0;
	}

	/**
	 * Like percentOfTotal, but lastSeries is added before pastName is set, so its own value
	 * counts: values 2, 3, 5 with the second as lastSeries give 50.
	 */
	protected double percentStackedUpTo(double x, ArrayList allSeries, DataSeries lastSeries) {
		double accum = 0.0;
		double total = 0.0;
		double val = 0.0;
		boolean pastName = false;
		
		if (allSeries != null) {
			DataSeries ser;
			for (int i = 0, len = allSeries.size(); i < len; i++) {
				ser = (DataSeries)allSeries.get(i);
				if (ser != null) {
					val = ser.valueAt(x);
					if (!pastName) {
						accum += val;
					}
					if (val < 0) {
						val = -val;
					}
					total += val;
				}
				if (ser == lastSeries) {
					pastName = true;
				}
			}
			return (total == 0) ? 0.0 : 100 * accum / total;
		}
		return 0.0;
	}
	
	
	public void setSeries(DataSeries ser) {
		series = ser;
	}
	
	public void setPlotArea(ChartAxis axis) {
		plotArea = axis;
	}

	public void setBaseOffset(float off) {
		baseOffset = off;
	}

	public void setStartOffset(float off) {
		startOffset = off;
	}

	public void setEndOffset(float off) {
		endOffset = off;
	}
	
	public void setColor(int col) {
		color = col;
	}
	
	public void setLineWidth(float width) {
		lineWidth = width;
	}

	public float getLineWidth() {
		return lineWidth;
	}
	
	public boolean isFilled() {
		return filled;
	}
	
	public boolean isHorizontal() {
		return false;
	}
	
	/**
	 * True when lastSeries is the last series in the list with a valid point at x whose value has
	 * the same sign as lastSeries's, with zero counting as positive. Values 3, -2, 5 make it true
	 * only for the second and third series. An invalid point at x or a null list gives false.
	 */
	protected boolean isHighestAt(double x, ArrayList allSeries, DataSeries lastSeries) {
		DataSeries posHighest = null;
		DataSeries negHighest = null;
		DataSeries ser;
		double val;
		double curVal;
		int i, len;
		
		if (allSeries != null) {
			len =  allSeries.size();
			if (lastSeries.isPointValid(x)) {
				val = lastSeries.valueAt(x);
				for (i = 0; i < len; i++) {
					ser = (DataSeries)allSeries.get(i);
					if (ser != null && ser.isPointValid(x)) {
						curVal = ser.valueAt(x);
						if (val >= 0 && curVal >= 0) {
							posHighest = ser;
						}
						if (val < 0 && curVal < 0) {
							negHighest = ser;
						}
					}
				}
				return (posHighest == lastSeries || negHighest == lastSeries);
			}				
		}
		return false;	
	}
	
	/**
	 * Inclusive counterpart of cumulativeValue: lastSeries is added before the loop stops, so 2,
	 * 3, 5 with the second as lastSeries give 5.
	 */
	protected double stackedSumUpTo(double x, ArrayList allSeries, DataSeries lastSeries) {
		double accum = 0.0;
		DataSeries ser;
		if (allSeries != null) {
			for (int i = 0, len = allSeries.size(); i < len; i++) {
				ser = (DataSeries)allSeries.get(i);
				if (ser != null) {
					accum += ser.valueAt(x);
				}
				if (ser == lastSeries) {
					break;
				}
			}
		}
		return accum;
	}
	
	/**
	 * A null list counts as true; otherwise only the final element is compared, by reference.
	 */
	protected boolean isLastSeries(ArrayList allSeries, DataSeries lastSeries) {
		if (allSeries != null) {
			return ((DataSeries)allSeries.get(allSeries.size() - 1)) == lastSeries;
		} else {
			return true;
		}
	}

	/**
	 * Default for subclasses that do not override it.
	 */
	public float getMarkerSize() {
		return 5.0f;		
	}

	public void drawSimple(CanvasPainter painter) {
	}

	public void drawSeries(CanvasPainter painter, ArrayList allSeries) {
	}

	public void drawPercentSeries(CanvasPainter painter, ArrayList allSeries) {
	}
	
}
