/*
 * Draws the axes, grid, labels and background of a bar chart with a pseudo-3D look, where
 * tickLength is the depth by which the back plane sits right of and above the front edges.
 * setBounds derives that depth from the plot width, and layoutBars shrinks it through shrinkTicks
 * after giving each series renderer its width and offsets within a bar slot. The category methods
 * step a value from axisMin to axisMax by step, moving barWidth pixels per step from plotArea.left
 * + scrollX. The value methods snap the data range to whole majorUnits and store it in
 * minTickValue and maxTickValue. Each tick, label and grid method returns at once when step is 0.
 */
package com.lanrobex.office.excel.chart;

import android.graphics.Path;
import android.graphics.Rect;

public class AxisRenderer extends ChartAxis {
	/**
	 * Depth of the 3D offset in pixels; setBounds resets it to a fifteenth of the plot width and
	 * shrinkTicks may reduce it.
	 */
	protected float tickLength = 1;

	@Override
	public void drawBackground(CanvasPainter c) {

		// The back face is the plot area minus the depth strip on the left and raised by
		// tickLength - 1 at the bottom, so the side wall and floor drawn next cover the rest.
		Rect innerBounds = new Rect(plotArea);
		innerBounds.left += tickLength;
		innerBounds.bottom -= (tickLength - 1);

		c.fillRect(innerBounds, lineColor);

		// The left wall runs from the front left edge to the back plane's left edge, shaded a
		// little darker than the back face.
		int leftColor = darken8(lineColor);
		Path border = new Path();
		border.reset();
		border.moveTo(plotArea.left, plotArea.top + tickLength);
		border.lineTo(plotArea.left + tickLength, plotArea.top);
		border.lineTo(plotArea.left + tickLength, plotArea.bottom);
		border.lineTo(plotArea.left, plotArea.bottom);
		border.lineTo(plotArea.left, plotArea.top + tickLength);

		c.fillPath(border, leftColor);

		// The floor is a parallelogram from the front bottom edge up to the back plane's bottom
		// edge, shaded darker than the wall.
		int bottomColor = darken18(lineColor);
		border.reset();
		border.moveTo(plotArea.left, plotArea.bottom);
		border.lineTo(plotArea.left + tickLength, plotArea.bottom - tickLength);
		border.lineTo(plotArea.right, plotArea.bottom - tickLength);
		border.lineTo(plotArea.right - tickLength, plotArea.bottom);
		border.lineTo(plotArea.left, plotArea.bottom);
		c.fillPath(border, bottomColor);

	}

	/**
	 * Divides the current depth by the count and then scales it by 4/3, so a depth of 30 with 3
	 * filled series becomes 10 and then 13.33; counts of 0 or 1 leave it unchanged.
	 */
	void shrinkTicks(int stackedSeriesCount) {
		if (stackedSeriesCount > 1) {
			tickLength = tickLength / stackedSeriesCount;
			tickLength = tickLength * 4 / 3;
		}
	}

	@Override
	public void drawTicks(CanvasPainter c) {
		// With step 0 the value would never advance and the loop would not end.
		if (step == 0) {
			return;
		}
		// When inverted, drawTickLines draws the same marks.
		if (inverted) {
			drawTickLines(c);
			return;
		}
		// Masking the top byte with 0xaa caps the alpha, so an opaque color becomes partly
		// transparent.
		c.setColor(axisColor & 0xaaffffff);
		float labelTextSize = getLabelTextSize();
		c.setNormalTypeface();
		c.setTextSize(labelTextSize);
		c.setTextColor(textColor);

		// The tick below the axis is half the width of a "0" at the label text size.
		float w = c.measureText("0") / 2;

		// The x position moves by barWidth for every step, even before firstVisible, so ticks stay
		// lined up with the scrolled bars.
		float tickX = (float) (plotArea.left + scrollX);

		double v = axisMin;
		double firstVisible = getFirstVisibleValue();
		while (v <= axisMax) {
			if (v >= firstVisible) {
				// A short mark below the axis, then a diagonal from the front edge back to the
				// back plane.
				c.drawLine(tickX, plotArea.bottom, tickX, plotArea.bottom + w);

				// 画3D效果
				c.drawLine(tickX, plotArea.bottom, tickX + tickLength,
						plotArea.bottom - tickLength);

			}
			v += step;
			tickX += barWidth;
		}
	}

	/**
	 * Reports the 3D depth as the axis's z extent.
	 */
	@Override
	public float getZ() {
		return tickLength;
	}

