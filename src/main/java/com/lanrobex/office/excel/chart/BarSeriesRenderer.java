package com.lanrobex.office.excel.chart;

import android.graphics.Rect;

import java.util.ArrayList;

public class BarSeriesRenderer extends SeriesRenderer {
	
	public BarSeriesRenderer() {
		super();
		this.filled = true;
	}

	@Override
	public void drawSeries(CanvasPainter c, ArrayList axisSeries) {
		if (series == null || plotArea == null) {
			return;
		}
		double v = plotArea.getFirstVisibleValue();
		double visibleEnd = plotArea.getLastVisibleValue();
		double step = plotArea.step;
		Rect r = new Rect();

		float w = plotArea.barWidth;
		// Bar occupies the middle half of the slot: a quarter margin each side.
		float innerW = w / 4;

		while (v <= visibleEnd) {
			if (series.isPointValid(v)) {
				// Top of this series' segment is the running stack total up to and including it.
				double base = stackedSumUpTo(v, axisSeries, series);

				float left = plotArea.valueToX(v) + innerW;
				r.set((int) left, (int) plotArea.valueToY(base),
						(int) (left + w - 2 * innerW), (int) plotArea.getZeroY() - 1);
				
				// Negative values map below zero, so top and bottom are swapped to keep the rect
				// non-inverted for fillRect.
				if (r.top > r.bottom) {
					int tmpBottom = r.bottom;
					r.bottom = r.top;
					r.top = tmpBottom;
				}
				c.fillRect(r, color);
			}
			v += step;
		}
	}

	@Override
	public void drawPercentSeries(CanvasPainter c, ArrayList axisSeries) {
		if (series == null || plotArea == null) {
			return;
		}
		double v = plotArea.getFirstVisibleValue();
		double visibleEnd = plotArea.getLastVisibleValue();
		double step = plotArea.step;
		Rect r = new Rect();

		float w = plotArea.barWidth;
		float innerW = w / 4;

		while (v <= visibleEnd) {
			if (series.isPointValid(v)) {
				// Percent stacks plot the cumulative share instead of the raw value.
				double base = percentOfTotal(v, axisSeries, series);

				float left = plotArea.valueToX(v) + innerW;
				r.set((int) left, (int) plotArea.valueToY(base),
						(int) (left + w - 2 * innerW), (int) plotArea.getZeroY() - 1);
				if (r.top > r.bottom) {
					int tmpBottom = r.bottom;
					r.bottom = r.top;
					r.top = tmpBottom;
				}
				c.fillRect(r, color);
			}
			v += step;
		}
	}

	@Override
	protected double stackedSumUpTo(double v, ArrayList axisSeries, DataSeries ds) {
		// Sum up the stack. Only
		// sum up values which are either
		// positive or negative (depending on what side we're on)
		// This implies that the total graph height is a sum from
		// both sides of the plotArea.
		double base = 0;
		if (axisSeries == null) {
			return 0.0;
		}
		int serieses = axisSeries.size();
		boolean onNegativeSide = false;
		// The side is chosen by this series' own value; only values on that same side build its
		// stack.
		if (ds.valueAt(v) < 0) {
			onNegativeSide = true;
		}

		for (int i = 0; i < serieses; i++) {
			DataSeries dds = (DataSeries) axisSeries.get(i);
			if (dds != null) {
				double cVal = dds.valueAt(v);
				if (cVal < 0) {
					// we only add it if it's the same side as the
					// series we started out with
					if (onNegativeSide) {
						base += cVal;
					}
				} else {
					// positive value
					if (!onNegativeSide) {
						base += cVal;
					} else {
						// Never true here, since this branch only runs when cVal is non-negative.
						if (cVal < 0 && onNegativeSide) {
							base += cVal;
						}
					}
				}
			}
			// Series are summed in list order up to ds, so earlier series sit beneath it.
			if (dds == ds) {
				// we've reached where we started. get out.
				break;
			}
		}
		return base;
	}

	@Override
	protected double percentOfTotal(double v, ArrayList axisSeries,
			DataSeries ds) {
		// Sum up the stack. Only
		// sum up values which are either
		// positive or negative (depending on what side we're on)
		// This implies that the total graph height is a sum from
		// both sides of the plotArea.
		double base = 0;
		double sum = 0;
		if (axisSeries == null) {
			return 0.0;
		}
		int serieses = axisSeries.size();
		boolean onNegativeSide = false;
		if (ds.valueAt(v) < 0) {
			onNegativeSide = true;
		}

		boolean seenIt = false;
		for (int i = 0; i < serieses; i++) {
			DataSeries dds = (DataSeries) axisSeries.get(i);
			if (dds != null) {
				double cVal = dds.valueAt(v);
				if (!seenIt) {
					if (cVal < 0) {
						// we only add it if it's the same side as the
						// series we started out with
						if (onNegativeSide) {
							base += cVal;
						}
					} else {
						// positive value
						if (!onNegativeSide) {
							base += cVal;
						}
					}
				}
				if (cVal < 0) {
					cVal = -cVal;
				}
				// we add anyway
				sum += cVal;
			}
			if (dds == ds) {
				// series after this one only count toward the total
				seenIt = true;
			}
		}
		if (sum == 0) {
			return 0.0;
		}
		return (base * 100) / sum;
	}

	@Override
	public void drawSimple(CanvasPainter c) {
		if (series == null || plotArea == null) {
			return;
		}
		double v = plotArea.getFirstVisibleValue();
		double visibleEnd = plotArea.getLastVisibleValue();
		double step = plotArea.step;
		Rect r = new Rect();

		while (v <= visibleEnd) {
			if (series.isPointValid(v)) {
				double cVal = series.valueAt(v);
				// Unstacked drawing uses the offset and width set by layoutBars, not the quarter
				// margins of drawBars.
				float left = plotArea.valueToX(v) + baseOffset;
				r.set((int) left, (int) plotArea.valueToY(cVal),
						(int) (left + lineWidth),
						(int) plotArea.getZeroY() - 1);
				if (r.top > r.bottom) {
					int tmpBottom = r.bottom;
					r.bottom = r.top;
					r.top = tmpBottom;
				}
				c.fillRect(r, color);
			}
			v += step;
		}
	}
	
	@Override
	public float getMarkerSize() {
		// Without an plotArea a fixed width of 2 is returned; otherwise one twentieth of the plotArea
		// bounds width.
		return (plotArea == null ) ? 2 : plotArea.getBounds().width()/20;
	}

}
