/*
 * Lays out and paints one category chart on an Android Canvas: category values run along the x
 * axis in steps of step, each category taking barWidth pixels, and series values run up the y axis
 * in multiples of majorUnit. setBounds copies the outer rectangle and calls updateDataRange, which
 * merges the series ranges and then runs computeMajorUnit, layoutPlotArea, alignMinToUnit,
 * computeBarWidth and layoutBars in that order, each reading fields the step before it set. draw
 * then paints the background, frame, grid, ticks, series and labels. drawHorizontalGrid and
 * drawValueLabels rewrite minTickValue and maxTickValue, which valueToY and getZeroY read, so
 * series drawing relies on the grid being drawn first.
 */
package com.lanrobex.office.excel.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import java.util.ArrayList;

/**
 * A basic chart axis.
 */
public class ChartAxis {
	public static final int VERTICAL = 1;
	public static final int HORIZONTAL = 0;

	/**
	 * Alignment codes for drawLegend, where any value other than LEFT or CENTER is treated as
	 * right alignment.
	 */
	protected static final int LEFT = 0;
	protected static final int RIGHT = 1;
	protected static final int CENTER = 2;

	protected static final int PADDING = 20;

	/**
	 * Holds the negation of the value given to setScrollX, and is added to plotArea.left, so a
	 * positive scroll moves the categories left.
	 */
	protected double scrollX = 0;
	protected double scrollY = 0;
	/**
	 * Distance in category units between two x positions; every category loop advances by it, and
	 * the drawing methods draw nothing when it is zero.
	 */
	protected double step = 1d;
	protected double majorUnit = 10d;
	/**
	 * Set by setMajorUnit so that computeMajorUnit keeps the caller's unit instead of deriving
	 * one.
	 */
	protected boolean majorUnitFixed = false;
	/**
	 * Raw list of DataSeries, null until addSeries first receives a non-null series; loops still
	 * skip null entries.
	 */
	protected ArrayList series;
	/**
	 * Six opaque ARGB colours, indexed with wrap-around by getPaletteColor and replaced by
	 * setPalette.
	 */
	protected int[] palette = { 0xff40699c, 0xff9e413e, 0xff7f9a48,
			0xff695185, 0xff3c8da3, 0xffcc7b38 };

	/**
	 * Switches label and legend text from one twentieth to one fifteenth of the plot height.
	 */
	public boolean compact = false;
	/**
	 * When true and the top tick is above zero, the value axis gets one extra major unit of
	 * headroom.
	 */
	protected boolean includeZero = true;
	/**
	 * Number of categories that fit across the plot area; set by computeBarWidth and used for
	 * scroll limits.
	 */
	protected double visibleUnits;
	/**
	 * Pixel width of one category slot, set by computeBarWidth.
	 */
	protected float barWidth;
	/**
	 * When true, drawSeries paints the series last to first.
	 */
	protected boolean reversed = false;
	protected boolean crossBetween = false;
	/**
	 * Lowest and highest value-axis ticks, whole multiples of majorUnit, that valueToY and
	 * getZeroY map to the plot's bottom and top.
	 */
	protected double minTickValue;
	protected double maxTickValue;
	/**
	 * Selects drawTickLines and drawLabelsInverted, and makes computeBarWidth count one fewer
	 * category.
	 */
	protected boolean inverted;

	/**
	 * The whole area given to setBounds; plotArea is inset from it to leave room for value labels
	 * on the left and category labels below.
	 */
	protected Rect bounds = new Rect(0, 0, 0, 0);

	protected Rect plotArea = new Rect(0, 0, 0, 0);
	protected int axisColor = Color.BLACK;
	protected int textColor = Color.BLACK;
	/**
	 * Fill colour of the plot area, set through setColor.
	 */
	protected int lineColor = 0xffe7e7e7;

	/**
	 * Value range over all series; alignMinToUnit may later lower dataMin toward zero.
	 */
	protected double dataMax = 0;
	protected double dataMin = 0;
	/**
	 * Category range over all series, walked from axisMin to axisMax by step.
	 */
	protected double axisMax = 0;
	protected double axisMin = 0;
	/**
	 * Cleared by computeValueLabelWidth when labels would exceed a quarter of the bounds width;
	 * drawValueLabels then draws them at the bounds' left edge instead of right-aligning them to
	 * the plot.
	 */
	protected boolean labelsHorizontal = true;

	/**
	 * Returns the left edge of a category's slot, not its centre. Example: left 50, scrollX 0,
	 * axisMin 0, step 1, barWidth 30 and value 2 give 50 + 2 * 30 = 110.
	 */
	public float valueToX(final double value) {
		return (float) ((float) plotArea.left + (float) scrollX + (value - axisMin) / step
				* barWidth);
	}

	/**
	 * Maps minTickValue to plotArea.bottom and maxTickValue to one pixel below the top. Example:
	 * ticks 0 to 100, bottom 400 and plot height 301 give h = 300, so 50 maps to 400 - 150 = 250.
	 */
	public float valueToY(final double value) {
		double h = getPlotHeight();
		return (float) (plotArea.bottom - (value - minTickValue) * h
				/ (maxTickValue - minTickValue));
	}

	public void setStep(final double step) {
		this.step = step;
	}

