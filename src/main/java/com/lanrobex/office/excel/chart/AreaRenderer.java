/*
 * Fills a series as a strip of quadrilaterals across the visible x range, one quad for each pair
 * of consecutive valid points. Each draw method walks x from the axis's first to last visible
 * value in steps of plotArea.step and keeps the screen coordinates of the previous valid point. An
 * invalid point breaks the strip, so no quad spans the gap. drawSeries and drawPercentSeries fill
 * the band between the series below and this series's own top, while drawSimple fills down to the
 * zero line.
 */
package com.lanrobex.office.excel.chart;

import android.graphics.Path;

import java.util.ArrayList;

public class AreaRenderer extends SeriesRenderer {
	/**
	 * Draws nothing unless both series and plotArea are set. At each x the lower edge is
	 * cumulativeValue (the series before this one) and the upper edge is stackedSumUpTo (including
	 * this one), so with 2 and 3 in the first two series the second fills from 2 up to 5.
	 */
	@Override
	public void drawSeries(CanvasPainter painter, ArrayList allSeries) {
		if (series != null && plotArea != null) {
			double x, xEnd;
			float curX = 0.0f, curYStacked = 0.0f, curY = 0.0f;
			float prevX = 0.0f, prevYStacked = 0.0f, prevY = 0.0f;
			double valStacked, val;
			double step = plotArea.step;
			boolean prevPtOK = false;
			Path path = new Path();

			x = plotArea.getFirstVisibleValue();
			xEnd = plotArea.getLastVisibleValue();

			painter.setColor(color);
			painter.paint.setStrokeWidth(2.0f);

			float nroffset = 0;

			while (x <= xEnd) {
				// A quad is filled only when both the previous and the current x are valid, so the
				// first valid point of each run only seeds the prev values.
				if (prevPtOK && series.isPointValid(x)) {
					valStacked = stackedSumUpTo(x, allSeries, series);
					val = cumulativeValue(x, allSeries, series);

					curX = plotArea.valueToX(x)+nroffset ;
					curYStacked = plotArea.valueToY(valStacked);
					curY = plotArea.valueToY(val);

					// The path runs previous bottom, previous top, current top, current bottom and
					// back, which closes the band between the two edges; reset drops the previous
					// quad's points.
					path.reset();
					path.moveTo(prevX, prevY);
					path.lineTo(prevX, prevYStacked);
					path.lineTo(curX, curYStacked);
					path.lineTo(curX, curY);
					path.lineTo(prevX, prevY);
					painter.fillPath(path, color);
				}
				// A valid current point becomes the next quad's start, and an invalid one clears
				// prevPtOK so the next valid point begins a new run.
				if (!series.isPointValid(x)) {
					prevPtOK = false;
				} else {
					valStacked = stackedSumUpTo(x, allSeries, series);
					val = cumulativeValue(x, allSeries, series);

					prevX = plotArea.valueToX(x)+nroffset;
					prevYStacked = plotArea.valueToY(valStacked);
					prevY = plotArea.valueToY(val);
					prevPtOK = true;
				}
				x += step;
			}
		}
	}

	/**
	 * Same walk as drawSeries, but in percent of the column total: the lower edge is
	 * percentOfTotal and the upper edge is percentStackedUpTo. With column values 2, 3 and -5 the
	 * total of magnitudes is 10, so the second series fills from 20 to 50.
	 */
	@Override
	public void drawPercentSeries(CanvasPainter painter, ArrayList allSeries) {
		if (series != null && plotArea != null) {
			double x, xEnd;
			float curX = 0.0f, curYStacked = 0.0f, curY = 0.0f;
			float prevX = 0.0f, prevYStacked = 0.0f, prevY = 0.0f;
			double valStacked, val;
			double step = plotArea.step;
			boolean prevPtOK = false;
			Path path = new Path();

			x = plotArea.getFirstVisibleValue();
			xEnd = plotArea.getLastVisibleValue();

			painter.setColor(color);
			painter.paint.setStrokeWidth(2.0f);

			float nroffset = 0;

			while (!(x > xEnd)) {
				if (prevPtOK && series.isPointValid(x)) {
					valStacked = percentStackedUpTo(x, allSeries, series);
					val = percentOfTotal(x, allSeries, series);

					curX = plotArea.valueToX(x)+nroffset ;
					curYStacked = plotArea.valueToY(valStacked);
					curY = plotArea.valueToY(val);

					path.reset();
					path.moveTo(prevX, prevY);
					path.lineTo(prevX, prevYStacked);
					path.lineTo(curX, curYStacked);
					path.lineTo(curX, curY);
					path.lineTo(prevX, prevY);
					painter.fillPath(path, color);
				}
				if (!series.isPointValid(x)) {
					prevPtOK = false;
				} else {
					valStacked = percentStackedUpTo(x, allSeries, series);
					val = percentOfTotal(x, allSeries, series);

					prevX = plotArea.valueToX(x)+nroffset;
					prevYStacked = plotArea.valueToY(valStacked);
					prevY = plotArea.valueToY(val);
					prevPtOK = true;
				}
				x += step;
			}
		}
	}

	
	/**
	 * Gives 2 without an axis, otherwise one twentieth of the width of plotArea.getBounds().
	 */
	@Override
	public float getMarkerSize() {
		return (float)(plotArea == null ? 2.0f : plotArea.getBounds().width()/20);
	}
	
	/**
	 * Unstacked fill: each quad joins the previous and current value points to the zero line, and
	 * takes values from series.valueAt directly instead of the stacking helpers.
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
			Path path = new Path();

			x = plotArea.getFirstVisibleValue();
			xEnd = plotArea.getLastVisibleValue();

			painter.setColor(color);
			painter.paint.setStrokeWidth(2.0f);

			float nroffset = 0;

			while (x <= xEnd) {
				if (prevPtOK && series.isPointValid(x)) {
					val = series.valueAt(x);

					curX = plotArea.valueToX(x)+nroffset ;
					curY = plotArea.valueToY(val);

					path.reset();
					path.moveTo(prevX, prevY);
					path.lineTo(curX, curY);
					// The baseline edge sits at getZeroY() minus one pixel rather than on the zero
					// line itself.
					path.lineTo(curX, plotArea.getZeroY()-1);
					path.lineTo(prevX, plotArea.getZeroY()-1);
					path.lineTo(prevX, prevY);
					painter.fillPath(path, color);
				}
				if (!series.isPointValid(x)) {
					prevPtOK = false;
				} else {
					val = series.valueAt(x);
					prevX = plotArea.valueToX(x)+nroffset;
					prevY = plotArea.valueToY(val);
					prevPtOK = true;
				}
				x += step;
			}
		}
	}
}
