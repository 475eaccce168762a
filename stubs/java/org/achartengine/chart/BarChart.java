// Stand-in for the customised achartengine build the app was made with: a stacked bar chart that records each visible bar's screen position.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * STACKED: every series is drawn as bars from the axis base up to its value, one series over the
 * other at the same X, so a series of totals given first shows its remainder above the next.
 * getCoordinate holds four entries per bar inside the visible X range, numbered from 0 in drawing
 * order (series by series): "xMin i", "xMax i" (Float, left and right edge), "yMin i" (Float, top
 * edge) and "text i" (Double, the value).
 */
public class BarChart extends XYChart {

	public enum Type {
		STACKED
	}

	private final Type type;

	public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
		super(dataset, renderer);
		this.type = type;
	}

	public Type getType() {
		return type;
	}

	@Override
	protected void drawSeries(Canvas canvas, Paint paint) {
		// one X unit holds a bar and a gap of barSpacing times its width
		float half = (float) ((right - left) / (maxX - minX) / (1 + renderer.getBarSpacing()) / 2);
		float base = Math.min(bottom, toY(Math.max(0, minY)));
		paint.setStyle(Paint.Style.FILL);
		int n = 0;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			paint.setColor(renderer.getSeriesRendererAt(s).getColor());
			for (int i = 0; i < series.getItemCount(); i++) {
				double x = series.getX(i), value = series.getY(i);
				float cx = toX(x), y = toY(value);
				float barTop = Math.min(y, base);
				canvas.drawRect(cx - half, barTop, cx + half, Math.max(y, base), paint);
				if (x >= minX && x <= maxX) {
					coordinate.put("xMin" + n, cx - half);
					coordinate.put("xMax" + n, cx + half);
					coordinate.put("yMin" + n, barTop);
					coordinate.put("text" + n, value);
					n++;
				}
			}
		}
	}
}