	/**
	 * A zero or negative unit is ignored, leaving the automatic unit in use.
	 */
	public void setMajorUnit(double major) {
		if (major > 0) {
			majorUnit = major;
			majorUnitFixed = true;
		}
	}

	/**
	 * Brighten the specified color.
	 * 
	 * @param c
	 *            The color.
	 * @param amount
	 *            Amount of brightening.
	 * @return The brightened color.
	 */
	protected int brighten(int c, final int amount) {
		// Alpha is forced opaque, and each channel has amount added and is masked to 8 bits, so a
		// sum above 255 wraps. Example: red 0x40 with amount 1 becomes 0x41.
		int a = 0xff;
		int r = 0xff & (((0xff0000 & c) >> 16) + amount);
		int g = 0xff & (((0xff00 & c) >> 8) + amount);
		int b = 0xff & ((0xff & c) + amount);

		return a << 8 * 3 | (r << 8 * 2) | (g << 8 * 1) | b << 8 * 0;
	}

	public double roundTo(final double number, final int digit) {
		// Scales by 10^digit, rounds to the nearest whole number and scales back. Example:
		// 0.1234567 with digit 6 gives 123456.7, then 123457, then 0.123457.
		double y = Math.pow(10, digit);
		return Math.round(number * y) / y;
	}

	/**
	 * Finds the widest legend name at the painter's current text size, naming unnamed series
	 * "Series n" with a 1-based n. The loop stops once a name is as wide as textBounds, since any
	 * wider name could not change the layout. Returns 1 when there is no series list.
	 */
	public float measureMaxLabelWidth(final CanvasPainter painter,
			final Rect textBounds) {
		if (series != null) {
			int count = series.size();
			float maxWidth = 0;
			for (int i = 0; i < count; i++) {
				DataSeries l = (DataSeries) series.get(i);
				if (l != null) {
					String name = l.getName();
					if (name == null) {
						name = "Series " + Integer.toString(i + 1);
					}
					float labelWidth = painter.measureText(name);
					if (maxWidth < labelWidth) {
						maxWidth = labelWidth;
					}
					if (maxWidth >= textBounds.width()) {
						break;
					}
				}
			}
			return maxWidth;
		}
		return 1;
	}

	/**
	 * Sums the valid values of all series at each category from axisMin up to, but not including,
	 * axisMax and returns the smallest sum. Returns 0 when no category has a valid point. Example:
	 * sums of 3 + (-5) = -2 at x 0 and 4 + 1 = 5 at x 1 give -2.
	 */
	protected double minStackedValue() {
		if (series != null) {
			int count = series.size();
			double minV = 0;
			boolean gotMin = false;
			for (double xVal = axisMin; xVal < axisMax; xVal += step) {
				double y = 0;
				boolean gotY = false;
				for (int i = 0; i < count; i++) {
					DataSeries ds = (DataSeries) series.get(i);
					if ((ds != null) && ds.isPointValid(xVal)) {
						gotY = true;
						y += ds.valueAt(xVal);
					}
				}
				if (gotY) {
					if (!gotMin || (minV > y)) {
						gotMin = true;
						minV = y;
					}
				}
			}
			return minV;
		}
		return 0;
	}

	/**
	 * posY collects the absolute value of every valid point at a category, and negY collects only
	 * the negative values. Example: values 3 and -1 give posY 4, negY -1 and pcY -25.
	 */
	protected double computeMaxPercent() {
		if (series != null) {
			int count = series.size();
			double pcMax = 0;
			boolean gotMax = false;
			for (double xVal = axisMin; xVal < axisMax; xVal += step) {
				double posY = 0;
				double negY = 0;
				for (int i = 0; i < count; i++) {
					DataSeries ds = (DataSeries) series.get(i);
					if ((ds != null) && ds.isPointValid(xVal)) {
						double y = ds.valueAt(xVal);
						if (y >= 0) {
							posY += y;
						} else {
							posY -= y;
							negY += y;
						}
					}
				}
				// The percentage is negY divided by the sum of absolute values, so it is never
				// positive. A point with no value or only zeros is skipped (it would give NaN).
				// The comparison keeps the smallest value, despite the name.
				double pcY = negY * 100 / posY;
				if (posY > 0 && (!gotMax || (pcMax > pcY))) {
					gotMax = true;
					pcMax = pcY;
				}
			}
			return pcMax;
		}
		return 0;
	}

	public String formatValue(final double value) {
		// Units below 1 give decimals rounded to six places; otherwise the value is truncated
		// toward zero, so 2.7 prints as "2" and -2.7 as "-2".
		String text = majorUnit < 1 ? Double.toString(roundTo(value, 6))
				: Integer.toString((int) value);
		return text;
	}

	/**
	 * @param layout
	 *            The layout of the series
	 */
	public void addSeries(final DataSeries layout) {
		// Adding a series does not recompute ranges or layout; updateDataRange, which setBounds
		// calls, must run afterwards.
		if (layout != null) {
			if (series == null) {
				series = new ArrayList();
			}
			series.add(layout);
		}
	}

	public void drawBackground(final CanvasPainter painter) {
		painter.fillRect(plotArea, lineColor);
	}

