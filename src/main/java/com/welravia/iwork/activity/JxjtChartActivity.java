/*
 * Shows a timely-completion report as a line chart of timely rates above a stacked chart of order
 * counts, with a landscape and a portrait description panel for the selected point. onCreate runs
 * initActivity, which inflates both panels and binds their text views, and then initComponent,
 * which sets the title, requests data by query id and configures both value sets. parseChartData
 * turns the JSON reply into a DataBean, sizes both chart axes from it and keeps the bean. drawDesc
 * later reads that bean by index to fill both panels.
 */
package com.welravia.iwork.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welravia.iwork.activity.chart.LineChartView;
import com.welravia.iwork.activity.chart.StackChartView;
import com.welravia.iwork.activity.chart.ValueSet;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 即销即通报表详情
 */
public class JxjtChartActivity extends AbsChartActivity {

	/**
	 * These fields belong to the landscape panel; the p-prefixed fields below show the same values
	 * in the portrait panel.
	 */
	private TextView orderTxtV;
	private TextView timelyTxtV;
	private TextView timeoutTxtV;
	private TextView timelyRateTxtV;
	private TextView chartDateTxtV;
	private TextView pOrderTxtV;
	private TextView pTimelyTxtV;
	private TextView pTimeoutTxtV;
	private TextView pTimelyRateTxtV;
	private TextView pChartDateTxtV;
	/**
	 * Line series of timely rates; its axis bounds are set again on every parse.
	 */
	private ValueSet lineValueSet;
	private ValueSet stackValueSet;

