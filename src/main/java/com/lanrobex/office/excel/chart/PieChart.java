/*
 * Draws a series as connected line segments with optional square markers. Each method steps x
 * across the visible range by plotArea.step, remembers the screen position of the last valid point
 * and draws a line from it to the next valid point, with every point shifted right by half the
 * line width. drawSeries plots stacked sums, drawPercentSeries plots stacked percentages and
 * drawSimple plots raw values. The markers flag, set through setMarkers, decides whether each
 * valid point also gets a filled square.
 */
package com.lanrobex.office.excel.chart;

import android.graphics.Rect;

import java.util.ArrayList;

public class PieChart extends SeriesRenderer {
	/**
	 * Read at every valid point by drawSeries and drawPercentSeries; drawSimple copies it into a
	 * local that it may force on.
	 */
	protected boolean markers = false;

	/**
	 * Requires allSeries, series and plotArea to be non-null. Heights come from stackedSumUpTo,
	 * which includes this series, so each line rides on top of the series before it in the list.
	 */
	@Override
	public void drawSeries(CanvasPainter painter, ArrayList allSeries) {
		if (allSeries != null && series != null && plotArea != null) {
			double x, xEnd;
			float curX = 0.0f, curY = 0.0f;
			float prevX = 0.0f, prevY = 0.0f;
			double val;
			double step = plotArea.step;
			boolean prevPtOK = false;
			float markerSize;
			Rect marker;

			x = plotArea.getFirstVisibleValue();
			xEnd = plotArea.getLastVisibleValue();

			painter.setColor(color);
			painter.paint.setStrokeWidth(2.0f);

			// Markers are squares centred on the point, with a half-side of width/120 of the inner
			// plot rectangle: a plot 600 wide gives a half-side of 5 and a 10-pixel square,
			// truncated to int by Rect.set.
			markerSize = plotArea.plotArea.width()/120;
			marker = new Rect();
			float offset = lineWidth/2;

			while (!(x > xEnd)) {
				// When the current x is invalid, the last valid point is marked, so an isolated
				// point or the end of a line stays visible even with markers off; otherwise a
				// segment is drawn to the current point.
				if (prevPtOK) {
					if (!series.isPointValid(x)) {
						marker.set((int)(prevX-markerSize), (int)(prevY-markerSize), (int)(prevX+markerSize), (int)(prevY + markerSize));
						painter.fillRect(marker, color);
					} else {
						val = stackedSumUpTo(x, allSeries, series);
						painter.drawLine(prevX, prevY, plotArea.valueToX(x)+offset , plotArea.valueToY(val));
					}
				}
				if (!series.isPointValid(x)) {
					prevPtOK = false;
				} else {
					// The current valid point becomes the start of the next segment, and an
					// invalid one clears prevPtOK so no line bridges the gap.
					val = stackedSumUpTo(x, allSeries, series);
					curX = plotArea.valueToX(x)+offset;
					curY = plotArea.valueToY(val);
					prevX = curX;
					prevY = curY;
					prevPtOK = true;
					if (markers) {
						marker.set((int)(prevX-markerSize), (int)(prevY-markerSize), (int)(prevX+markerSize), (int)(prevY + markerSize));
						painter.fillRect(marker, color);
					}
				}
				x += step;
			}
		}
	}

	/**
	 * Same as drawSeries, but heights are percentStackedUpTo, the running share of the column's
	 * total absolute value, so the top series reaches 100 when every value is positive.
	 */
	@Override
	public void drawPercentSeries(CanvasPainter painter, ArrayList allSeries) {
		if (allSeries != null && series != null && plotArea != null) {
			double x, xEnd;
			float curX = 0.0f, curY = 0.0f;
			float prevX = 0.0f, prevY = 0.0f;
			double val;
			double step = plotArea.step;
			boolean prevPtOK = false;
			float markerSize;
			Rect marker;

			x = plotArea.getFirstVisibleValue();
			xEnd = plotArea.getLastVisibleValue();

			painter.setColor(color);
			painter.paint.setStrokeWidth(2.0f);

			markerSize = plotArea.plotArea.width()/120;
			marker = new Rect();
			float offset = lineWidth/2;

			while (!(x > xEnd)) {
				if (prevPtOK) {
					if (!series.isPointValid(x)) {
						marker.set((int)(prevX-markerSize), (int)(prevY-markerSize), (int)(prevX+markerSize), (int)(prevY + markerSize));
						painter.fillRect(marker, color);
					} else {
						val = percentStackedUpTo(x, allSeries, series);
						painter.drawLine(prevX, prevY, plotArea.valueToX(x)+offset, plotArea.valueToY(val));
					}
				}
				if (!series.isPointValid(x)) {
					prevPtOK = false;
				} else {
					val = percentStackedUpTo(x, allSeries, series);
					curX = plotArea.valueToX(x)+offset;
					curY = plotArea.valueToY(val);
					prevX = curX;
					prevY = curY;
					prevPtOK = true;
					if (markers) {
						marker.set((int)(prevX-markerSize), (int)(prevY-markerSize), (int)(prevX+markerSize), (int)(prevY + markerSize));
						painter.fillRect(marker, color);
					}
				}
				x += step;
			}
		}
	}

	public void setMarkers(boolean flag) {
		markers = flag;
	}

	/**
	 * Gives 2 without an axis, otherwise a twentieth of the bounds' width; the drawing methods
	 * size their squares from markerSize instead.
	 */
	@Override
	public float getMarkerSize() {
		return (float)(plotArea == null ? 2.0f : plotArea.getBounds().width()/20);
	}

	/**
	 * Unstacked variant: y comes from series.valueAt(x), so only series and plotArea need to be
	 * set.
	 */
	@Override
	public void drawSimple(CanvasPainter painter) {
		if (series != null && plotArea != null) {
			double x, xEnd;
			float curX = 0.0f, curY = 0.0f;
			float prevX = 0.0f, prevY = 0.0f;
			double val;
			double step = plotArea.step;
			boolean prevPtOK = false;
			float markerSize;
			Rect marker;

			x = plotArea.getFirstVisibleValue();
			xEnd = plotArea.getLastVisibleValue();

			painter.setColor(color);
			painter.paint.setStrokeWidth(2.0f);

			markerSize = plotArea.plotArea.width()/120;
			marker = new Rect();
			float offset = lineWidth/2;

			// A single visible point is always marked, otherwise it would not show
			boolean mark = markers;
			// x+step >= xEnd holds when the visible range covers at most one step: first 3, step 1
			// and last 4 give 4 >= 4, so both points get markers.
			if (x+step >= xEnd) {
				mark = true;
			}

			while (!(x > xEnd)) {
				if (prevPtOK) {
					if (!series.isPointValid(x)) {
						marker.set((int)(prevX-markerSize), (int)(prevY-markerSize), (int)(prevX+markerSize), (int)(prevY + markerSize));
						painter.fillRect(marker, color);
					} else {
						val = series.valueAt(x);
						painter.drawLine(prevX, prevY, plotArea.valueToX(x)+offset , plotArea.valueToY(val));
					}
				}
				if (!series.isPointValid(x)) {
					prevPtOK = false;
				} else {
					val = series.valueAt(x);
					curX = plotArea.valueToX(x)+offset;
					curY = plotArea.valueToY(val);
					prevX = curX;
					prevY = curY;
					prevPtOK = true;
					if (mark) {
						marker.set((int)(prevX-markerSize), (int)(prevY-markerSize), (int)(prevX+markerSize), (int)(prevY + markerSize));
						painter.fillRect(marker, color);
					}
				}
				x += step;
			}
		}
	}
}