	@Override
	public void drawTickLines(CanvasPainter c) {
		if (step == 0) {
			return;
		}
		c.setColor(axisColor & 0xaaffffff);
		float labelTextSize = getLabelTextSize();
		c.setNormalTypeface();
		c.setTextSize(labelTextSize);
		c.setTextColor(textColor);

		float w = c.measureText("0") / 2;

		float tickX = (float) (plotArea.left + scrollX);

		double v = axisMin;
		double firstVisible = getFirstVisibleValue();
		while (v <= axisMax) {
			if (v >= firstVisible) {
				c.drawLine(tickX, plotArea.bottom, tickX, plotArea.bottom + w);

				// 画3D效果
				c.drawLine(tickX, plotArea.bottom, tickX + tickLength,
						plotArea.bottom - tickLength);

			}
			v += step;
			tickX += barWidth;
		}
	}

	@Override
	public void drawLabelsInverted(CanvasPainter c) {

		if (step == 0) {
			return;
		}
		c.setColor(axisColor & 0xaaffffff);
		double v = axisMin;
		float labelTextSize = getLabelTextSize();
		c.setNormalTypeface();
		c.setTextSize(labelTextSize);
		c.setTextColor(textColor);

		float labelX = (float) (plotArea.left + scrollX);
		// Puts the text baseline about one line below the plot's bottom edge.
		float yOffset = c.getFontSpacing() - c.getDescent();
		String s;
		// Labels turn 45 degrees when there are more than five steps: a range of 0 to 6 with step
		// 1 gives 6 and rotates, while 0 to 5 gives 5 and does not.
		boolean rotateLabels = (int) ((axisMax - axisMin) / step) > 5;
		double firstVisible = getFirstVisibleValue();
		while (v <= axisMax) {
			if (v >= firstVisible) {
				if ((s = getLabel(v)) != null) {
					if (rotateLabels) {
						c.drawRotatedText45(s, labelX, plotArea.bottom
								+ yOffset);
					} else {
						c.drawText(s, labelX, plotArea.bottom + yOffset);
					}
				}
			}
			v += step;
			labelX += barWidth;
		}
	}

	/**
	 * Draw axis labels below the plot area for the previously set range.
	 * Labels are drawn along the horizontal center of each bar.
	 * 
	 * @param c
	 *            canvas to draw on
	 */
	@Override
	public void drawLabels(CanvasPainter c) {

		if (step == 0) {
			return;
		}
		if (inverted) {
			drawLabelsInverted(c);
			return;
		}
		c.setColor(axisColor & 0xaaffffff);
		double v = axisMin;
		float labelTextSize = getLabelTextSize();
		c.setNormalTypeface();
		c.setTextSize(labelTextSize);
		c.setTextColor(textColor);

		float labelX = (float) (plotArea.left + scrollX);
		float yOffset = c.getFontSpacing() - c.getDescent();
		String s;
		boolean rotateLabels = (int) ((axisMax - axisMin) / step) > 5;
		double firstVisible = getFirstVisibleValue();
		while (v <= axisMax) {
			if (v >= firstVisible) {
				if ((s = getLabel(v)) != null) {
					if (rotateLabels) {
						c.drawRotatedText45(s, labelX, plotArea.bottom
								+ yOffset);
					} else {
						float sw = c.measureText(s);
						// The label is centered in its bar slot: with barWidth 40 and text width
						// 20 it starts 10 pixels in. Text 50 wide gives a start 5 pixels left of
						// the slot, so it is truncated to the slot width instead.
						float leftx = labelX + (barWidth - sw) / 2f;
						if (leftx < labelX) {
							c.drawTruncatedText(s, labelX, plotArea.bottom
									+ yOffset, barWidth);
						} else {
							c.drawText(s, leftx, plotArea.bottom + yOffset);
						}
					}
				}
			}
			v += step;
			labelX += barWidth;
		}
	}

	/**
	 * Draw the axis frame together with the edges of the 3D backplane.
	 * 
	 * @param c
	 *            the canvas to draw on
	 */
	@Override
	public void drawAxisLines(CanvasPainter c) {
		// Draws the front left axis, the front x axis, the back plane's top and right edges, and
		// the three diagonals joining front corners to back corners.
		c.setColor(axisColor);
		c.drawLine(plotArea.left, plotArea.top + tickLength, plotArea.left,
				plotArea.bottom);

		// draw the x axis
		c.drawLine(plotArea.left, plotArea.bottom, plotArea.right - tickLength,
				plotArea.bottom);

		// draw the backplane
		c.drawLine(plotArea.left, plotArea.top + tickLength, plotArea.left
				+ tickLength, plotArea.top);

		c.setColor(axisColor);
		c.drawLine(plotArea.left + tickLength, plotArea.top, plotArea.right,
				plotArea.top);
		c.drawLine(plotArea.right, plotArea.top, plotArea.right, plotArea.bottom
				- tickLength);
		c.drawLine(plotArea.right - tickLength, plotArea.bottom, plotArea.right,
				plotArea.bottom - tickLength);
		c.drawLine(plotArea.left, plotArea.bottom, plotArea.left + tickLength,
				plotArea.bottom - tickLength);

	}

