/*
 * Helpers for AChartEngine charts that turn colours, titles and value arrays into the renderer and
 * dataset pair the library draws. buildRenderer and buildDataset serve line charts, and
 * buildBarRenderer and buildBarDataset serve bar charts. Renderer i is added in the same order as
 * series i, so a colour array and a title array of equal length line up one to one.
 */
package com.welravia.iwork.activity.chart;

import java.util.List;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 图表基类：构建渲染器和数据集
 *
 */
public abstract class AbstractChart implements IChart {

	/**
	 * The simple class name serves as the name, and getDesc returns the fully qualified name.
	 */
	public String getName() {
		return getClass().getSimpleName();
	}

	public String getDesc() {
		return getClass().getName();
	}

	/**
	 * 折线图渲染器：每个颜色一条线，点样式按序取（不足时循环使用）
	 */
	protected XYMultipleSeriesRenderer buildRenderer(int[] colors, PointStyle[] styles) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		for (int i = 0; i < colors.length; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors[i]);
			// With 3 colours and 2 styles, the lines get style 0, 1 and then 0 again.
			r.setPointStyle(styles[i % styles.length]);
			r.setLineWidth(3);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	/**
	 * 折线图数据集：xValues 少于 titles 时，其余序列共用最后一组 X 值
	 */
	protected XYMultipleSeriesDataset buildDataset(String[] titles, List<double[]> xValues,
			List<double[]> yValues) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		for (int i = 0; i < titles.length; i++) {
			XYSeries series = new XYSeries(titles[i]);
			// With 3 titles and a single xValues array, all three series use that array. yValues
			// needs one entry per title, and an empty xValues list gives index -1 and throws.
			double[] xV = xValues.get(Math.min(i, xValues.size() - 1));
			double[] yV = yValues.get(i);
			// Each series stops at the shorter of its X and Y arrays, so extra values are dropped.
			for (int k = 0; k < yV.length && k < xV.length; k++) {
				series.add(xV[k], yV[k]);
			}
			dataset.addSeries(series);
		}
		return dataset;
	}

	/**
	 * 柱状图渲染器：每个颜色一组柱
	 */
	protected XYMultipleSeriesRenderer buildBarRenderer(int[] colors) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		for (int color : colors) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(color);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	/**
	 * 柱状图数据集：第 k 个值位于 X = k + 1
	 */
	protected XYMultipleSeriesDataset buildBarDataset(String[] titles, List<double[]> values) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		for (int i = 0; i < titles.length; i++) {
			CategorySeries series = new CategorySeries(titles[i]);
			// values.get(i) pairs each title with its own array.
			for (double v : values.get(i)) {
				series.add(v);
			}
			dataset.addSeries(series.toXYSeries());
		}
		return dataset;
	}
}
