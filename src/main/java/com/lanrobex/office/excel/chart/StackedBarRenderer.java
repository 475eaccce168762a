/*
 * Renders bar charts in three forms: stacked by value, stacked by percent, and single unstacked
 * bars. Each bar is a front rectangle plus darkened top and right parallelograms whose size comes
 * from the plotArea's z. drawSeries and drawPercentSeries take each bar's top from stackedSumUpTo
 * or percentStackedUpTo. They ask isHighestAt whether to draw the top face, and these helpers walk
 * seriesList in order. Points are stepped from the first to the last visible value by
 * plotArea.step, skipping points not valid for this series.
 */
package com.lanrobex.office.excel.chart;

import android.graphics.Path;
import android.graphics.Rect;

import java.util.ArrayList;

/**
 * Renders filled bars with a fake 3-D look: a front rectangle, a top face and a right side face
 * drawn as parallelograms offset by the plotArea depth.
 */
public class StackedBarRenderer extends SeriesRenderer{

	protected static final int TRANSPARENT = 0xFFFFFFFF;

	public StackedBarRenderer() {
		filled = true;
	}
	@Override
	public void drawSeries(CanvasPainter painter, ArrayList seriesList) {
		if (this.series == null || this.plotArea == null)
			return;

		// Find out which set of values to iterate over
		double axisMin = this.plotArea.getFirstVisibleValue();
		double axisMax = this.plotArea.getLastVisibleValue();
		double step = this.plotArea.step;

		// Draw the bars
		Rect shape = new Rect();
		float barWidth = this.plotArea.barWidth;
		// The bar is inset by a quarter of the plotArea bar width on each side, so the drawn width is
		// half of barWidth.
		float barInset = barWidth / 4.0F;
		float z = this.plotArea.getZ();
		// z is split so that a truncated third moves the front face right and up, and the rest is
		// the depth of the faces; e.g. z 10 gives 3 and 7.
		int sweptPerspectiveZ = (int) (z / 3.0F);
		float fullPerspectiveZ = z - sweptPerspectiveZ;
		Path shape2 = new Path();
		for (double index = axisMin; index <= axisMax; index += step) {
			if (!this.series.isPointValid(index))
				continue;

			double stackedSum = stackedSumUpTo(index, seriesList,
					this.series);
			// The bar starts barInset in from its slot and is shifted right by the swept part of
			// z.
			float left = this.plotArea.valueToX(index) + barInset + sweptPerspectiveZ;
			float right = left + barWidth - 2.0F * barInset;
			int top = (int) (this.plotArea.valueToY(stackedSum) - sweptPerspectiveZ);
			// The bar's base is the zero line, raised by the same swept offset as its top.
			int bottom = (int) this.plotArea.getZeroY() - sweptPerspectiveZ;
			shape.set((int) left, top, (int) right, bottom);
			// A top that lies below the zero line on screen comes out larger than bottom, so the
			// edges are swapped to keep the Rect ordered.
			if (shape.top > shape.bottom) {
				int tmp = shape.bottom;
				shape.bottom = shape.top;
				shape.top = tmp;
			}

			painter.fillRect(shape, this.color);
			// Only the series that isHighestAt picks gets a top face; every other segment is drawn
			// without one.
			if (isHighestAt(index, seriesList, this.series)) {
				// The top face uses darken8 of the bar color, and the side face below uses
				// darken18.
				int color2 = this.plotArea.darken8(this.color);
				shape2.reset();
				shape2.moveTo(shape.left, shape.top);
				shape2.lineTo(shape.left + fullPerspectiveZ, shape.top - fullPerspectiveZ);
				shape2.lineTo(shape.right + fullPerspectiveZ, shape.top - fullPerspectiveZ);
				shape2.lineTo(shape.right, shape.top);
				shape2.lineTo(shape.left, shape.top);
				painter.fillPath(shape2, color2);
			}

			// The side face is drawn for every series, because each filled segment shows its own
			// right edge.
			int color2 = this.plotArea.darken18(this.color);
			shape2.reset();
			shape2.moveTo(shape.right, shape.top);
			shape2.lineTo(shape.right + fullPerspectiveZ, shape.top - fullPerspectiveZ);
			shape2.lineTo(shape.right + fullPerspectiveZ, shape.bottom - fullPerspectiveZ);
			shape2.lineTo(shape.right, shape.bottom);
			shape2.lineTo(shape.right, shape.top);
			painter.fillPath(shape2, color2);
		}
	}