	/**
	 * Draw horizontal grid lines on the plotArea for the given range.
	 * 
	 * @param c
	 *            draw into this canvas.
	 */
	@Override
	public void drawHorizontalGrid(CanvasPainter c) {
		if (step == 0) {
			return;
		}
		c.setColor(axisColor & 0xaaffffff);
		// Truncation moves negative quotients toward zero, so one unit is taken off below. With
		// dataMin -25, dataMax 47 and majorUnit 10, start becomes -2 and then -3. End becomes 4,
		// or 5 with includeZero, giving -30 to 50.
		double startMajor = (int) (dataMin / majorUnit);
		double endMajor = (int) (dataMax / majorUnit);
		if (includeZero && endMajor >= 0) {
			endMajor += 1;
		}
		if (startMajor >= 0) {
			if (startMajor == 0 && dataMin < 0) {
				startMajor -= 1;
			}
		} else {
			startMajor -= 1;
		}
		double endVal = endMajor * majorUnit;
		double startVal = startMajor * majorUnit;
		// The snapped range is stored for use elsewhere; drawValueLabels computes and stores the
		// same range.
		minTickValue = startVal;
		maxTickValue = endVal;
		double v = startVal + majorUnit;
		float dy;
		// this is the number of horizontal lines
		float intervals = (float) ((endVal - startVal) / majorUnit);
		// Zero intervals would make dy infinite, so nothing is drawn.
		if (intervals != 0) {
			// The depth is left out of the height, so the last line lands at plotArea.top +
			// tickLength and its back segment reaches plotArea.top.
			dy = (plotArea.height() - tickLength) / intervals;
		} else {
			return;
		}
		float y = plotArea.bottom - dy;
		float labelTextSize = getLabelTextSize();
		c.setNormalTypeface();
		c.setTextSize(labelTextSize);
		c.setTextColor(textColor);
		float w = c.measureText("0") / 2;
		// The start value has no grid line because the floor edge is there. Each inner value gets
		// a left tick, a diagonal, and a line across the back plane.
		while (v < endVal) {
			c.drawLine(plotArea.left - w, y, plotArea.left, y);

			// 画3D
			c.drawLine(plotArea.left, y, plotArea.left + tickLength, y
					- tickLength);
			c.drawLine(plotArea.left + tickLength, y - tickLength,
					plotArea.right, y - tickLength);

			y -= dy;
			v += majorUnit;
		}
		// The top line for endVal is drawn after the loop, at the y the loop stopped on.
		c.drawLine(plotArea.left - w, y, plotArea.left, y);
		// 画3D
		c.drawLine(plotArea.left, y, plotArea.left + tickLength, y - tickLength);
		c.drawLine(plotArea.left + tickLength, y - tickLength, plotArea.right,
				y - tickLength);
	}

	/**
	 * Draw the value labels beside the plot area over the previously set
	 * range.
	 * 
	 * @param c
	 *            a canvas to draw on.
	 */
	@Override
	public void drawValueLabels(CanvasPainter c) {
		if (step == 0) {
			return;
		}
		c.setColor(axisColor & 0xaaffffff);
		double startMajor = (int) (dataMin / majorUnit);
		double endMajor = (int) (dataMax / majorUnit);

		if (includeZero && endMajor >= 0) {
			endMajor += 1;
		}
		if (startMajor >= 0) {
			if (startMajor == 0 && dataMin < 0) {
				startMajor -= 1;
			}
		} else {
			startMajor -= 1;
		}
		double endVal = endMajor * majorUnit;
		double startVal = startMajor * majorUnit;
		maxTickValue = endVal;
		minTickValue = startVal;

		double v = startVal + majorUnit;

		float dy;
		// this is the number of horizontal lines
		float intervals = (float) ((endVal - startVal) / majorUnit);
		if (intervals != 0) {
			dy = (plotArea.height() - tickLength) / intervals;
		} else {
			return;
		}

		float y = plotArea.bottom - dy;
		// Vertical-label mode writes every value at a fixed x two pixels inside the axis bounds.
		float labelX = bounds.left + 2;
		float labelTextSize = getLabelTextSize();
		c.setNormalTypeface();
		c.setTextSize(labelTextSize);
		c.setTextColor(textColor);
		// Ascent is negative, so this is half the text height; adding it centers the text on its
		// grid line.
		float w = -(c.getAscent() / 2);
		String s = formatValue(startVal);
		// A gap of one and a half "0" widths between right-aligned labels and the plot edge.
		float labelWidth = c.measureText("0") * 3 / 2;
		float sw;
		if (labelsHorizontal) {
			sw = c.measureText(s) + labelWidth;
			// The start value is drawn on the bottom edge without the centering shift.
			c.drawText(s, plotArea.left - sw, plotArea.bottom);
		} else {
			c.drawText(s, labelX, plotArea.bottom);
		}

		while (v < endVal) {
			// An extra full-width line marks zero when a loop value equals 0.0 exactly.
			if (v == 0.0) {
				c.drawLine(plotArea.left, y, plotArea.right, y);
			}
			s = formatValue(v);
			if (labelsHorizontal) {
				sw = c.measureText(s) + labelWidth;
				c.drawText(s, plotArea.left - sw, y + w);
			} else {
				c.drawText(s, labelX, y + w);
			}
			y -= dy;
			v += majorUnit;
		}
		s = formatValue(endVal);
		if (labelsHorizontal) {
			sw = c.measureText(s) + labelWidth;
			// The top label is shifted down by the full text height so it stays below the top
			// line.
			c.drawText(s, plotArea.left - sw, y + w * 2);
		} else {
			c.drawText(s, labelX, y + w * 2);
		}

	}