	public void updateDataRange() {
		boolean hasData = false;
		dataMax = 0;
		dataMin = 0;
		axisMax = 0;
		axisMin = 0;
		// With no series list all four ranges stay 0 and the layout steps are skipped, keeping the
		// plot area setBounds made. The first non-null series seeds the ranges, and later ones
		// only widen them.
		if (series != null) {
			int count = series.size();
			for (int i = 0; i < count; i++) {
				DataSeries l = (DataSeries) series.get(i);
				if (l != null) {
					if (hasData) {
						if (axisMin > l.getMinX()) {
							axisMin = l.getMinX();
						}
						if (axisMax < l.getMaxX()) {
							axisMax = l.getMaxX();
						}
						if (dataMin > l.getDataMin()) {
							dataMin = l.getDataMin();
						}
						if (dataMax < l.getDataMax()) {
							dataMax = l.getDataMax();
						}
					} else {
						hasData = true;
						axisMin = l.getMinX();
						axisMax = l.getMaxX();
						dataMin = l.getDataMin();
						dataMax = l.getDataMax();
					}
				}
			}
			// The order matters: the label width needs majorUnit, alignMinToUnit runs after the
			// plot area is sized, barWidth needs the final plot width, and layoutBars needs
			// barWidth.
			computeMajorUnit();
			layoutPlotArea();
			alignMinToUnit();
			computeBarWidth();
			layoutBars();
		}
	}

	public void setCrossBetween(final boolean crossBetween) {
		this.crossBetween = crossBetween;
	}

	public void setInverted(final boolean inverted) {
		this.inverted = inverted;
	}

	public void setReversed(final boolean reversed) {
		this.reversed = reversed;
	}

	public void draw(final Canvas canvas) {
		// Later steps paint over earlier ones, so series cover the grid and labels go on top.
		// drawHorizontalGrid must run before drawSeries because it sets the tick range that series
		// positions use.
		CanvasPainter painter = new CanvasPainter(canvas);
		drawBackground(painter);
		drawAxisLines(painter);
		drawHorizontalGrid(painter);
		drawTicks(painter);
		drawSeries(painter);
		drawValueLabels(painter);
		drawLabels(painter);
	}

	protected void drawSeries(final CanvasPainter painter) {
		if (painter == null) {
			throw new AssertionError();
		}
		if (series != null) {
			int count = series.size();
			// The last series drawn ends on top, so reversing the order puts the first series in
			// front.
			if (reversed) {
				for (int i = count - 1; i >= 0; i--) {
					DataSeries ds = (DataSeries) series.get(i);
					if (ds != null) {
						drawRenderer(ds.getRenderer(), painter);
					}
				}
			} else {
				for (int i = 0; i < count; i++) {
					DataSeries ds = (DataSeries) series.get(i);
					if (ds != null) {
						drawRenderer(ds.getRenderer(), painter);
					}
				}
			}
		}
	}

	protected void computeMajorUnit() {
		// If the the major unit is already set, leave it as that.
		if (!majorUnitFixed) {
			// Compute a suitable major unit based on the range of axis values
			double range = dataMax - dataMin;
			// n is scaled by powers of ten until range / n lies between 1 and 10. Example: a range
			// of 47 gives n = 10 and 4.7, so the unit is 10. A range of 25 gives 2.5, which is 3
			// or less, so n becomes 2; 25 / 2 = 12.5 is over 10, so the unit is 4. A range of 0.35
			// gives n = 0.1 and a unit of 0.1.
			double dv = range;
			double n = 1;
			while (dv < 1) {
				dv = range / (n *= 0.1);
			}
			while (dv > 10) {
				dv = range / (n *= 10);
			}
			if ((range / n) <= 3.0f) {
				n /= 5D;
			}
			majorUnit = ((range / n) > 10.0f) ? n * 2f : n;
			if (majorUnit == 0) {
				majorUnit = 1;
			}
		}
	}

	/**
	 * Computes the width needed by the value labels and decides whether they
	 * fit beside the plot area.
	 */
	protected float computeValueLabelWidth() {
		labelsHorizontal = true;
		// The quotients are truncated, and the bottom tick goes one unit lower whenever dataMin is
		// negative. Example: dataMin -3, dataMax 47 and unit 10 give minVal 0, then -1, and maxVal
		// 4, then 5 with includeZero, so ticks run from -10 to 50.
		double minVal = (int) (dataMin / majorUnit);
		double maxVal = (int) (dataMax / majorUnit);
		if (includeZero && (maxVal > 0)) {
			++maxVal;
		}

		if (minVal >= 0) {
			if ((minVal == 0) && (dataMin < 0)) {
				--minVal;
			}
		} else {
			--minVal;
		}

		double adjustedMaxV = maxVal * majorUnit;
		double adjustedMinV = majorUnit * minVal;
		minTickValue = adjustedMinV;
		maxTickValue = adjustedMaxV;

		double dv = majorUnit + adjustedMinV;
		float textSize = getLabelTextSize();
		// A painter on a fresh Canvas is used only to measure text. Each label is padded by one
		// and a half widths of "0".
		CanvasPainter painter = new CanvasPainter(new Canvas());
		painter.setNormalTypeface();
		painter.setTextSize(textSize);
		float tw = 3 * painter.measureText("0") / 2;
		String text = formatValue(adjustedMinV);
		float maxWidth;
		if (text != null) {
			maxWidth = painter.measureText(text) + tw;
		} else {
			maxWidth = 0;
		}
		while (!(dv > adjustedMaxV)) {
			text = formatValue(dv);
			if (text != null) {
				float labelWidth = painter.measureText(text) + tw;
				if (maxWidth < labelWidth) {
					maxWidth = labelWidth;
				}
			}
			dv += majorUnit;
		}
		// Labels wider than a quarter of the bounds width are not given that space; the quarter is
		// returned and labelsHorizontal is cleared.
		float limit = bounds.width() / 4;
		if (maxWidth > limit) {
			labelsHorizontal = false;
		} else {
			limit = maxWidth;
		}
		return limit;
	}