	/**
	 * Starts as an empty bean so the field is not null before the first parse; each parse replaces
	 * it.
	 */
	private DataBean dataBean = new DataBean();
	private int barSize = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivity();
		initComponent();
	}

	@Override
	protected void initActivity() {
		super.initActivity();
		View lDescLl = setLandscapeDesc(R.layout.chart_ldesc_jxjt);
		orderTxtV = (TextView) lDescLl.findViewById(R.id.valuey_order_txtv);
		timelyTxtV = (TextView) lDescLl.findViewById(R.id.valuey_timely_txtv);
		timeoutTxtV = (TextView) lDescLl.findViewById(R.id.valuey_timeout_txtv);
		timelyRateTxtV = (TextView) lDescLl
				.findViewById(R.id.valuey_timely_rate_txtv);
		chartDateTxtV = (TextView) lDescLl.findViewById(R.id.valuex_date_txtv);

		View pDescLl = setPortraitDesc(R.layout.chart_pdesc_jxjt);
		pOrderTxtV = (TextView) pDescLl.findViewById(R.id.valuey_order_txtv);
		pTimelyTxtV = (TextView) pDescLl.findViewById(R.id.valuey_timely_txtv);
		pTimeoutTxtV = (TextView) pDescLl.findViewById(R.id.valuey_timeout_txtv);
		pTimelyRateTxtV = (TextView) pDescLl
				.findViewById(R.id.valuey_timely_rate_txtv);
		pChartDateTxtV = (TextView) pDescLl.findViewById(R.id.valuex_date_txtv);
	}

	@Override
	protected void initComponent() {
		super.initComponent();
		setTitleText("即销即通分析");
		initData("CRM_ORDER_JXJT_CHART_QRY");
		initChart();
		setVisibility();
	}

	private void initChart() {
		// 折线图
		lineValueSet = new ValueSet();
		lineValueSet.title = new String[] { "" };
		lineValueSet.color = new int[] { getResources().getColor(
				R.color.chart_timerate_color) };
		// 柱图
		stackValueSet = new ValueSet();
		stackValueSet.title = new String[] { "超时竣工", "及时竣工" };
		stackValueSet.color = new int[] {
				getResources().getColor(R.color.chart_legend_red),
				getResources().getColor(R.color.chart_legend_blue) };

		setGroupType("HOUR_TAB_SQL_ID");
		setBarSize(barSize);
		setAbsChartView(new LineChartView(), new StackChartView());
		setChartLegend(stackValueSet.color, stackValueSet.title);
		setValueYdesc("及时率︵%︶", "工单量︵张︶");
		setChartValueSet(lineValueSet, stackValueSet);
	}

	@Override
	protected String[] parseChartData(String josnStr) {
		String[] valueX = null;
		try {
			JSONObject json = new JSONObject(josnStr);
			Gson gson = new Gson();
			String t = json.getString("data");
			dataBean = gson.fromJson(t, DataBean.class);
			// Example: 40 dates give xMax 41 and xMin 11, so the loop below takes its extremes
			// from index 10 onward. With 5 dates xMin is 0 and every index counts.
			int length = dataBean.dataDate.length;
			// only the last 30 points are shown
			int xMin = 0, xMax = length + 1;
			if (xMax > 30) {
				xMin = xMax - 30;
			}

			double timeRateMax = 0, completeMax = 0, timeRateMin = 0;
			double allCompletes[] = new double[length];
			double allComplete = 0;
			for (int i = 0; i < length; i++) {
				// Totals are stored for every index, not only the visible window, because the
				// stacked series is read by position.
				allComplete = dataBean.timelyNum[i] + dataBean.overtimeNum[i];
				if (i >= xMin - 1) {
					if (dataBean.timelyRate[i] > timeRateMax) {
						timeRateMax = (int) Math.ceil(dataBean.timelyRate[i]);
					}
					// The first visible index seeds the minimum rate. When xMin is 0 that index is
					// 0.
					if ((dataBean.timelyRate[i] < timeRateMin)
							|| (i == Math.max(xMin - 1, 0))) {
						timeRateMin = (int) dataBean.timelyRate[i];
					}
					if (allComplete > completeMax) {
						completeMax = (int) allComplete;
					}
				}
				allCompletes[i] = allComplete;
			}
			xMax = length + 1;
			xMin = xMax > 30 ? xMax - 30 : 0;
			// The rate floor drops by 10 for headroom only while it stays positive: a minimum of
			// 85 becomes 75, but a minimum of 8 stays 8.
			if (timeRateMin - 10 > 0) {
				timeRateMin -= 10;
			}
			List<double[]> lineValueY = new ArrayList<double[]>();
			lineValueY.add(dataBean.timelyRate);
			lineValueSet.maxValueY = timeRateMax;
			lineValueSet.minValueY = timeRateMin;
			lineValueSet.minValueX = xMin;
			lineValueSet.maxValueX = xMax;
			lineValueSet.valueY = lineValueY;

			List<double[]> stackValueY = new ArrayList<double[]>();
			// The first stacked series is the total per point and the second is the timely count;
			// this order matches the two titles and colors set in initChart.
			stackValueY.add(allCompletes);
			stackValueY.add(dataBean.timelyNum);
			stackValueSet.minValueY = 0;
			stackValueSet.maxValueY = completeMax;
			stackValueSet.minValueX = xMin;
			stackValueSet.maxValueX = xMax;
			stackValueSet.valueY = stackValueY;
			// An empty date array makes this index -1 and throws; the catch then returns null.
			this.onValueX = dataBean.dataDate[length - 1];
			valueX = dataBean.dataDate;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return valueX;
	}

	@Override
	protected void drawDesc(String valueX) {
		// A negative index means the value is not among the parsed dates, so both panels keep
		// their previous text.
		int index = this.getIndexByValueX(valueX);
		if (index > -1) {
			// The true flag formats the date for the landscape panel; the false call below formats
			// it for the portrait panel.
			String dateStr = parseDateStr(valueX, true);
			int timely = (int) dataBean.timelyNum[index];
			int overtime = (int) dataBean.overtimeNum[index];
			String totalNum = String.valueOf(timely + overtime);
			String timeRate = dataBean.timelyRate[index] + "%";
			orderTxtV.setText(totalNum);
			timelyTxtV.setText(String.valueOf(timely));
			timeoutTxtV.setText(String.valueOf(overtime));
			timelyRateTxtV.setText(timeRate);
			chartDateTxtV.setText(dateStr);
			dateStr = parseDateStr(valueX, false);
			pOrderTxtV.setText(totalNum);
			pTimelyTxtV.setText(String.valueOf(timely));
			pTimeoutTxtV.setText(String.valueOf(overtime));
			pTimelyRateTxtV.setText(timeRate);
			pChartDateTxtV.setText(dateStr);
		}
	}

	/**
	 * Gson fills these parallel arrays from the same-named keys of the data object. All four are
	 * read with one shared index, so each must be at least as long as dataDate.
	 */
	private class DataBean {
		public String dataDate[];
		public double timelyNum[];
		public double overtimeNum[];
		public double timelyRate[];
	}
}