	@Override
	public void drawPercentSeries(CanvasPainter painter, ArrayList seriesList) {
		if (this.series == null || this.plotArea == null)
			return;

		// Find out which set of values to iterate over
		double axisMin = this.plotArea.getFirstVisibleValue();
		double axisMax = this.plotArea.getLastVisibleValue();
		double step = this.plotArea.step;

		// Draw the bars
		Rect shape = new Rect();
		float barWidth = this.plotArea.barWidth;
		float barInset = barWidth / 4.0F;
		float z = this.plotArea.getZ();
		int sweptPerspectiveZ = (int) (z / 3.0F);
		float fullPerspectiveZ = z - sweptPerspectiveZ;
		Path shape2 = new Path();
		for (double index = axisMin; index <= axisMax; index += step) {
			if (!this.series.isPointValid(index))
				continue;

			// Here the bar height comes from the percentage of the total, not from the summed
			// value, so the plotArea is expected to run in percent.
			double stackedPercent = percentStackedUpTo(index, seriesList,
					this.series);
			float left = this.plotArea.valueToX(index) + barInset + sweptPerspectiveZ;
			float right = left + barWidth - 2.0F * barInset;
			// The top is the percent mapped through valueToY, with the same swept offset as in
			// drawSeries.
			int top = (int) (this.plotArea.valueToY(stackedPercent) - sweptPerspectiveZ);
			int bottom = (int) this.plotArea.getZeroY() - sweptPerspectiveZ;
			shape.set((int) left, top, (int) right, bottom);
			if (shape.top > shape.bottom) {
				int tmp = shape.bottom;
				shape.bottom = shape.top;
				shape.top = tmp;
			}

			painter.fillRect(shape, this.color);
			if (this.isHighestAt(index, seriesList, this.series)) {
				int color2 = this.plotArea.darken8(this.color);
				shape2.reset();
				shape2.moveTo(shape.left, shape.top);
				shape2.lineTo(shape.left + fullPerspectiveZ, shape.top - fullPerspectiveZ);
				shape2.lineTo(shape.right + fullPerspectiveZ, shape.top - fullPerspectiveZ);
				shape2.lineTo(shape.right, shape.top);
				shape2.lineTo(shape.left, shape.top);
				painter.fillPath(shape2, color2);
			}

			int color2 = this.plotArea.darken18(this.color);
			shape2.reset();
			shape2.moveTo(shape.right, shape.top);
			shape2.lineTo(shape.right + fullPerspectiveZ, shape.top - fullPerspectiveZ);
			shape2.lineTo(shape.right + fullPerspectiveZ, shape.bottom - fullPerspectiveZ);
			shape2.lineTo(shape.right, shape.bottom);
			shape2.lineTo(shape.right, shape.top);
			painter.fillPath(shape2, color2);
		}
	}

	/**
	 * Sums the values at x from the start of seriesList through thisSeries, counting only values
	 * with the same sign as thisSeries' value, so positive and negative stacks grow apart.
	 * Example: values 2, -1, 3 with thisSeries third give 5, and with thisSeries second give -1.
	 * If thisSeries is not in the list, every same-sign value is summed.
	 */
	@Override
	protected double stackedSumUpTo(double x, ArrayList seriesList, DataSeries thisSeries) {
		if (seriesList == null)
			return 0;
		int count = seriesList.size();
		boolean negative = false;
		double totalSum = 0.0;

		if (thisSeries.valueAt(x) < 0)
			negative = true;

		for (int i = 0; i < count; i++) {
			DataSeries ds = (DataSeries) seriesList.get(i);
			if (ds != null) {
				double value = ds.valueAt(x);
				if (value < 0) {
					if (negative)
						totalSum += value;
				} else {
					if (!negative)
						totalSum += value;
				}
			}
			if (ds == thisSeries)
				return totalSum;
		}
		return totalSum;
	}

	/**
	 * runningSum takes same-sign values through thisSeries, totalSum takes the absolute values of
	 * every non-null series, and the result is runningSum as a percent of totalSum. Example:
	 * values 2, -1, 3 with thisSeries third give 100 * 5 / 6, about 83.3; a zero total gives 0.
	 */
	@Override
	protected double percentStackedUpTo(double x, ArrayList seriesList, DataSeries thisSeries) {
		if (seriesList == null)
			return 0;
		int count = seriesList.size();
		boolean after = false;
		boolean negative = false;
		double totalSum = 0.0;
		double runningSum = 0.0;

		if (thisSeries.valueAt(x) < 0)
			negative = true;

		for (int i = 0; i < count; i++) {
			DataSeries ds = (DataSeries) seriesList.get(i);
			if (ds != null) {
				double value = ds.valueAt(x);
				if (!after) {
					if (value < 0) {
						if (negative)
							runningSum += value;
					} else {
						if (!negative)
							runningSum += value;
					}
				}
				if (value < 0)
					totalSum -= value; // Should be positive now
				else
					totalSum += value;
			}
			if (ds == thisSeries)
				after = true;
		}
		return (totalSum == 0) ? 0.0 : 100.0 * runningSum / totalSum;
	}

