/*
 * Charts manual call connection per date: a line for the connection rate drawn with bars of
 * connected calls, and landscape and portrait panels that describe one selected date. The super
 * calls set up the base AbsChartActivity first; initComponent then requests the data for its query
 * key and configures both ValueSets. parseChartData turns the JSON reply's "data" object into
 * dataBean and sets the y and x bounds over the last 30 dates. drawDesc fills both panels for one
 * date label from the same dataBean.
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

public class ConnectRateActivity extends AbsChartActivity {
    
    private ValueSet lineValueSet, stackValueSet;
    
    private TextView lCallNumTxtV, lConnectNumTxtV, lConnectRateTxtV,
            lChartDateTxtV;
    
    private TextView pCallNumTxtV, pConnectNumTxtV, pConnectRateTxtV,
            pChartDateTxtV;
    
    /**
     * Starts empty and is replaced on each parse; drawDesc indexes its arrays.
     */
    private DataBean dataBean = new DataBean();
    
    /**
     * One bar series, connected calls, so the bar size is 1.
     */
    private int barSize = 1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity();
        initComponent();
    }
    
    @Override
    protected void initActivity() {
        super.initActivity();
        
        View lDescLl = setLandscapeDesc(R.layout.chart_ldesc_connect_rate);
        lCallNumTxtV = (TextView) lDescLl.findViewById(R.id.valuey_call_num_txtv);
        lConnectNumTxtV = (TextView) lDescLl.findViewById(R.id.valuey_connect_num_txtv);
        lConnectRateTxtV = (TextView) lDescLl.findViewById(R.id.valuey_connect_rate_txtv);
        lChartDateTxtV = (TextView) lDescLl
                .findViewById(R.id.valuex_date_txtv);
        
        View pDescLl = setPortraitDesc(R.layout.chart_pdesc_connect_rate);
        pCallNumTxtV = (TextView) pDescLl.findViewById(R.id.valuey_call_num_txtv);
        pConnectNumTxtV = (TextView) pDescLl.findViewById(R.id.valuey_connect_num_txtv);
        pConnectRateTxtV = (TextView) pDescLl.findViewById(R.id.valuey_connect_rate_txtv);
        pChartDateTxtV = (TextView) pDescLl.findViewById(R.id.valuex_date_txtv);
    }
    
    @Override
    protected void initComponent() {
        super.initComponent();
        
        setTitleText("人工接通率分析");
        initData("CALL_NODE_TOTAL_CHART_QRY");
        initChart();
        
        setVisibility();
    }
    
    private void initChart() {
        lineValueSet = new ValueSet();
        lineValueSet.title = new String[] { "" };
        lineValueSet.color = new int[] { getResources()
                .getColor(R.color.chart_timerate_color) };

        stackValueSet = new ValueSet();
        stackValueSet.title = new String[] { "人工接通量" };
        stackValueSet.color = new int[] { getResources().getColor(
            R.color.chart_legend_blue) };
        
        setGroupType("HOUR_TAB_SQL_ID");
        setBarSize(barSize);
        setAbsChartView(new LineChartView(), new StackChartView());
        setValueYdesc("接通率︵%︶", "接通量︵次︶");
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
            
            double connectRateMax = 0;
            double connectRateMin = 0;
            double callNumMax = 0;
            int xMin = 0, xMax = 0;
            
            final int dataLen = dataBean.dataDate.length;
            
            // The x range is dataLen + 1 slots wide with only the last 30 visible. With 35 dates,
            // xMax is 36 and xMin is 6, so indexes 5 to 34 set the bounds; with 30 or fewer, xMin
            // is 0 and every index counts.
            xMax = dataLen + 1;
            if(xMax > 30) {
                xMin = xMax - 30;
            }
            
            for(int i = 0; i < dataLen; i ++) {
                if(i < (xMin - 1)) {
                    continue;
                }
                
                if(dataBean.connectRate[i] > connectRateMax) {
                    // The rate maximum is rounded up (92.1 gives 93), and the minimum below is
                    // truncated (70.8 gives 70).
                    connectRateMax = (int) Math.ceil(dataBean.connectRate[i]);
                }
                
                // The first visible index resets the minimum. When there are 30 or fewer dates
                // that index is 0.
                if(dataBean.connectRate[i] < connectRateMin || i == Math.max(xMin - 1, 0)) {
                    connectRateMin = (int) dataBean.connectRate[i];
                }
                
                // The bar top is taken from the call counts, truncated to whole numbers, while the
                // plotted bar series is the connected counts.
                if(dataBean.callNum[i] > callNumMax) {
                    callNumMax = (int) dataBean.callNum[i];
                }
            }
            
            xMin = 0;
            xMax = dataLen + 1;
            if(xMax > 30) {
                xMin = xMax - 30;
            }
            //让折线图最低时，有一定的空间
            if(connectRateMin - 10 > 0) {
                connectRateMin -= 10;
            }
            
            List<double[]> lineValueY = new ArrayList<double[]>();
            lineValueY.add(dataBean.connectRate);
            lineValueSet.maxValueY = connectRateMax;
            lineValueSet.minValueY = connectRateMin;
            lineValueSet.minValueX = xMin;
            lineValueSet.maxValueX = xMax;
            lineValueSet.valueY = lineValueY;
            
            List<double[]> stackValueY = new ArrayList<double[]>();
            stackValueY.add(dataBean.connectNum);
            stackValueSet.minValueY = 0;
            stackValueSet.maxValueY = callNumMax;
            stackValueSet.minValueX = xMin;
            stackValueSet.maxValueX = xMax;
            stackValueSet.valueY = stackValueY;
            
            // The inherited onValueX is set to the last date. An empty dataDate throws here, and
            // the catch returns null, as it does for malformed JSON.
            onValueX = dataBean.dataDate[dataLen - 1];
            valueX = dataBean.dataDate;
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return valueX;
    }
    
    @Override
    protected void drawDesc(String valueX) {
        // An index of -1 means the label was not found, and the panels are left unchanged.
        int index = getIndexByValueX(valueX);
        
        if(index > -1) {
            // Counts are truncated to whole numbers for display, while the rate keeps its
            // decimals, for example "87.5%".
            String callNum = String.valueOf((int)dataBean.callNum[index]);
            String pConnectNum = String.valueOf((int)dataBean.connectNum[index]);
            String connectRate = dataBean.connectRate[index] + "%";
            String dateStr = parseDateStr(valueX, true);
            
            lCallNumTxtV.setText(callNum);
            lConnectNumTxtV.setText(pConnectNum);
            lConnectRateTxtV.setText(connectRate);
            lChartDateTxtV.setText(dateStr);
            
            dateStr = parseDateStr(valueX, false);
            
            pCallNumTxtV.setText(callNum);
            pConnectNumTxtV.setText(pConnectNum);
            pConnectRateTxtV.setText(connectRate);
            pChartDateTxtV.setText(dateStr);
        }
    }
    
    /**
     * Gson fills these parallel arrays by field name; index i of each array belongs to
     * dataDate[i].
     */
    private class DataBean {
        public String[] dataDate;
        public double[] connectRate;
        public double[] connectNum;
        public double[] callNum;
    }
}
