/*
 * Percent value axis: every renderer draws through drawPercentSeries, labels are whole numbers
 * followed by "%", and updateDataRange fixes the top of the scale at 100 with steps of 20.
 */
package com.lanrobex.office.excel.chart;

import org.apache.poi.hssf.usermodel.J;

public class PercentAxis extends FormattedAxis2 {
	public PercentAxis(J workbook) {
		super(workbook);
		includeZero = false;
		reversed = true;
	}

	@Override
	protected void drawRenderer(SeriesRenderer renderer, CanvasPainter painter) {
		if (renderer != null)
			renderer.drawPercentSeries(painter, series);
	}

	@Override
	public String formatValue(double value) {
		// The cast truncates toward zero, so 37.9 is shown as "37%".
		String valueString = Integer.toString((int) value);

		return valueString + "%";
	}

	@Override
	public void updateDataRange() {
		boolean first = false;

		dataMax = 0.0d;
		dataMin = 0.0d;

		axisMin = 0.0d;
		axisMax = 0.0d;

		// The first non-null series seeds the axis and data range, and later series only widen the
		// axis range.
		if (series != null) {
			int count = series.size();

			for (int i = 0; i < count; ++i) {
				DataSeries series2 = (DataSeries) series.get(i);

				if (series2 != null) {
					if (first) {
						if (axisMin > series2.getMinX())
							axisMin = series2.getMinX();
						if (axisMax < series2.getMaxX())
							axisMax = series2.getMaxX();
					} else {
						first = true;
						axisMin = series2.getMinX();
						axisMax = series2.getMaxX();
						dataMin = series2.getDataMin();
						dataMax = series2.getDataMax();
					}
				}
			}

			// The data range found in the loop is replaced here, and only axisMin and axisMax from
			// the series remain. The layout steps run in this order once the scale is fixed.
			dataMin = computeMaxPercent();
			dataMax = 100.0d;
			majorUnit = 20.0D;
			layoutPlotArea();
			alignMinToUnit();
			computeBarWidth();
			layoutBars();
		}
	}
}
