// Stand-in for the customised achartengine build the app was made with: the view that draws a chart and pans/zooms it by touch.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.chart.XYChart;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class GraphicalView extends View {
	/** The chart this view draws. */
	public final XYChart xyChart;
	private final Paint paint = new Paint();
	private float lastX, lastY, lastSpan;

	public GraphicalView(Context context, XYChart chart) {
		super(context);
		xyChart = chart;
	}

	public XYMultipleSeriesRenderer getRenderer() {
		return xyChart.getRenderer();
	}

	/** X pixel of the plot area's left edge (the Y axis). */
	public int getYleft() {
		return getRenderer().getMargins()[1];
	}

	/** X pixel of the plot area's right edge. */
	public int getYright() {
		return getWidth() - getRenderer().getMargins()[3];
	}

	@Override
	protected void onDraw(Canvas canvas) {
		xyChart.draw(canvas, 0, 0, getWidth(), getHeight(), paint);
	}

	/** One finger pans, two fingers zoom, as far as the renderer allows and within its pan limits. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		XYMultipleSeriesRenderer r = getRenderer();
		int[] m = r.getMargins();
		float width = getWidth() - m[1] - m[3];
		float height = getHeight() - m[0] - m[2];
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() > 1) {
				float span = Math.abs(event.getX(0) - event.getX(1));
				if (r.isZoomXEnabled() && lastSpan > 0 && span > 0) {
					// Only the X range zooms here, whatever isZoomYEnabled says; achartengine's
					// own touch handling zooms Y too when that is enabled.
					zoom(r, lastSpan / span);
				}
				lastSpan = span;
				return true;
			}
			if (r.isPanXEnabled() && width > 0) {
				double units = (lastX - event.getX()) * (r.getXAxisMax() - r.getXAxisMin()) / width;
				pan(r, true, units);
			}
			if (r.isPanYEnabled() && height > 0) {
				double units = (event.getY() - lastY) * (r.getYAxisMax() - r.getYAxisMin()) / height;
				pan(r, false, units);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			lastSpan = Math.abs(event.getX(0) - event.getX(1));
			return true;
		case MotionEvent.ACTION_POINTER_UP:
			lastSpan = 0;
			int rest = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(rest);
			lastY = event.getY(rest);
			return true;
		}
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}

	/** Moves the X or Y range by units, stopping at the pan limits. */
	private static void pan(XYMultipleSeriesRenderer r, boolean x, double units) {
		double min = (x ? r.getXAxisMin() : r.getYAxisMin()) + units;
		double max = (x ? r.getXAxisMax() : r.getYAxisMax()) + units;
		double[] limits = r.getPanLimits();
		if (limits != null) {
			double low = limits[x ? 0 : 2], high = limits[x ? 1 : 3];
			if (min < low) {
				max += low - min;
				min = low;
			}
			if (max > high) {
				min = Math.max(low, min - (max - high));
				max = high;
			}
		}
		if (x) {
			r.setXAxisMin(min);
			r.setXAxisMax(max);
		} else {
			r.setYAxisMin(min);
			r.setYAxisMax(max);
		}
	}

	/** Scales the X range about its middle by factor (below 1 zooms in), within the pan limits. */
	private void zoom(XYMultipleSeriesRenderer r, double factor) {
		double mid = (r.getXAxisMin() + r.getXAxisMax()) / 2;
		double half = Math.max(0.5, (r.getXAxisMax() - r.getXAxisMin()) / 2 * factor);
		double[] limits = r.getPanLimits();
		if (limits != null) {
			half = Math.min(half, (limits[1] - limits[0]) / 2);
		}
		r.setXAxisMin(mid - half);
		r.setXAxisMax(mid + half);
		pan(r, true, 0);
		invalidate();
	}
}
