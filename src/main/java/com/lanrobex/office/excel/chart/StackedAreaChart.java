/*
 * Chart axis for stacked series that draws step-area renderers in two passes and sizes its value
 * range for stacking. The constructor sets reversed, so series are drawn from the last in the list
 * to the first. updateDataRange widens the range out from zero to cover every series and then runs
 * the layout steps.
 */
package com.lanrobex.office.excel.chart;

public class StackedAreaChart extends FormattedNumberAxis {

	public StackedAreaChart(org.apache.poi.hssf.usermodel.J work) {
		super(work);
		reversed = true;
	}

	@Override
	protected void drawSeries(CanvasPainter painter) {
		DataSeries ser;
		SeriesRenderer ren;

		// With crossBetween set, only series whose renderer is a StepAreaRenderer are drawn here.
		// Every up/down bar is painted in a first pass, before any area, so the areas are painted
		// over them. Otherwise the superclass draws.
		if (crossBetween) {
			if (series != null) {
				int len = series.size();
				int i;
				if (reversed) {
					for (i = len - 1; i >= 0; i--) {
						ser = (DataSeries)series.get(i);
						if (ser != null) {
							ren = ser.getRenderer();
							if (ren != null && ren instanceof StepAreaRenderer) {
								((StepAreaRenderer)ren).drawUpDownBars(painter, series);
							}
						}
					}
					for (i = len - 1; i >= 0; i--) {
						ser = (DataSeries)series.get(i);
						if (ser != null) {
							ren = ser.getRenderer();
							if (ren != null && ren instanceof StepAreaRenderer) {
								((StepAreaRenderer)ren).drawSeries(painter, series);
							}
						}
					}
				} else {
					for (i = 0; i < len; i++) {
						ser = (DataSeries)series.get(i);
						if (ser != null) {
							ren = ser.getRenderer();
							if (ren != null && ren instanceof StepAreaRenderer) {
								((StepAreaRenderer)ren).drawUpDownBars(painter, series);
							}
						}
					}
					for (i = 0; i < len; i++) {
						ser = (DataSeries)series.get(i);
						if (ser != null) {
							ren = ser.getRenderer();
							if (ren != null && ren instanceof StepAreaRenderer) {
								((StepAreaRenderer)ren).drawSeries(painter, series);
							}
						}
					}
				}
			}
		} else {
			super.drawSeries(painter);
		}
	}



	/**
	 * Passes the whole series list so the renderer can stack against the series before it.
	 */
	@Override
	protected void drawRenderer(SeriesRenderer ren, CanvasPainter painter) {
		if (ren != null) {
			ren.drawSeries(painter, series);
		}
	}

	@Override
	public void updateDataRange() {
		DataSeries ser;

		// Starting at 0 keeps zero inside the ranges, since the loop only lowers axisMin and
		// dataMin and raises axisMax.
		dataMax = 0.0;
		dataMin = 0.0;
		axisMax = 0.0;
		axisMin = 0.0;

		if (series != null) {
			for (int i = 0, len = series.size(); i < len; i++) {
				ser = (DataSeries)series.get(i);
				if (ser != null) {
					if (axisMin > ser.getMinX()) {
						axisMin = ser.getMinX();
					}
					if (axisMax < ser.getMaxX()) {
						axisMax = ser.getMaxX();
					}
					if (dataMin > ser.getDataMin()) {
						dataMin = ser.getDataMin();
					}
					// Starting from 0, dataMax adds each series' maximum as an upper bound for the
					// stacked total: maxima 4 and 6 give 10.
					dataMax += ser.getDataMax();
				}
			}

			// dataMin is then replaced by minStackedValue(). A null list skips this whole block,
			// leaving all four values at 0 with no layout.
			dataMin = minStackedValue();
			computeMajorUnit();
			layoutPlotArea();
			alignMinToUnit();
			computeBarWidth();
			layoutBars();
		}
	}

	/**
	 * Three series with a tickSize of 12 end with 4.
	 */
	@Override
	void scaleTickSize(int seriesCount) {
		// More than one series cuts tickSize to a third; a single series keeps the full width.
		if (seriesCount > 1) {
			tickSize /= 3;
		}
	}
}