	/**
	 * The top series is the last one in seriesList with a valid, non-negative value at x, so a
	 * negative or invalid value in thisSeries gives false. Example: values 2, 3, -1 make the
	 * second series the highest.
	 */
	@Override
	protected boolean isHighestAt(double x, ArrayList seriesList,
			DataSeries thisSeries) {
		if (seriesList == null)
			return false;
		int count = seriesList.size();
		if (!thisSeries.isPointValid(x))
			return false;
		double thisValue = thisSeries.valueAt(x);
		boolean thisSign = (thisValue >= 0) ? true : false;

		// Only non-negative values take part in finding the top series
		DataSeries topSeries = null;
		for (int i = 0; i < count; i++) {
			DataSeries ds = (DataSeries) seriesList.get(i);
			if (ds == null || !ds.isPointValid(x))
				continue;
			double value = ds.valueAt(x);
			boolean sign = (value >= 0.0f) ? true : false;
			if (!thisSign || !sign)
				continue;
			topSeries = ds;
		}
		return (topSeries == thisSeries);
	}

	/**
	 * Draws an unstacked bar per point, using the renderer's own bar offset and size instead of
	 * the plotArea bar width.
	 */
	@Override
	public void drawSimple(CanvasPainter painter) {
		if (this.series == null || this.plotArea == null)
			return;

		final double axisMin = this.plotArea.getFirstVisibleValue();
		final double axisMax = this.plotArea.getLastVisibleValue();
		final double step = this.plotArea.step;

		// Draw the bars
		Rect shape = new Rect();
		float z = this.plotArea.getZ();
		int sweptPerspectiveZ = (int) (z / 3.0F);
		float fullPerspectiveZ = z - sweptPerspectiveZ;
		Path shape2 = new Path();
		for (double index = axisMin; index <= axisMax; index += step) {
			if (!this.series.isPointValid(index))
				continue;

			final double value = this.series.valueAt(index);
			// The horizontal position and width come from baseOffset and lineWidth, not from the
			// bar inset used by the stacked forms.
			final float left = this.plotArea.valueToX(index) + this.baseOffset + sweptPerspectiveZ;
			final float right = left + this.lineWidth;
			final int top = (int) (this.plotArea.valueToY(value) - sweptPerspectiveZ);
			final int bottom = (int) this.plotArea.getZeroY() - sweptPerspectiveZ;
			shape.set((int) left, top, (int) right, bottom);
			if (shape.top > shape.bottom) {
				int tmp = shape.bottom;
				shape.bottom = shape.top;
				shape.top = tmp;
			}

			// Unlike the stacked forms, every bar here gets both the top face and the side face.
			painter.fillRect(shape, this.color);

			int color2 = this.plotArea.darken8(this.color);
			shape2.reset();
			shape2.moveTo(shape.left, shape.top);
			shape2.lineTo(shape.left + fullPerspectiveZ, shape.top - fullPerspectiveZ);
			shape2.lineTo(shape.right + fullPerspectiveZ, shape.top - fullPerspectiveZ);
			shape2.lineTo(shape.right, shape.top);
			shape2.lineTo(shape.left, shape.top);
			painter.fillPath(shape2, color2);

			color2 = this.plotArea.darken18(this.color);
			shape2.reset();
			shape2.moveTo(shape.right, shape.top);
			shape2.lineTo(shape.right + fullPerspectiveZ, shape.top - fullPerspectiveZ);
			shape2.lineTo(shape.right + fullPerspectiveZ, shape.bottom - fullPerspectiveZ);
			shape2.lineTo(shape.right, shape.bottom);
			shape2.lineTo(shape.right, shape.top);
			painter.fillPath(shape2, color2);
		}
	}

	@Override
	public float getMarkerSize() {
		float width = 2.0F;
		// The default of 2 pixels is used only when there is no plotArea.
		if (this.plotArea != null)
			width = this.plotArea.plotArea.width() / 9;
		return width;
	}
}
