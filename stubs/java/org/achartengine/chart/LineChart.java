// Stand-in for the customised achartengine build the app was made with: a line chart that records each visible point's screen position.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * getCoordinate holds four entries per point inside the visible X range, numbered from 0 in
 * drawing order (series by series): "xline i" and "yline i" (Float, pixels), "xlineValue i" and
 * "ylineValue i" (Double, data values).
 */
public class LineChart extends XYChart {

	public LineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(dataset, renderer);
	}

	@Override
	protected void drawSeries(Canvas canvas, Paint paint) {
		int n = 0;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			XYSeriesRenderer sr = (XYSeriesRenderer) renderer.getSeriesRendererAt(s);
			int count = series.getItemCount();
			float[] pts = new float[count * 2];
			Path path = new Path();
			for (int i = 0; i < count; i++) {
				double x = series.getX(i), y = series.getY(i);
				pts[2 * i] = toX(x);
				pts[2 * i + 1] = toY(y);
				if (i == 0) {
					path.moveTo(pts[0], pts[1]);
				} else {
					path.lineTo(pts[2 * i], pts[2 * i + 1]);
				}
				if (x >= minX && x <= maxX) {
					coordinate.put("xline" + n, pts[2 * i]);
					coordinate.put("yline" + n, pts[2 * i + 1]);
					coordinate.put("xlineValue" + n, x);
					coordinate.put("ylineValue" + n, y);
					n++;
				}
			}
			paint.setColor(sr.getColor());
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(sr.getLineWidth());
			paint.setStrokeJoin(Paint.Join.ROUND);
			canvas.drawPath(path, paint);
			if (sr.getPointStyle() == PointStyle.POINT) {
				paint.setStrokeCap(Paint.Cap.ROUND);
				paint.setStrokeWidth(sr.getLineWidth() * 2.5f);
				canvas.drawPoints(pts, paint);
				paint.setStrokeCap(Paint.Cap.BUTT);
			}
		}
	}
}
