// Stand-in for the customised achartengine build the app was made with: draws the frame of an XY chart (margins, grid, labels, titles, legend) and records the screen position of each point drawn.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public abstract class XYChart {
	protected final XYMultipleSeriesDataset dataset;
	protected final XYMultipleSeriesRenderer renderer;
	/** Filled on each draw: see the subclasses for the keys. */
	protected final Map<String, Object> coordinate = new HashMap<String, Object>();
	/** Plot area of the last draw, in pixels, and the axis ranges it shows. */
	protected float left, top, right, bottom;
	protected double minX, maxX, minY, maxY;

	protected XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		this.dataset = dataset;
		this.renderer = renderer;
	}

	public XYMultipleSeriesRenderer getRenderer() {
		return renderer;
	}

	/** Screen positions and values of the points drawn last time, within the visible X range. */
	public Map<String, Object> getCoordinate() {
		return coordinate;
	}

	/** Draws the series of this chart into the plot area; the canvas is clipped to it. */
	protected abstract void drawSeries(Canvas canvas, Paint paint);

	protected float toX(double x) {
		return (float) (left + (x - minX) * (right - left) / (maxX - minX));
	}

	protected float toY(double y) {
		return (float) (bottom - (y - minY) * (bottom - top) / (maxY - minY));
	}

	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		coordinate.clear();
		XYMultipleSeriesRenderer r = renderer;
		int[] m = r.getMargins();
		float size = r.getLabelsTextSize();
		paint.reset();
		paint.setAntiAlias(true);
		paint.setTextSize(size);
		List<List<Integer>> legendRows = legendRows(paint, width - m[1] - m[3]);
		left = x + m[1];
		right = x + width - m[3];
		top = y + m[0] + (empty(r.getChartTitle()) ? 0 : size * 2);
		// below the X axis: the X labels, then the X title and the legend
		bottom = y + height - m[2] - size * 4 / 3 - 12 - (empty(r.getXTitle()) ? 0 : size * 1.5f)
				- legendRows.size() * size * 1.5f;
		if (right <= left || bottom <= top) {
			return;
		}
		setRange();

		int marginsColor = r.getMarginsColor();
		if (Color.alpha(marginsColor) != 0) {
			paint.setColor(marginsColor);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(x, y, x + width, top, paint);
			canvas.drawRect(x, bottom, x + width, y + height, paint);
			canvas.drawRect(x, top, left, bottom, paint);
			canvas.drawRect(right, top, x + width, bottom, paint);
		}

		// Y labels and the horizontal grid
		paint.setStrokeWidth(1);
		for (double v : ticks(minY, maxY, r.getYLabels())) {
			float py = toY(v);
			if (r.isShowGridX()) {
				paint.setColor(r.getAxesColor());
				canvas.drawLine(left, py, right, py, paint);
			}
			Paint.Align align = r.getYLabelsAlign();
			float px = align == Paint.Align.RIGHT ? left - 4 : align == Paint.Align.LEFT ? x + 2 : (x + left) / 2;
			drawLabel(canvas, paint, format(v), px, py + size / 3, align);
		}
		// X labels: numeric ones, then the text labels
		float labelY = bottom + size * 4 / 3;
		for (double v : ticks(minX, maxX, r.getXLabels())) {
			drawLabel(canvas, paint, format(v), toX(v), labelY, r.getXLabelsAlign());
		}
		for (Map.Entry<Double, String> e : r.getXTextLabels(minX, maxX).entrySet()) {
			drawLabel(canvas, paint, e.getValue(), toX(e.getKey()), labelY, r.getXLabelsAlign());
		}

		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		drawSeries(canvas, paint);
		canvas.restore();

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(r.getAxesColor());
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.drawLine(left, bottom, right, bottom, paint);

		// titles and legend
		paint.setStyle(Paint.Style.FILL);
		if (!empty(r.getChartTitle())) {
			drawLabel(canvas, paint, r.getChartTitle(), x + width / 2f, y + m[0] + size * 1.5f, Paint.Align.CENTER);
		}
		float rowY = labelY + size / 2;
		if (!empty(r.getXTitle())) {
			rowY += size * 1.5f;
			drawLabel(canvas, paint, r.getXTitle(), (left + right) / 2, rowY, Paint.Align.CENTER);
		}
		if (!empty(r.getYTitle())) {
			canvas.save();
			canvas.rotate(-90, x + size, (top + bottom) / 2);
			drawLabel(canvas, paint, r.getYTitle(), x + size, (top + bottom) / 2, Paint.Align.CENTER);
			canvas.restore();
		}
		for (List<Integer> row : legendRows) {
			rowY += size * 1.5f;
			float lx = left;
			for (int s : row) {
				paint.setColor(r.getSeriesRendererAt(s).getColor());
				canvas.drawRect(lx, rowY - size * 0.8f, lx + size * 0.8f, rowY, paint);
				String title = dataset.getSeriesAt(s).getTitle();
				drawLabel(canvas, paint, title, lx + size, rowY, Paint.Align.LEFT);
				lx += legendWidth(paint, title);
			}
		}
	}

	/** Axis ranges: those the renderer sets, the others from the data (and written back). */
	private void setRange() {
		double dMinX = Double.MAX_VALUE, dMaxX = -Double.MAX_VALUE, dMinY = Double.MAX_VALUE, dMaxY = -Double.MAX_VALUE;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				dMinX = Math.min(dMinX, series.getX(i));
				dMaxX = Math.max(dMaxX, series.getX(i));
				dMinY = Math.min(dMinY, series.getY(i));
				dMaxY = Math.max(dMaxY, series.getY(i));
			}
		}
		XYMultipleSeriesRenderer r = renderer;
		if (Double.isNaN(r.getXAxisMin())) r.setXAxisMin(dMinX <= dMaxX ? dMinX : 0);
		if (Double.isNaN(r.getXAxisMax())) r.setXAxisMax(dMinX <= dMaxX ? dMaxX : 1);
		if (Double.isNaN(r.getYAxisMin())) r.setYAxisMin(dMinY <= dMaxY ? Math.min(0, dMinY) : 0);
		if (Double.isNaN(r.getYAxisMax())) r.setYAxisMax(dMinY <= dMaxY ? dMaxY : 1);
		minX = r.getXAxisMin();
		maxX = r.getXAxisMax() > minX ? r.getXAxisMax() : minX + 1;
		minY = r.getYAxisMin();
		maxY = r.getYAxisMax() > minY ? r.getYAxisMax() : minY + 1;
	}

	/** Series indexes per legend row: one row, or as many as fit the width when the legend is to fit. */
	private List<List<Integer>> legendRows(Paint paint, float width) {
		List<List<Integer>> rows = new ArrayList<List<Integer>>();
		if (!renderer.isShowLegend()) {
			return rows;
		}
		List<Integer> row = new ArrayList<Integer>();
		float used = 0;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			float w = legendWidth(paint, dataset.getSeriesAt(s).getTitle());
			if (renderer.isFitLegend() && !row.isEmpty() && used + w > width) {
				rows.add(row);
				row = new ArrayList<Integer>();
				used = 0;
			}
			row.add(s);
			used += w;
		}
		rows.add(row);
		return rows;
	}

	private static float legendWidth(Paint paint, String title) {
		return paint.getTextSize() * 2 + paint.measureText(title == null ? "" : title);
	}

	private void drawLabel(Canvas canvas, Paint paint, String text, float x, float y, Paint.Align align) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(renderer.getLabelsColor());
		paint.setTextAlign(align);
		canvas.drawText(text, x, y, paint);
	}

	/** About count round values (steps of 1, 2 or 5 times a power of ten) from min to max. */
	static List<Double> ticks(double min, double max, int count) {
		List<Double> ticks = new ArrayList<Double>();
		if (count <= 0 || !(max > min)) {
			return ticks;
		}
		double raw = (max - min) / count;
		double mag = Math.pow(10, Math.floor(Math.log10(raw)));
		double norm = raw / mag;
		double step = (norm <= 1 ? 1 : norm <= 2 ? 2 : norm <= 5 ? 5 : 10) * mag;
		double first = Math.ceil(min / step - 1e-9);
		for (int i = 0; first * step + i * step <= max + step * 1e-9; i++) {
			ticks.add((first + i) * step);
		}
		return ticks;
	}

	private static String format(double v) {
		return new DecimalFormat("#.##").format(v);
	}

	private static boolean empty(String s) {
		return s == null || s.length() == 0;
	}
}
