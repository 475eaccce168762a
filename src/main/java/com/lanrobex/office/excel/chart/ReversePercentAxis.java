/*
 * Percent axis built on FormattedNumberAxis that starts reversed and excludes zero. When
 * crossBetween is set, it draws step-area series itself in two passes: first up/down bars for
 * every StepAreaRenderer, then their percent areas, so the areas paint over the bars. With
 * reversed set, both passes run from the last series to the first. Otherwise drawing goes to the
 * superclass, while drawRenderer sends any renderer to drawPercentSeries.
 */
package com.lanrobex.office.excel.chart;

public class ReversePercentAxis extends FormattedNumberAxis {
	public ReversePercentAxis(org.apache.poi.hssf.usermodel.J workbook) {
		super(workbook);
		includeZero = false;
		reversed = true;
	}

	@Override
	protected void drawSeries(CanvasPainter painter) {
		if (crossBetween) {
			if (series != null) {
				int totalCount = series.size();

				// Reverse order changes which series is painted last and therefore ends up on top.
				if (reversed) {

					for (int i = totalCount - 1; i >= 0; --i) {
						DataSeries series2 = (DataSeries) series.get(i);

						if (series2 != null) {
							SeriesRenderer renderer = series2.getRenderer();

							// In crossBetween mode, series whose renderer is not a
							// StepAreaRenderer are not drawn here.
							if ((renderer != null)
									&& ((renderer instanceof StepAreaRenderer))) {
								((StepAreaRenderer) renderer)
										.drawUpDownBarsVertical(painter,
												series);
							}
						}

					}

					// Now draw the area bars.
					for (int i = totalCount - 1; i >= 0; --i) {
						DataSeries series2 = (DataSeries) series.get(i);
						if (series2 != null) {
							SeriesRenderer renderer = series2.getRenderer();
							if ((renderer != null)
									&& ((renderer instanceof StepAreaRenderer))) {
								((StepAreaRenderer) renderer)
										.drawPercentSeries(painter, series);
							}
						}
					}

					// Returning here skips the forward-order passes below.
					return;
				}

				for (int i = 0; i < totalCount; ++i) {
					DataSeries series2 = (DataSeries) series.get(i);

					if (series2 != null) {
						SeriesRenderer renderer = series2.getRenderer();

						if ((renderer != null)
								&& ((renderer instanceof StepAreaRenderer))) {
							((StepAreaRenderer) renderer)
									.drawUpDownBarsVertical(painter, series);
						}
					}

				}

				// Now draw the area bars.
				for (int i = 0; i < totalCount; ++i) {
					DataSeries series2 = (DataSeries) series.get(i);
					if (series2 != null) {
						SeriesRenderer renderer = series2.getRenderer();
						if ((renderer != null)
								&& ((renderer instanceof StepAreaRenderer))) {
							((StepAreaRenderer) renderer).drawPercentSeries(
									painter, series);
						}
					}
				}
			}
		} else
			super.drawSeries(painter);
	}

	@Override
	protected void drawRenderer(SeriesRenderer renderer, CanvasPainter painter) {
		if (renderer != null)
			renderer.drawPercentSeries(painter, series);
	}

	@Override
	public String formatValue(double value) {
		String valueString = Integer.toString((int) value);

		return valueString + "%";
	}

	@Override
	public void updateDataRange() {
		dataMax = 0.0D;
		dataMin = 0.0D;

		axisMin = 0.0D;
		axisMax = 0.0D;

		if (series != null) {
			int count = series.size();

			boolean first = false;

			// The first non-null series seeds the ranges, and later series only widen axisMin and
			// axisMax.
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

			// The scale is fixed at a top of 100 with a step of 20, and computeMaxPercent replaces
			// the minimum found in the loop.
			dataMin = computeMaxPercent();
			dataMax = 100.0d;
			majorUnit = 20.0D;
			layoutPlotArea();
			alignMinToUnit();
			computeBarWidth();
			layoutBars();
		}
	}

	/**
	 * Any positive x divides tickSize by 3, so 6 becomes 2; zero or a negative x leaves it
	 * unchanged.
	 */
	void scaleTickSize(int x) {
		if (x > 0)
			tickSize /= 3.0f;
	}
}