	public void layoutPlotArea() {
		// plotArea is reset to bounds first, so getLabelTextSize inside computeValueLabelWidth
		// sizes text from the full bounds height. The plot is then inset by the label width (at
		// least the width of "00000") on the left, one and a half lines at the bottom for category
		// labels, and a fifth of the label width on the right.
		plotArea.set(bounds);
		CanvasPainter painter = new CanvasPainter(new Canvas());
		float textSize = bounds.height() / 20;
		painter.setNormalTypeface();
		painter.setTextSize(textSize);
		float descent = 3 * painter.getFontSpacing() / 2;
		float minLabelWidth = painter.measureText("00000");
		float labelWidth = computeValueLabelWidth();
		if (!(labelWidth > minLabelWidth)) {
			labelWidth = minLabelWidth;
		}
		plotArea.left = (int) (plotArea.left + labelWidth);
		plotArea.bottom = (int) (plotArea.bottom - descent);
		plotArea.right = (int) (plotArea.right - labelWidth / 5);
	}

	// A minimum below five sixths of the maximum starts the axis at zero, with the major unit
	// taken from zero, so bars are as long as their values; a minimum closer to the maximum is
	// lowered by up to four major units while it stays non-negative.
	protected void alignMinToUnit() {
		if (dataMin > 0 && dataMin < dataMax * 5 / 6) {
			dataMin = 0;
			computeMajorUnit();
		}
		// Example: data from 80 to 90 has unit 1 and is not reset, since 80 is not below 75, so
		// four steps lower it to 76. Data from 20 to 90 resets dataMin to 0 with unit 10, and no
		// step applies.
		for (int i = 0; i <= 3; i++) {
			if ((dataMin - majorUnit) >= 0) {
				dataMin -= majorUnit;
			}
		}
	}

	public void drawLegend(final Canvas canvas, final Rect rect,
			final int alignment) {
		// Entries are laid out in a grid: each column is three ascent heights plus the widest name
		// wide, and entries fill a row before moving down.
		DataSeries ds;
		String name;
		int count;
		if (series != null) {
			count = series.size();
		} else {
			count = 0;
		}

		CanvasPainter painter = null;
		float margin = 0;
		float textHeight = 0;
		float spacing = 0;
		Rect markRect = null;
		int line = 0;
		int col = 0;
		int columns = 0;

		float left = 0;

		if (count > 0) {
			painter = new CanvasPainter(canvas);
			float textSize = getLegendTextSize();
			painter.setNormalTypeface();
			painter.setTextSize(textSize);
			painter.setTextColor(textColor);
			margin = -painter.getAscent();
			spacing = 3 * margin
					+ measureMaxLabelWidth(painter, rect);
			left = rect.left;

			// Columns are added until enough rows exist or the rect is full. Example: width 300
			// and spacing 100 allow 3 columns; height 100 and line height 20 give 4 rows per
			// column, so 10 entries need all 3 columns.
			int maxColumns = (int) (rect.width() / spacing);
			textHeight = painter.getFontSpacing();
			if (maxColumns != 0) {
				int linesPerColumn = (int) (rect.height() / textHeight) - 1;
				columns = 1;
				int legendsInColumn = linesPerColumn;
				while (columns < maxColumns && legendsInColumn < count) {
					legendsInColumn += linesPerColumn;
					++columns;
				}

				// Left alignment indents by half a margin, CENTER centres the columns and any
				// other value right-aligns them; the clamp below stops wide legends from starting
				// left of the rect.
				if (alignment == LEFT) {
					left += margin / 2;
				} else if (alignment == CENTER) {
					left += (rect.width() - (columns * spacing)) / 2;
				} else {
					left += rect.width() - (columns * spacing);
				}

				if (left < rect.left + margin / 2) {
					left = rect.left + margin / 2;
				}
			} else {
				// When one column is wider than the rect, a single left-aligned column is used.
				left = rect.left + margin / 2;
				columns = 1;
			}
			markRect = new Rect();
			line = 1;
			col = 0;
		}

		// The loop runs only when count is positive, which is also when painter and markRect were
		// created.
		for (int i = 0; i < count; i++) {
			ds = (DataSeries) series.get(i);
			if (ds != null) {
				name = ds.getName();
				if (name == null) {
					name = "Series " + Integer.toString(i + 1);
				}
				// The colour mark is a square one ascent high, with the name half a margin to its
				// right, truncated at the rect's right edge.
				markRect.left = (int) (col * spacing + left);
				markRect.top = (int) (rect.top + textHeight / 2 + (line - 1)
						* textHeight);
				markRect.bottom = (int) (markRect.top + margin);
				markRect.right = (int) (markRect.left + margin);

				painter.fillRect(markRect, ds.getColor());
				float x = markRect.right + margin / 2;
				painter.drawTruncatedText(name, x, markRect.bottom, rect.right - x);
				col += 1;
				if (col >= columns) {
					col = 0;
					line += 1;
				}
			}
		}
		// line ends one past the last used row, whether the last row is full or partly filled; the
		// frame height below uses that count.
		if (col < columns && col > 0) {
			line += 1;
		}

		Rect rc = new Rect();
		rc.left = (int) (left - margin / 2) - 1;
		rc.top = rect.top - 1;
		rc.right = (int) (rc.left + columns * spacing) + 1;
		rc.bottom = (int) (line * textHeight + rect.top) + 1;
		// The frame is drawn only when it fits strictly inside rect; entries are drawn either way.
		if ((painter != null) && (rc.bottom < rect.bottom) && (rc.right < rect.right)) {
			fillLegendBackground(painter, rc);
		}
	}