	@Override
	public void setBounds(Rect bounds) {
		super.setBounds(bounds);
		// Integer division of the width: 300 gives a depth of 20, and any width under 15 gives 0.
		tickLength = plotArea.width() / 15;
	}

	@Override
	protected float getPlotHeight() {
		// The plot height leaves out the depth and one more pixel.
		return plotArea.height() - tickLength - 1;
	}

	@Override
	protected float getPlotWidth() {
		return plotArea.width() - tickLength;
	}
	
	@Override
	protected void layoutBars() {
		
		float offset = 0;
		// Nothing to lay out without series
		if (series != null) {
			
			int seriesCount = series.size();
			// First pass: count renderers that are filled and renderers that are horizontal; null
			// series or renderers are skipped.
			int stackedSeriesCount = 0;
			
			int barSeriesCount = 0;
			// First, we determine how many stacked series we have.
			
			for (int i = 0; i < seriesCount; i++) {
				// We iterate through all data the
				// parent gave us
				DataSeries ds = (DataSeries) series.get(i);
				if (ds != null) {
					SeriesRenderer md = ds.getRenderer();
					if (md != null) {
						// We take a little peak - if this data series is
						// supposed to be be used in a stacked environment,
						// we count it as a stacked series.
						if (md.isFilled()) {
							// We saw a stacked series.
							stackedSeriesCount++;
						}
						
						if (md.isHorizontal()) {
							barSeriesCount ++;
						}
					}
				}
			}
			
			// Bars fill five sixths of the slot and are centered: barWidth 60 gives w 50 and
			// xOffset 5.
			float w = 5 * barWidth / 6;
			float xOffset = (barWidth - w) / 2;
			float thisWidth = (stackedSeriesCount > 1) ? (w / stackedSeriesCount)
					: w;
			// One pixel is taken off each width as a gap, and the result is clamped at 0.
			thisWidth -= 1;
			
			if (thisWidth < 0) {
				thisWidth = 0;
			}

			float thisOffset = tickLength;
			// When several horizontal series share a slot and crossBetween is off, the depth is
			// split between them and reversed is set; the result never drops below 1.
			if (barSeriesCount > 1 && !crossBetween) {
				thisOffset = tickLength / barSeriesCount;
				this.reversed = true;
			}
			if (thisOffset < 1) {
				thisOffset = 1;
			}

			float startX = xOffset;
			
			// Unfilled renderers all sit at xOffset. Filled ones sit side by side from startX, so
			// with xOffset 5 and width 15.67 they start at 5, 21.67 and 38.33. Horizontal
			// renderers get a cumulative start offset.
			for (int i = 0; i < seriesCount; i++) {
				DataSeries ds = (DataSeries) series.get(i);
				if (ds != null) {
					SeriesRenderer md = ds.getRenderer();
					if (md != null) {
						if (!md.isFilled()) {
							md.setLineWidth(thisWidth);
							md.setBaseOffset(xOffset);
						} else {
							// This markup relates to a composite series
							md.setLineWidth(thisWidth);
							md.setBaseOffset(startX);
						}
						
						if (md.isHorizontal()) {
							md.setStartOffset(offset);
							md.setEndOffset(thisOffset);
						}
					}
				}
				
				// This increment will affect each markup which
				// wants to be in a cluster.
				offset += thisOffset;
				// Both offsets advance for every index, including null entries and unfilled
				// series.
				startX += (thisWidth+1);
			}
			
			// adjust the side ticks
			shrinkTicks(stackedSeriesCount);
		}
	}
}
