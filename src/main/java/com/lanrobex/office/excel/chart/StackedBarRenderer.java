package com.lanrobex.office.excel.chart;

import android.graphics.Path;
import android.graphics.Rect;

import java.util.ArrayList;

/**
 * Renders stacked bars with a fake 3-D look: a front rectangle, a top face and a right side face
 * drawn as parallelograms offset by the axis depth.
 */
public class StackedBarRenderer extends SeriesRenderer{

	protected static final int TRANSPARENT = 0xFFFFFFFF;

	public StackedBarRenderer() {
		stacked = true;
	}
	@Override
	public void drawPositiveBars(CanvasPainter painter, ArrayList seriesList) {
		if (this.dataSeries == null || this.axis == null)
			return;

		// Find out which set of values to iterate over
		double axisMin = this.axis.getFirstVisibleValue();
		double axisMax = this.axis.getLastVisibleValue();
		double step = this.axis.step;

		// Draw the bars
		Rect shape = new Rect();
		float barWidth = this.axis.barWidth;
		// The bar is inset by a quarter of the axis bar width on each side, so the drawn width is
		// half of barWidth.
		float barInset = barWidth / 4.0F;
		float z = this.axis.getZ();
		// Example: z = 10 gives 3 pixels of swept offset for the front face and 7 for the depth
		// faces, so the two always add back to z.
		int sweptPerspectiveZ = (int) (z / 3.0F);
		float fullPerspectiveZ = z - sweptPerspectiveZ;
		Path shape2 = new Path();
		// Stepping by a double accumulates rounding error, so the last visible value can be
		// skipped when the step does not divide the range exactly.
		for (double index = axisMin; index <= axisMax; index += step) {
			if (!this.dataSeries.isPointValid(index))
				continue;

			double stackedSum = getStackedSum(index, seriesList,
					this.dataSeries);
			float left = this.axis.valueToX(index) + barInset + sweptPerspectiveZ;
			float right = left + barWidth - 2.0F * barInset;
			int top = (int) (this.axis.valueToY(stackedSum) - sweptPerspectiveZ);
			int bottom = (int) this.axis.getZeroY() - sweptPerspectiveZ;
			shape.set((int) left, top, (int) right, bottom);
			// The front rectangle is normalised so top <= bottom, because a value below zero maps
			// below the zero line and would otherwise give an inverted rectangle.
			if (shape.top > shape.bottom) {
				int tmp = shape.bottom;
				shape.bottom = shape.top;
				shape.top = tmp;
			}

			painter.fillRect(shape, this.color);
			// Only the series that ends the stack gets the top face; lower series would have it
			// covered by the bars drawn above them.
			if (isTopSeries(index, seriesList, this.dataSeries)) {
				int color2 = this.axis.darken8(this.color);
				shape2.reset();
				shape2.moveTo(shape.left, shape.top);
				shape2.lineTo(shape.left + fullPerspectiveZ, shape.top - fullPerspectiveZ);
				shape2.lineTo(shape.right + fullPerspectiveZ, shape.top - fullPerspectiveZ);
				shape2.lineTo(shape.right, shape.top);
				shape2.lineTo(shape.left, shape.top);
				painter.fillPath(shape2, color2);
			}

			// The side face is drawn for every series, because each stacked segment shows its own
			// right edge.
			int color2 = this.axis.darken18(this.color);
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
	public void drawNegativeBars(CanvasPainter painter, ArrayList seriesList) {
		if (this.dataSeries == null || this.axis == null)
			return;

		// Find out which set of values to iterate over
		double axisMin = this.axis.getFirstVisibleValue();
		double axisMax = this.axis.getLastVisibleValue();
		double step = this.axis.step;

		// Draw the bars
		Rect shape = new Rect();
		float barWidth = this.axis.barWidth;
		float barInset = barWidth / 4.0F;
		float z = this.axis.getZ();
		int sweptPerspectiveZ = (int) (z / 3.0F);
		float fullPerspectiveZ = z - sweptPerspectiveZ;
		Path shape2 = new Path();
		for (double index = axisMin; index <= axisMax; index += step) {
			if (!this.dataSeries.isPointValid(index))
				continue;

			// Here the bar height comes from the percentage of the total, not from the summed
			// value, so the axis is expected to run in percent.
			double stackedPercent = getStackedPercent(index, seriesList,
					this.dataSeries);
			float left = this.axis.valueToX(index) + barInset + sweptPerspectiveZ;
			float right = left + barWidth - 2.0F * barInset;
			int top = (int) (this.axis.valueToY(stackedPercent) - sweptPerspectiveZ);
			int bottom = (int) this.axis.getZeroY() - sweptPerspectiveZ;
			shape.set((int) left, top, (int) right, bottom);
			if (shape.top > shape.bottom) {
				int tmp = shape.bottom;
				shape.bottom = shape.top;
				shape.top = tmp;
			}

			painter.fillRect(shape, this.color);
			if (this.isTopSeries(index, seriesList, this.dataSeries)) {
				int color2 = this.axis.darken8(this.color);
				shape2.reset();
				shape2.moveTo(shape.left, shape.top);
				shape2.lineTo(shape.left + fullPerspectiveZ, shape.top - fullPerspectiveZ);
				shape2.lineTo(shape.right + fullPerspectiveZ, shape.top - fullPerspectiveZ);
				shape2.lineTo(shape.right, shape.top);
				shape2.lineTo(shape.left, shape.top);
				painter.fillPath(shape2, color2);
			}

			int color2 = this.axis.darken18(this.color);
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
	protected double getStackedSum(double x, ArrayList seriesList, DataSeries thisSeries) {
		if (seriesList == null)
			return 0;
		int count = seriesList.size();
		boolean negative = false;
		double totalSum = 0.0;

		// Zero counts as positive here.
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

	@Override
	protected double getStackedPercent(double x, ArrayList seriesList, DataSeries thisSeries) {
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
		// When every value at x is zero the division is 0/0 and gives NaN.
		return 100.0 * runningSum / totalSum;
	}

	@Override
	protected boolean isTopSeries(double x, ArrayList seriesList,
			DataSeries thisSeries) {
		// The top series is the last valid, non-negative series in the list at x; a negative
		// thisSeries is never the top.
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
	 * the axis bar width.
	 */
	@Override
	public void drawBars(CanvasPainter painter) {
		if (this.dataSeries == null || this.axis == null)
			return;

		final double axisMin = this.axis.getFirstVisibleValue();
		final double axisMax = this.axis.getLastVisibleValue();
		final double step = this.axis.step;

		// Draw the bars
		Rect shape = new Rect();
		float z = this.axis.getZ();
		int sweptPerspectiveZ = (int) (z / 3.0F);
		float fullPerspectiveZ = z - sweptPerspectiveZ;
		Path shape2 = new Path();
		for (double index = axisMin; index <= axisMax; index += step) {
			if (!this.dataSeries.isPointValid(index))
				continue;

			final double value = this.dataSeries.valueAt(index);
			final float left = this.axis.valueToX(index) + this.barOffset + sweptPerspectiveZ;
			final float right = left + this.barSize;
			final int top = (int) (this.axis.valueToY(value) - sweptPerspectiveZ);
			final int bottom = (int) this.axis.getZeroY() - sweptPerspectiveZ;
			shape.set((int) left, top, (int) right, bottom);
			if (shape.top > shape.bottom) {
				int tmp = shape.bottom;
				shape.bottom = shape.top;
				shape.top = tmp;
			}

			painter.fillRect(shape, this.color);

			int color2 = this.axis.darken8(this.color);
			shape2.reset();
			shape2.moveTo(shape.left, shape.top);
			shape2.lineTo(shape.left + fullPerspectiveZ, shape.top - fullPerspectiveZ);
			shape2.lineTo(shape.right + fullPerspectiveZ, shape.top - fullPerspectiveZ);
			shape2.lineTo(shape.right, shape.top);
			shape2.lineTo(shape.left, shape.top);
			painter.fillPath(shape2, color2);

			color2 = this.axis.darken18(this.color);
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
	public float getBarWidth() {
		float width = 2.0F;
		// The default of 2 pixels is used only when there is no axis.
		if (this.axis != null)
			width = this.axis.plotArea.width() / 9;
		return width;
	}
}