	protected void fillLegendBackground(final CanvasPainter painter,
			final Rect rc) {
		// Draws an outline, not a fill, in the text colour with alpha masked by 0xbb.
		painter.drawBorder(rc, 0xbbffffff & textColor);
	}

	protected void drawRenderer(final SeriesRenderer renderer,
			final CanvasPainter canvas) {
		if (renderer != null) {
			renderer.drawSimple(canvas);
		}
	}

	protected String getLabel(final double x) {
		// Returns the first non-null label among the series in list order, or null, in which case
		// the callers draw nothing for that category.
		String label = null;
		if (series != null) {
			for (int i = 0; i < series.size(); i++) {
				DataSeries ds = (DataSeries) series.get(i);
				if (ds != null) {
					label =ds.labelAt(x);
					if (label != null){
						break;
					}
				}
			}
		}
		return label;
	}

	protected float getLabelTextSize() {
		// Uses integer division of the current plot height, so the size depends on when it is
		// called. Example: height 300 gives 15, or 20 when compact.
		float size;
		if (!compact) {
			size = (float) (plotArea.height() / 20);
		} else {
			size = (float) (plotArea.height() / 15);
		}
		return size;
	}

	protected float getLegendTextSize() {
		float size;
		if (!compact) {
			size = (float) (plotArea.height() / 20);
		} else {
			size = (float) (plotArea.height() / 15);
		}
		return size;
	}

	public int darken18(final int value) {
		// Each channel is scaled to 82 percent with integer division and alpha is forced opaque;
		// 255 becomes 209. darken30 and darken8 use 70 and 92 percent, giving 178 and 234.
		int a = 0xff000000;
		int r = (0xff0000 & value) >> 16;
		int g = (0xff00 & value) >> 8;
		int b = (0xff & value);
		r = (0xff & (82 * r / 100));
		g = (0xff & (82 * g / 100));
		b = (0xff & (82 * b / 100));
		return (a | ((0xff & r) << 16) | ((0xff & g) << 8) | 0xff & b);
	}

	public int darken30(final int value) {
		int a = 0xff000000;
		int r = (0xff0000 & value) >> 16;
		int g = (0xff00 & value) >> 8;
		int b = (0xff & value);
		r = (0xff & (70 * r / 100));
		g = (0xff & (70 * g / 100));
		b = (0xff & (70 * b / 100));
		return (a | ((0xff & r) << 16) | ((0xff & g) << 8) | 0xff & b);
	}

	public int darken8(final int value) {
		int a = 0xff000000;
		int r = (0xff0000 & value) >> 16;
		int g = (0xff00 & value) >> 8;
		int b = (0xff & value);
		r = (0xff & (92 * r / 100));
		g = (0xff & (92 * g / 100));
		b = (0xff & (92 * b / 100));
		return (a | ((0xff & r) << 16) | ((0xff & g) << 8) | 0xff & b);
	}

	// Indexes past the end of the palette wrap around and are brightened by
	// the number of completed cycles.
	public int getPaletteColor(final int index) {
		// Example: index 7 with six colours picks palette[1] brightened by 1. A negative index
		// gets the first colour.
		int color;
		if (index >= 0) {
			int len = palette.length;
			int i = index % len;
			int var = index / len;
			color = palette[i];
			if (var != 0) {
				color = brighten(color, var);
			}
		} else {
			color = palette[0];
		}
		return color;
	}

	public Rect getBounds() {
		return bounds;
	}

	public int getMaxScrollX() {
		// Pixel width of the categories past the visible ones. Example: axisMin 0, axisMax 20,
		// step 1, visibleUnits 10 and barWidth 30 give (20 - 10) * 30 = 300; it is 0 when
		// everything fits.
		int val = (int) (((axisMax - visibleUnits * step) - axisMin) / (step)
				* barWidth);
		if (val < 0) {
			val = 0;
		}
		return val;
	}

	public int getMaxScrollY() {
		return 0;
	}

	public float getZ() {
		return 0;
	}

	public void drawTickLines(final CanvasPainter painter) {
		// Draws a short tick, half a "0" wide in length, below each category boundary. x1 advances
		// for skipped categories too, so ticks stay aligned with the bars.
		if (step != 0) {
			painter.setColor(0xaaffffff & axisColor);
			double x = axisMin;
			float x1 = (float) (plotArea.left + scrollX);
			float textSize = getLabelTextSize();
			painter.setNormalTypeface();
			painter.setTextSize(textSize);
			painter.setTextColor(textColor);

			double tickLength = painter.measureText("0") / 2;
			double firstVisibleX = getFirstVisibleValue();
			while (!(x > axisMax)) {
				if (x >= firstVisibleX) {
					painter.drawLine(x1, plotArea.bottom, x1, (float) (plotArea.bottom + tickLength));
				}
				x += step;
				x1 += barWidth;
			}
		}
	}

