/*
 * Draws the legend for a single series, one entry per valid point, and draws the chart by handing
 * the first series to its renderer's drawSimple. drawLegend sizes its columns with
 * measureMaxLabelWidth, lays entries out left to right and then downward, and draws a colored
 * marker square and truncated text for each entry. Both drawLegend and measureMaxLabelWidth use a
 * 1-based position when getLabel returns null. Only the first series in the list is read.
 */
package com.lanrobex.office.excel.chart;

import android.graphics.Canvas;
import android.graphics.Rect;

public class SeriesLabelRenderer extends ChartAxis
{
	public SeriesLabelRenderer()
	{
	}

	@Override
	public void drawLegend(Canvas canvas, android.graphics.Rect rect,int style) {
		float endOffset = 0.0F;
		CanvasPainter painter = null;
		float labelLeft = 0.0F;
		float tmp = 0.0F;
		float labelTop = 0.0F;
		float labelWidth = 0.0F;
		float labelHeight = 0.0F;
		float lineHeight = 0.0F;
		int increment = 0;
		int colsPerRow = 0;
		int rowsPerColumn = 0;
		int col = 0;
		int row = 0;
		int count = 0;
		int cols = 0;
		android.graphics.Rect markerRect = null;
		DataSeries rs = null;

		double iter = 0.0D;
		Rect background;
		if ((this.series != null) && (this.series.size() > 0)) {
			rs = (DataSeries) this.series.get(0);
			if (rs != null) {
				// The number of steps on the axis, e.g. axisMin 0, axisMax 9 and step 1 give 9; it
				// only decides how many columns are needed.
				count = (int) ((this.axisMax - this.axisMin) / this.step);
				painter = new CanvasPainter(canvas);
				float textSize = getLegendTextSize();
				painter.setNormalTypeface();
				painter.setTextSize(textSize);
				painter.setTextColor(this.textColor);
				labelHeight = -painter.getAscent();
				// Width of one legend column: three label heights for the marker and gaps, plus
				// the widest label.
				tmp = 3.0F * labelHeight + measureMaxLabelWidth(painter, rect);
				cols = (int) (rect.width() / tmp);
				lineHeight = painter.getFontSpacing();
				if (cols != 0) {
					// The number of lines that fit in rect, less one, is how many entries one
					// column holds.
					rowsPerColumn = (int) (rect.height() / lineHeight) - 1;
					// Use only as many columns as the entries need
					colsPerRow = 1;
					increment = rowsPerColumn;
					// For count 10 and 4 rows per column, the loop stops at 3 columns (capacity
					// 12), unless cols limits it sooner.
					while ((colsPerRow < cols) && (increment < count)) {
						colsPerRow++;
						increment += rowsPerColumn;
					}
					// Style 0 puts the block at the left with half a label height of margin, style
					// 2 centers it, and any other style pushes it to the right edge; it is clamped
					// to rect.left below.
					switch (style) {
					case 0:
						endOffset = rect.left + labelHeight / 2.0F;
						break;
					case 2:
						endOffset = rect.left + (rect.width() - colsPerRow * tmp) / 2.0F;
						break;
					default:
						endOffset = rect.left + (rect.width() - colsPerRow * tmp);
					}

					if (endOffset < rect.left)
						endOffset = rect.left;
				} else {
					colsPerRow = 1;
					endOffset = rect.left + labelHeight / 2.0F;
				}

				row = 1;
				col = 0;
				markerRect = new android.graphics.Rect();
				iter = this.axisMin;
			}
		}

		// If there is no usable first series, rs is null and nothing is drawn.
		if (rs == null)
			return;
		while (iter <= this.axisMax) {
			if (rs.isPointValid(iter)) {
				String text = getLabel(iter);
				if (text == null) {
					// Falls back to the 1-based position, e.g. iter 2 with axisMin 0 gives "3".
					text = Integer.toString((int)(1.0D + (iter - this.axisMin)));
				}
				// The marker is a square with side labelHeight, and the text baseline sits at its
				// bottom, half a label height to its right.
				markerRect.left = (int)(endOffset + col * tmp);
				markerRect.top = (int)(rect.top + lineHeight / 2.0F + (row - 1) * lineHeight);
				markerRect.bottom = (int)(markerRect.top + labelHeight);
				markerRect.right = (int)(markerRect.left + labelHeight);
				painter.fillRect(markerRect, rs.colorAt(iter, this));

				labelLeft = markerRect.right + labelHeight / 2.0F;
				labelTop = markerRect.bottom;
				labelWidth = rect.right - labelLeft;
				painter.drawTruncatedText(text, labelLeft, labelTop, labelWidth);

				// Entries fill a row before moving down a line.
				col++;
				if (col >= colsPerRow) {
					col = 0;
					row++;
				}
			}
			iter += this.step;
		}
		// A partly filled last row still counts toward the background height.
		if ((col < colsPerRow) && (col > 0)) {
			row++;
		}
		background = new android.graphics.Rect();
		background.left = (int)(endOffset - labelHeight / 2.0F) - 1;
		background.top = (rect.top - 1);
		background.right = (int)(background.left + colsPerRow * tmp) + 1;
		background.bottom = (int)(rect.top + row * lineHeight) + 1;

		// The background is filled only when it ends inside rect at both the bottom and the right.
		if ((background.bottom < rect.bottom) && (background.right < rect.right))
			fillLegendBackground(painter, background);
	}

	@Override
	protected void drawSeries(CanvasPainter painter) {
		// A null painter is rejected with an AssertionError; only the first series' renderer
		// draws, through drawSimple.
		if (painter == null)
			throw new AssertionError();

		if ((this.series == null) || (this.series.size() == 0))
			return;
		DataSeries ds = (DataSeries) this.series.get(0);
		if (ds == null)
			return;
		SeriesRenderer renderer = ds.getRenderer();
		if (renderer != null)
			renderer.drawSimple(painter);
	}

	@Override
	public  float measureMaxLabelWidth(CanvasPainter painter, Rect rect) {
		// Returns 1 when there is no series list or its first entry is null; otherwise the result
		// starts at 0, so 0 comes back when no point is valid.
		float max = 1.0F;
		float w = 0.0F;
		DataSeries rs = null;
		String text = null;

		if (this.series == null)
			return max;

		rs = (DataSeries) this.series.get(0);
		if (rs == null) {
			return max;
		}

		max = 0.0F;
		for (double x = this.axisMin; x <= this.axisMax; x += this.step) {
			if (!rs.isPointValid(x))
				continue;
			text = getLabel(x);
			if (text == null)
				text = Integer.toString((int)(1.0D + (x - this.axisMin)));
			w = painter.measureText(text);
			if (max < w) {
				max = w;
			}
			// Measuring stops once a label reaches the width of rect.
			if (max >= rect.width()) break;
		}
		return max;
	}

	@Override
	public void draw(Canvas canvas) {
		CanvasPainter painter = new CanvasPainter(canvas);
		drawBackground(painter);
		drawSeries(painter);
	}

	@Override
	public void drawBackground(CanvasPainter painter) {
		// Do nothing
	}
}
