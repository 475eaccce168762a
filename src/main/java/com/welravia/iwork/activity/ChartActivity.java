/*
 * Charts 4G order completion per date: a line for the timely-completion rate drawn with stacked
 * bars of completion counts, and landscape and portrait panels that describe one selected date.
 * The base AbsChartActivity is set up first through the super calls; initComponent then passes the
 * query key to initData and configures both ValueSets. parseChartData turns the JSON reply's
 * "data" object into dataBean and fills the two ValueSets with the last 30 dates as the visible x
 * range. drawDesc then reads dataBean by index to fill both panels.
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

public class ChartActivity extends AbsChartActivity {
    private ValueSet lineValueSet, stackValueSet;
    
    private TextView lOrderTxtV, lTimelyTxtV, lTtimeoutTxtV,
            lTimelyRateTxtV, lChartDateTxtV;
    
    private TextView pOrderTxtV, pTimelyTxtV, pTimeoutTxtV,
            pTimelyRateTxtV, pChartDateTxtV;
    
    /**
     * Starts empty and is replaced by each parseChartData call; drawDesc reads the replaced
     * arrays.
     */
    private DataBean dataBean = new DataBean();
    
    /**
     * Two stacked series are given in parseChartData, total and timely, so the bar size is 2.
     */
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
        
        View lDescLl = setLandscapeDesc(R.layout.chart_ldesc_4g);
        lOrderTxtV = (TextView) lDescLl.findViewById(R.id.valuey_order_txtv);
        lTimelyTxtV = (TextView) lDescLl.findViewById(R.id.valuey_timely_txtv);
        lTtimeoutTxtV = (TextView) lDescLl.findViewById(R.id.valuey_timeout_txtv);
        lTimelyRateTxtV = (TextView) lDescLl.findViewById(R.id.valuey_timely_rate_txtv);
        lChartDateTxtV = (TextView) lDescLl.findViewById(R.id.valuex_date_txtv);
        
        View pDescLl = setPortraitDesc(R.layout.chart_pdesc_4g);
        pOrderTxtV = (TextView) pDescLl.findViewById(R.id.valuey_order_txtv);
        pTimelyTxtV = (TextView) pDescLl.findViewById(R.id.valuey_timely_txtv);
        pTimeoutTxtV = (TextView) pDescLl.findViewById(R.id.valuey_timeout_txtv);
        pTimelyRateTxtV = (TextView) pDescLl.findViewById(R.id.valuey_timely_rate_txtv);
        pChartDateTxtV = (TextView) pDescLl.findViewById(R.id.valuex_date_txtv);
    }
    
    @Override
    protected void initComponent() {
        super.initComponent();
        
        setTitleText("4G受理订单分析");
        initData("4G_CHART_WAREHOUSE");
        initChart();
        
        setVisibility();
    }
    
    private void initChart() {
        lineValueSet = new ValueSet();
        lineValueSet.title = new String[]{""};
        lineValueSet.color = new int[]{getResources()
                .getColor(R.color.chart_timerate_color)};

        stackValueSet = new ValueSet();
        stackValueSet.title = new String[] { "超时竣工", "及时竣工" };
        stackValueSet.color = new int[] { getResources().getColor(R.color.chart_legend_red),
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
            
            // The y bounds are computed only over the visible window. The maximum rate is rounded
            // up and the minimum truncated, so 97.3 gives 98 and 85.6 gives 85.
            double timeRateMax = 0;
            double timeRateMin = 0;
            double completeMax = 0;
            int xMin = 0, xMax = 0;
            
            final int dataLen = dataBean.dataDate.length;
            
            // The x range is dataLen + 1 slots wide, and only the last 30 are visible. With 40
            // dates, xMax is 41 and xMin is 11, so the loop skips indexes below 10 and indexes 10
            // to 39 (30 dates) set the bounds. With 20 dates, xMin is 0 and every index counts.
            xMax = dataLen + 1;
            if(xMax > 30) {
                xMin = xMax - 30;
            }
            
            double[] allCompletes = new double[dataLen];
            
            for(int i = 0; i < dataLen; i ++) {
                // Totals are stored for every index, including skipped ones, because the bar
                // series covers all dates and only the bounds are limited to the window.
                double allComplete = dataBean.timely[i] + dataBean.overtime[i];
                allCompletes[i] = allComplete;
                if(i < (xMin - 1)) {
                    continue;
                }
                
                if(dataBean.timeRate[i] > timeRateMax) {
                    timeRateMax = (int) Math.ceil(dataBean.timeRate[i]);
                }
                
                // The first visible index resets the minimum, so the starting 0 does not win when
                // every visible rate is positive. With 30 or fewer dates xMin is 0 and that index
                // is 0.
                if(dataBean.timeRate[i] < timeRateMin || i == Math.max(xMin - 1, 0)) {
                    timeRateMin = (int) dataBean.timeRate[i];
                }
                
                if(allComplete > completeMax) {
                    completeMax = (int) allComplete;
                }
            }
            
            xMin = 0;
            xMax = dataLen + 1;
            if(xMax > 30) {
                xMin = xMax - 30;
            }
            //让折线图最低时，有一定的空间
            if(timeRateMin - 10 > 0) {
                timeRateMin -= 10;
            }
            
            //折线图
            List<double[]> lineValueY = new ArrayList<double[]>();
            lineValueY.add(dataBean.timeRate);
            lineValueSet.maxValueY = timeRateMax;
            lineValueSet.minValueY = timeRateMin;
            lineValueSet.minValueX = xMin;
            lineValueSet.maxValueX = xMax;
            lineValueSet.valueY = lineValueY;
            
            //柱型图
            List<double[]> stackValueY = new ArrayList<double[]>();
            // The series are paired by index with stackValueSet.title and color: timely plus
            // overtime totals with the first entry and timely counts with the second.
            stackValueY.add(allCompletes);
            stackValueY.add(dataBean.timely);
            stackValueSet.minValueY = 0;
            stackValueSet.maxValueY = completeMax;
            stackValueSet.minValueX = xMin;
            stackValueSet.maxValueX = xMax;
            stackValueSet.valueY = stackValueY;
            
            // The inherited onValueX is set to the last date. When dataDate is empty, this index
            // is -1 and throws; the catch then returns null, and malformed JSON or a missing
            // "data" key also returns null.
            onValueX = dataBean.dataDate[dataLen - 1];
            valueX = dataBean.dataDate;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return valueX;
    }
    
    @Override
    protected void drawDesc(String valueX) {
        // A result of -1 means the label was not found, and both panels keep their previous text.
        int index = getIndexByValueX(valueX);
        if(index > -1) {
            String dateStr = parseDateStr(valueX, true);
            
            int timely = (int) dataBean.timely[index];
            int overtime = (int) dataBean.overtime[index];
            // The total is the sum of the truncated counts, while the rate is shown unrounded with
            // a percent sign, for example "95.5%".
            String totalNum = String.valueOf(timely + overtime);
            String timeRate = dataBean.timeRate[index] + "%";
            
            lOrderTxtV.setText(totalNum);
            lTimelyTxtV.setText(String.valueOf(timely));
            lTtimeoutTxtV.setText(String.valueOf(overtime));
            lTimelyRateTxtV.setText(timeRate);
            lChartDateTxtV.setText(dateStr);
            
            dateStr = parseDateStr(valueX, false);
            
            pOrderTxtV.setText(totalNum);
            pTimelyTxtV.setText(String.valueOf(timely));
            pTimeoutTxtV.setText(String.valueOf(overtime));
            pTimelyRateTxtV.setText(timeRate);
            pChartDateTxtV.setText(dateStr);
        }
    }
    

    /**
     * Gson fills these fields by name from the "data" object. The arrays run in parallel by date
     * index, and parseChartData reads the three value arrays up to the length of dataDate.
     */
    private class DataBean {
        public String[] dataDate;
        public double[] timeRate;
        public double[] timely;
        public double[] overtime;
    }
}