	public void drawTicks(final CanvasPainter painter) {
		if (step != 0) {
			// Both branches draw the same ticks; inverted only routes them through drawTickLines.
			if (!inverted) {
				float textSize;
				double firstVisibleX;
				float tick;
				painter.setColor(0xaaffffff & axisColor);
				double x = axisMin;
				float x1 = (float) (plotArea.left + scrollX);
				textSize = getLabelTextSize();
				painter.setNormalTypeface();
				painter.setTextSize(textSize);
				painter.setTextColor(textColor);

				tick = painter.measureText("0") / 2;
				firstVisibleX = getFirstVisibleValue();
				while (!(x > axisMax)) {
					if (x >= firstVisibleX) {
						painter.drawLine(x1, plotArea.bottom, x1,
								plotArea.bottom + tick);
					}
					x += step;
					x1 += barWidth;
				}
			} else {
				drawTickLines(painter);
			}
		}
	}

	public double getFirstVisibleValue() {
		// Because scrollX is stored negated, -scrollX / barWidth counts the categories scrolled
		// past; one step is subtracted so a partly visible category is still drawn. Example:
		// setScrollX(90), barWidth 30, step 1 and axisMin 0 give 3 - 1 = 2.
		double x = axisMin - scrollX / barWidth * step - step;
		if (x < axisMin) {
			x = axisMin;
		}
		return x;
	}

	public double getLastVisibleValue() {
		// Adds visibleUnits plus one step to the same scrolled start, clamped to axisMax. Example:
		// with the figures above and visibleUnits 10, 3 + 10 + 1 = 14.
		double x = axisMin - scrollX / barWidth * step + (visibleUnits * step)
				+ step;
		if (x > axisMax) {
			x = axisMax;
		}
		return x;
	}

	public void drawAxisLines(final CanvasPainter painter) {
		// Outlines all four edges of the plot area.
		painter.setColor(axisColor);
		painter.drawLine(plotArea.left, plotArea.top, plotArea.left,
				plotArea.bottom);
		painter.drawLine(plotArea.left, plotArea.bottom, plotArea.right,
				plotArea.bottom);
		painter.setColor(axisColor);
		painter.drawLine(plotArea.left, plotArea.top, plotArea.right,
				plotArea.top);
		painter.drawLine(plotArea.right, plotArea.top, plotArea.right,
				plotArea.bottom);

	}

	public void drawLabels(final CanvasPainter painter) {
		if (step != 0) {
			if (!inverted) {
				float textSize;
				float descent;
				boolean rotated;
				double firstVisibleX;
				float tx;
				painter.setColor(0xaaffffff & axisColor);
				double x = axisMin;
				float x1 = (float) (plotArea.left + scrollX);
				textSize = getLabelTextSize();
				painter.setNormalTypeface();
				painter.setTextSize(textSize);
				painter.setTextColor(textColor);

				// The baseline sits one line below the plot bottom, less the font descent.
				descent = painter.getFontSpacing() - painter.getDescent();
				// With more than five category steps, labels are drawn at 45 degrees from the
				// slot's left edge.
				rotated = ((int) ((axisMax - axisMin) / step)) > 5;
				firstVisibleX = getFirstVisibleValue();
				while (!(x > axisMax)) {
					if (x >= firstVisibleX) {
						String text = getLabel(x);
						if (text != null) {
							if (rotated) {
								painter.drawRotatedText45(text, x1,
										plotArea.bottom + descent);
							} else {
								// Labels are centred in the slot; a label wider than the slot
								// gives tx < x1 and is truncated to barWidth. Example: barWidth 30
								// and a text 40 wide give tx = x1 - 5.
								tx = (barWidth - painter.measureText(text)) / 2
										+ x1;
								if (tx < x1) {
									painter.drawTruncatedText(text, tx,
											plotArea.bottom + descent, barWidth);
								} else {
									painter.drawText(text, tx, plotArea.bottom
											+ descent);
								}
							}
						}
					}
					x += step;
					x1 += barWidth;
				}
			} else {
				drawLabelsInverted(painter);
			}
		}
	}

	public void drawLabelsInverted(final CanvasPainter painter) {
		if (step != 0) {
			float textSize;
			float descent;
			boolean rotated;
			double firstVisibleX;
			float tx;
			double x = axisMin;
			// Unlike drawLabels, upright labels start at the slot's left edge and are never
			// truncated.
			float y2 = (float) (plotArea.left + scrollX);
			painter.setColor(0xaaffffff & axisColor);
			textSize = getLabelTextSize();
			painter.setNormalTypeface();
			painter.setTextSize(textSize);
			painter.setTextColor(textColor);

			tx = y2;
			descent = painter.getFontSpacing() - painter.getDescent();
			rotated = ((int) ((axisMax - axisMin) / step)) > 5;
			firstVisibleX = getFirstVisibleValue();
			while (!(x > axisMax)) {
				if (x >= firstVisibleX) {
					String text = getLabel(x);
					if (text != null) {
						if (rotated) {
							painter.drawRotatedText45(text, tx, plotArea.bottom
									+ descent);
						} else {
							painter.drawText(text, tx, plotArea.bottom
									+ descent);
						}
					}
				}
				x += step;
				tx += barWidth;
			}
		}
	}

