/*
 * Builds a line chart from a ValueSet with the chart library and keeps the resulting LineChart so
 * KLineView can read its coordinate map. Pan and zoom are allowed only along x. The axis ranges
 * come straight from the ValueSet's min and max fields. execute must run before getCoordinate.
 */
package com.welravia.iwork.activity.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.welravia.iwork.activity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.LineChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * 折线图图表实现类
 *
 */
public class LineChartView extends AbstractChart {

	private LineChart lineChart;

	@Override
	public View execute(Context context, ValueSet values) {
		List<double[]> x = new ArrayList<double[]>();
        // X values are 1..n, taken from the first series' length: four values give 1, 2, 3, 4.
        int length = values.valueY.get(0).length;
		x.add(new double[length]);
		for (int i = 0; i < length; i++) {
			x.get(0)[i] = (i + 1);
		}

		// Order is x min, x max, y min, y max, so panning stops at 0 and at the maxima.
		double[] panLimits = { 0, values.maxValueX, 0, values.maxValueY };

		PointStyle[] styles = { PointStyle.POINT };
		XYMultipleSeriesRenderer renderer = buildRenderer(values.color,
				styles);
		// Zero turns off automatic x labels; y is asked for six.
		renderer.setXLabels(0);
		renderer.setXLabelsAlign(Paint.Align.CENTER);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);

		renderer.setPanEnabled(true, false);
		renderer.setZoomEnabled(true, false);
		renderer.setPanLimits(panLimits);
		renderer.setShowGridX(true);
		renderer.setFitLegend(false);
		renderer.setYTitle("");
		renderer.setYLabels(6);
		renderer.setYAxisMin(values.minValueY);
		renderer.setYAxisMax(values.maxValueY);

		renderer.setChartTitle("");
		renderer.setXTitle("");
		renderer.setXAxisMin(values.minValueX);
		renderer.setXAxisMax(values.maxValueX);
	    renderer.setAxesColor(Color.LTGRAY);
	    renderer.setLabelsColor(Color.BLACK);
	    int labelTextSize = context.getResources().getDimensionPixelSize(R.dimen.chart_label_textsize);
	    renderer.setLabelsTextSize(labelTextSize);

		renderer.setShowLegend(false);
		renderer.setMarginsColor(context.getResources().getColor(R.color.white)); // 右边距背景色

		GraphicalView graphicalView = ChartFactory.getLineChartView(context, buildDataset(values.title, x, values.valueY), renderer);	
		// Kept for getCoordinate; it stays null until execute has run.
		lineChart = (LineChart) graphicalView.xyChart;
		return graphicalView;
	}

	public Map<String, Object> getCoordinate() {
		return lineChart.getCoordinate();
	}

}
