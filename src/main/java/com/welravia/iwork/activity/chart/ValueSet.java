/*
 * Carries a chart's series titles, y series, colours and axis ranges into IChart.execute.
 */
package com.welravia.iwork.activity.chart;

import java.util.List;

/**
 * 图表数据
 *
 */
public class ValueSet {

	public String[] title;

	public List<double[]> valueY;

	public int[] color;

	public double maxValueX;

	public double maxValueY;

	public double minValueX;

	public double minValueY;
}
