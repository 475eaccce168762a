/*
 * Builds a stacked bar chart from a ValueSet and keeps the BarChart so KLineView can locate bars
 * through its coordinate map. Pan and zoom work only along x, limited to 0 and the maxima. execute
 * must run before getCoordinate.
 */
package com.welravia.iwork.activity.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.welravia.iwork.activity.R;

import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * 	堆积式柱状图
 * 
 */
public class StackChartView extends AbstractChart {

	private BarChart barChart;

	@Override
	public View execute(Context context, ValueSet values) {

		double[] panLimits = { 0, values.maxValueX, 0, values.maxValueY };

		XYMultipleSeriesRenderer renderer = buildBarRenderer(values.color);
		renderer.setXLabels(0);
		renderer.setYLabels(6);
		renderer.setXLabelsAlign(Paint.Align.CENTER);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		// Half a bar's width of spacing leaves the gaps whose midpoints bound KLineView's hit
		// zones.
		renderer.setBarSpacing(0.5);
		renderer.setPanEnabled(true, false);
		renderer.setZoomEnabled(true, false);
		renderer.setPanLimits(panLimits);
		renderer.setShowGridX(true);
		renderer.setFitLegend(false);
		renderer.setShowLegend(false);
		renderer.setChartTitle("");
		renderer.setXTitle("");
		renderer.setYTitle("");
		renderer.setXAxisMin(values.minValueX);
		renderer.setXAxisMax(values.maxValueX);
		renderer.setYAxisMin(values.minValueY);
		renderer.setYAxisMax(values.maxValueY);
		renderer.setAxesColor(Color.LTGRAY);
		renderer.setLabelsColor(Color.BLACK);
		int labelTextSize = context.getResources().getDimensionPixelSize(R.dimen.chart_label_textsize);
	    renderer.setLabelsTextSize(labelTextSize);
		renderer.setMarginsColor(context.getResources().getColor(R.color.white)); // 右边距背景色

		// STACKED draws each column's series on top of one another rather than side by side.
		GraphicalView graphicalView = ChartFactory.getBarChartView(context, buildBarDataset(values.title, values.valueY), renderer, BarChart.Type.STACKED);
		// Kept for getCoordinate; it stays null until execute has run.
		barChart = (BarChart) graphicalView.xyChart;
		return graphicalView;
	}

	public Map<String, Object> getCoordinate() {
		return barChart.getCoordinate();
	}

}
