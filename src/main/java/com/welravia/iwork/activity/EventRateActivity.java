/*
 * Shows daily event timeliness as two charts on AbsChartActivity: a line for the timely rate and
 * stacked bars for counts. initChart sets up both value sets and the chart views. parseChartData
 * fills them from the JSON response, and drawDesc writes the chosen date's figures into the
 * landscape and portrait panels. dataBean is replaced on each parse and read by drawDesc.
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

public class EventRateActivity extends AbsChartActivity {
    
    /**
     * Gson target for the response's data object. The arrays are index-aligned by date.
     */
    private class DataBean {
        public double[] timelyNum;
        
        public double[] timeoverNum;
        
        public double[] timelyRate;
        
        public String[] dataDate;
    }
    
    private DataBean dataBean = new DataBean();
    
    private ValueSet lineValueSet;
    
    private ValueSet stackValueSet;
    
    private TextView lChartDateTxtV, pChartDateTxtV;
    
    private TextView lTimelyTxtV, pTimelyTxtV;
    
    private TextView lTimeoutTxtV, pTimeoutTxtV;
    
    private TextView lTimelyRateTxtV, pTimelyRateTxtV;
    
    /**
     * Bar size handed to setBarSize in initChart.
     */
    private int barSize = 2;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.initActivity();
        this.initComponent();
    }
    
    @Override
    protected void initActivity() {
        super.initActivity();
        
        View lDescLl = setLandscapeDesc(R.layout.chart_ldes_event_rate);
        lTimelyTxtV = (TextView) lDescLl.findViewById(R.id.valuey_timely_num_txtv);
        lTimeoutTxtV = (TextView) lDescLl.findViewById(R.id.valuey_overtime_num_txtv);
        lTimelyRateTxtV = (TextView) lDescLl.findViewById(R.id.valuey_timely_rate_txtv);
        lChartDateTxtV = (TextView) lDescLl.findViewById(R.id.valuex_date_txtv);
        
        View pDescLl = setPortraitDesc(R.layout.chart_pdesc_event_rate);
        pTimelyTxtV = (TextView) pDescLl.findViewById(R.id.valuey_timely_num_txtv);
        pTimeoutTxtV = (TextView) pDescLl.findViewById(R.id.valuey_overtime_num_txtv);
        pTimelyRateTxtV = (TextView) pDescLl.findViewById(R.id.valuey_timely_rate_txtv);
        pChartDateTxtV = (TextView) pDescLl.findViewById(R.id.valuex_date_txtv);
    }
    
    @Override
    protected void initComponent() {
        super.initComponent();
        
        this.setTitleText("事件及时率分析");
        // Query key for the chart request; parseChartData below handles its response.
        this.initData("EVENT_RATE_CHART_QRY");
        this.initChart();
        
        this.setVisibility();
    }
    
    private void initChart() {
        
        lineValueSet = new ValueSet();
        // One untitled series for the rate line.
        lineValueSet.title = new String[] { "" };
        lineValueSet.color = new int[] { getResources().getColor(R.color.chart_timerate_color) };
        
        stackValueSet = new ValueSet();
        // Titles and colors are index-aligned with the two stack series that parseChartData fills.
        stackValueSet.title = new String[] { "超时量", "及时量" };
        stackValueSet.color = new int[] { getResources().getColor(R.color.chart_legend_red),
                getResources().getColor(R.color.chart_legend_blue) };
        
        this.setGroupType("DAY_TAB_SQL_ID");
        this.setBarSize(barSize);
        this.setAbsChartView(new LineChartView(), new StackChartView());
        this.setChartLegend(stackValueSet.color, stackValueSet.title);
        this.setValueYdesc("及时率\ufe35%\ufe36", "工单量\ufe35张\ufe36");
        this.setChartValueSet(lineValueSet, stackValueSet);
    }
    
    /**
     * Reads data into dataBean, fills both value sets, and returns the dates as x values. Any
     * exception, e.g. missing arrays or an empty date list, is printed and null is returned.
     */
    @Override
    protected String[] parseChartData(String josnStr) {
        String[] valueX = null;
        try {
            
            JSONObject json = new JSONObject(josnStr);
            Gson gson = new Gson();
            String t = json.getString("data");
            dataBean = gson.fromJson(t, DataBean.class);
            
            // X runs from 0 to length+1. Only the last 30 points set the window: 40 dates give
            // maxX 41 and minValueX 11.
            int length = dataBean.dataDate.length;
            int maxX = length + 1;
            int maxValueX = maxX;
            int minValueX = 0;
            
            if (maxValueX > 30) {
                minValueX = maxValueX - 30;
            }
            
            double timeoverNum, maxPercent = 0, maxValue = 0;
            double minValueY = 0;
            
            double[] tempValueY = new double[length];
            for (int i = 0; i < length; i++) {
                
                timeoverNum = dataBean.timelyNum[i] + dataBean.timeoverNum[i];
                
                // Only indices in the window, minValueX-1 and up (10 to 39 in that example), set
                // the y ranges.
                if (i >= minValueX - 1) { // 只计算合适个nums
                    if (dataBean.timelyRate[i] > maxPercent) {
                        // Rate maximum is rounded up to a whole number, e.g. 97.2 gives 98.
                        maxPercent = (int) Math.ceil(dataBean.timelyRate[i]);
                    }
                    
                    // Minimum restarts at the window's first index, so earlier dates can't pull it
                    // down; it is truncated to int.
                    if (dataBean.timelyRate[i] < minValueY || i == Math.max(minValueX - 1, 0)) {
                        minValueY = (int) dataBean.timelyRate[i];
                    }
                    
                    if (timeoverNum > maxValue) {
                        maxValue = (int) timeoverNum;
                    }
                    
                }
                
                // Bar value is timely plus overtime, the day's total.
                tempValueY[i] = timeoverNum;
            }
            
            // 如果在范围内，则不用移动
            if (maxX > 30) {
                minValueX = maxX - 30;
            }
            
            // Moves the rate axis floor down by 10 only when it stays above 0: 85 gives 75, while
            // 8 or 10 are kept.
            if (minValueY - 10 > 0) {
                minValueY -= 10;
            }
            
            List<double[]> lineValueY = new ArrayList<double[]>();
            lineValueY.add(dataBean.timelyRate);
            
            lineValueSet.maxValueY = maxPercent;
            lineValueSet.minValueY = minValueY;
            lineValueSet.minValueX = minValueX;
            lineValueSet.maxValueX = maxX;
            lineValueSet.valueY = lineValueY;
            
            List<double[]> stackValueY = new ArrayList<double[]>();
            stackValueY.add(tempValueY);
            // First stack series is the total, under the overtime title; the second is the timely
            // count.
            stackValueY.add(dataBean.timelyNum);
            
            stackValueSet.minValueY = 0;
            stackValueSet.maxValueY = maxValue;
            stackValueSet.minValueX = minValueX;
            stackValueSet.maxValueX = maxX;
            stackValueSet.valueY = stackValueY;
            
            // Inherited value preset to the last date.
            onValueX = dataBean.dataDate[length - 1];
            valueX = dataBean.dataDate;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        return valueX;
    }
    
    @Override
    protected void drawDesc(String valueX) {
        // Index -1 means the value isn't one of the dates and nothing is drawn.
        int index = this.getIndexByValueX(valueX);
        if (index > -1) {
            // Landscape and portrait panels format the date with different flags.
            String dateStr = this.parseDateStr(valueX, true);
            String timelyNum = String.valueOf((int) dataBean.timelyNum[index]);
            String timeoverNum = String.valueOf((int) dataBean.timeoverNum[index]);
            // Counts are truncated to int; the rate prints as its raw double, e.g. 92.5 gives
            // "92.5%".
            String timelyRate = dataBean.timelyRate[index] + "%";
            
            lTimelyTxtV.setText(timelyNum);
            lTimeoutTxtV.setText(timeoverNum);
            lTimelyRateTxtV.setText(timelyRate);
            lChartDateTxtV.setText(dateStr);
            
            dateStr = this.parseDateStr(valueX, false);
            pTimelyTxtV.setText(timelyNum);
            pTimeoutTxtV.setText(timeoverNum);
            pTimelyRateTxtV.setText(timelyRate);
            pChartDateTxtV.setText(dateStr);
            
        }
    }
}