	public void drawHorizontalGrid(final CanvasPainter painter) {
		if (step != 0) {
			painter.setColor(0xaaffffff & axisColor);
			float textSize;
			double maxVal, minVal;
			float value, steps;
			double dv, adjustedMinV, adjustedMaxV;
			float y, x2, x3;

			// As in computeValueLabelWidth, the quotients are truncated, so the axis starts and
			// ends on whole major units. The same values are recomputed in drawValueLabels and
			// written to minTickValue and maxTickValue, which valueToY and getZeroY read.
			minVal = (int) (dataMin / majorUnit);
			maxVal = (int) (dataMax / majorUnit);
			if (includeZero && (maxVal > 0)) {
				++maxVal;
			}

			if (minVal >= 0) {
				if ((minVal == 0) && (dataMin < 0)) {
					--minVal;
				}
			} else {
				--minVal;
			}

			adjustedMaxV = maxVal * majorUnit;
			adjustedMinV = minVal * majorUnit;
			minTickValue = adjustedMinV;
			maxTickValue = adjustedMaxV;

			dv = adjustedMinV + majorUnit;
			steps = (float) ((adjustedMaxV - adjustedMinV) / majorUnit);
			if (steps != 0) {
				value = plotArea.height() / steps;
				y = plotArea.bottom - value;
				x2 = plotArea.left;
				x3 = plotArea.right;

				textSize = getLabelTextSize();
				painter.setNormalTypeface();
				painter.setTextSize(textSize);
				painter.setTextColor(textColor);

				float labelBase = painter.measureText("0") / 2;
				while (!(dv >= adjustedMaxV)) {
					// Lines start half a "0" width left of the plot so they also act as tick marks
					// on the value axis.
					painter.drawLine(x2 - labelBase, y, x3, y);
					y -= value;
					dv += majorUnit;
				}
				painter.drawLine(x2 - labelBase, y, x3, y);
			}
		}
	}

	public void drawValueLabels(final CanvasPainter painter) {
		if (step != 0) {
			painter.setColor(0xaaffffff & axisColor);
			float textSize, labelWidth;
			double maxVal, minVal;
			float value, steps;
			double dv, adjustedMinV, adjustedMaxV;
			float y, x2, x3;

			minVal = (int) (dataMin / majorUnit);
			maxVal = (int) (dataMax / majorUnit);
			if (includeZero && (maxVal > 0)) {
				++maxVal;
			}

			if (minVal >= 0) {
				if ((minVal == 0) && (dataMin < 0)) {
					--minVal;
				}
			} else {
				--minVal;
			}

			adjustedMaxV = maxVal * majorUnit;
			adjustedMinV = minVal * majorUnit;
			minTickValue = adjustedMinV;
			maxTickValue = adjustedMaxV;

			dv = adjustedMinV + majorUnit;
			steps = (float) ((adjustedMaxV - adjustedMinV) / majorUnit);
			if (steps != 0) {
				value = plotArea.height() / steps;
				y = plotArea.bottom - value;
				x2 = bounds.left + 2;
				// x3 holds the plot bottom, where the lowest label sits.
				x3 = plotArea.bottom;

				textSize = getLabelTextSize();
				painter.setNormalTypeface();
				painter.setTextSize(textSize);
				painter.setTextColor(textColor);

				// getAscent is negated into a positive height as in drawLegend. Middle labels drop
				// by half of it to centre on their grid line, and the top label drops by the whole
				// of it to stay below the top edge.
				float indent = -(painter.getAscent() / 2);
				float tw = painter.measureText("0") * 3 / 2;
				String text = formatValue(adjustedMinV);
				// Horizontal labels are right-aligned to plotArea.left with a gap of one and a
				// half widths of "0"; otherwise all labels start two pixels inside bounds.
				if (labelsHorizontal) {
					labelWidth = painter.measureText(text) + tw;
					painter.drawText(text, plotArea.left - labelWidth, x3);
				} else {
					painter.drawText(text, x2, x3);
				}
				while (!(dv >= adjustedMaxV)) {
					text = formatValue(dv);
					if (labelsHorizontal) {
						labelWidth = painter.measureText(text) + tw;
						painter.drawText(text, plotArea.left - labelWidth, y
								+ indent);
					} else {
						painter.drawText(text, x2, y + indent);
					}
					y -= value;
					dv += majorUnit;
				}
				text = formatValue(adjustedMaxV);
				if (labelsHorizontal) {
					labelWidth = painter.measureText(text) + tw;
					painter.drawText(text, plotArea.left - labelWidth, y + 2
							* indent);
				} else {
					painter.drawText(text, x2, y + 2 * indent);
				}
			}
		}
	}

	public void setAxisColor(final int axisColor) {
		this.axisColor = axisColor;
	}

	public void setBounds(final Rect bounds) {
		// bounds gets a copy of the rect. The plot is first inset using the width of "00000";
		// updateDataRange then redoes the layout, but only when series exist.
		this.bounds.set(bounds);
		plotArea.set(bounds);
		final CanvasPainter painter = new CanvasPainter(new Canvas());
		float textSize = bounds.height() / 20;
		painter.setNormalTypeface();
		painter.setTextSize(textSize);
		float descent = 3 * painter.getFontSpacing() / 2;
		float labelWidth = painter.measureText("00000");
		plotArea.left += labelWidth;
		plotArea.bottom -= descent;
		plotArea.right -= labelWidth / 5;
		updateDataRange();
	}

	public void setColor(final int color) {
		lineColor = color;
	}

	public void setScrollX(final int scrollX) {
		this.scrollX = -scrollX;
	}

	/**
	 * Ignores its argument; vertical scrolling has no effect, matching getMaxScrollY.
	 */
	public void setScrollY(final int scrollY) {
	}

	public void setTextColor(final int textColor) {
		this.textColor = textColor;
	}

	protected float getPlotHeight() {
		// One pixel less than the plot height, so maxTickValue maps one pixel below plotArea.top.
		return plotArea.height() - 1;
	}

	protected float getPlotWidth() {
		return plotArea.width();
	}

	public void setPalette(int i) {
		// 1 selects the second colour set; any other value restores the initial set.
		switch (i) {
		case 1:
			palette = new int[] { 0xff4f81bd, 0xffc0504d, 0xff9bbb59,
					0xff71588f, 0xff4198af, 0xffdb843d };
			break;
		default:
			palette = new int[] { 0xff40699c, 0xff9e413e, 0xff7f9a48,
					0xff695185, 0xff3c8da3, 0xffcc7b38 };
			break;
		}
	}

	// Bar renderers are placed side by side within each category; other
	// renderers all use the initial offset.
	protected void layoutBars() {
		int count = 0;

		if (series != null) {
			count = series.size();
			int nSeries = 0;
			int i;
			for (i = 0; i < count; i++) {
				DataSeries l = (DataSeries) series.get(i);
				if (l != null) {
					SeriesRenderer renderer = l.getRenderer();
					if (renderer != null && renderer.isFilled()) {
						nSeries++;
					}
				}
			}
			// Filled series share five sixths of the slot, and the remaining sixth is split
			// between the two sides. Example: barWidth 60 and three bar series give offsets of 5,
			// about 21.7 and about 38.3, each bar about 15.7 wide. The pixel taken from each bar
			// leaves a gap between neighbours.
			float seriesBarWidth = barWidth * 5F / 6F;
			float offset = (barWidth - seriesBarWidth) / 2;
			float barSpace = (nSeries > 1) ? seriesBarWidth / nSeries
					: seriesBarWidth;
			barSpace -= 1;
			if (barSpace < 0) {
				barSpace = 0;
			}

			float barOffset = offset;
			for (i = 0; i < count; i++) {
				DataSeries l = (DataSeries) series.get(i);
				if (l != null) {
					SeriesRenderer renderer = l.getRenderer();
					if (renderer != null) {
						if (!renderer.isFilled()) {
							renderer.setLineWidth(barSpace);
							renderer.setBaseOffset(offset);
						} else {
							renderer.setLineWidth(barSpace);
							renderer.setBaseOffset(barOffset);
							// Only bar series advance the offset, so the bars fill the slots nSeries counts.
							barOffset += (barSpace + 1);
						}
					}
				}
			}
		}
	}

	protected void computeBarWidth() {
		// The widest marker size among the renderers is the preferred slot width. visibleUnits is
		// reset to 10, and barWidth is left unchanged when there are no categories or no marker
		// size.
		double maxBarWidth = 0;
		visibleUnits = 10;
		if (series != null) {
			int count = series.size();
			for (int i = 0; i < count; i++) {
				DataSeries ds = (DataSeries) series.get(i);
				if (ds != null) {
					SeriesRenderer renderer = ds.getRenderer();
					if (renderer != null) {
						if (maxBarWidth < renderer.getMarkerSize()) {
							maxBarWidth = renderer.getMarkerSize();
						}
					}
				}
			}
			if (step != 0) {
				double units = (axisMax - axisMin) / step;
				if (inverted) {
					--units;
				}
				if ((units != 0) && (maxBarWidth != 0)) {
					// Example: a plot 600 wide with 40 categories and marker size 30 gives 15 ≤
					// 30, so barWidth is 30 and 20 categories show, the rest scrolling. With 10
					// categories, barWidth stretches to 60.
					if ((getPlotWidth() / units) <= maxBarWidth) {
						visibleUnits = getPlotWidth() / maxBarWidth;
						barWidth = (float)maxBarWidth;
					} else {
						maxBarWidth = getPlotWidth() / units;
						visibleUnits = units;
						barWidth = (float)maxBarWidth;
					}
				}
			}
		}
	}

	public float getZeroY() {
		// Pixel y of value zero, the same as valueToY(0), or the plot bottom when no tick is
		// negative. Example: ticks -10 to 50 and plot height 301 give bottom - 10 * 300 / 60 =
		// bottom - 50.
		float y;
		if (minTickValue < 0) {
			double height = getPlotHeight();
			double dv = -minTickValue;
			y = (float) (plotArea.bottom - dv * height
					/ (maxTickValue - minTickValue));
		} else {
			y = plotArea.bottom;
		}
		return y;
	}
}
