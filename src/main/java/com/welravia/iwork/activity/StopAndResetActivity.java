/*
 * Shows a stacked bar chart of stop and complex machine counts per date, with a text panel for the
 * selected date in both a landscape and a portrait layout. onCreate runs initActivity, which finds
 * the panel views, and then initComponent, which sets the title, requests the data and builds the
 * chart settings in initChart. parseChartData, an override of the base chart class, turns a JSON
 * response into dataBean and the ranges in stackValueSet. drawDesc reads the same dataBean by the
 * index of a chosen x value to fill both panels.
 */
package com.welravia.iwork.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welravia.iwork.activity.chart.StackChartView;
import com.welravia.iwork.activity.chart.ValueSet;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StopAndResetActivity extends AbsChartActivity {

    /**
     * Series settings for the stack chart; titles and colours are set once in initChart, while the
     * y values and axis ranges are replaced on each parseChartData call.
     */
    private ValueSet stackValueSet;
    private int barSize = 2;

    /**
     * Starts empty so the field is never null; parseChartData replaces it with the parsed payload,
     * and drawDesc reads whatever was last assigned.
     */
    private DataBean dataBean = new DataBean();

    /**
     * Landscape panel views, looked up in initActivity; drawDesc writes to them, so initActivity
     * has to run before any description is drawn.
     */
    private TextView lStopMachineNumTxtV;
    private TextView lComplexMachineNumTxtV;
    private TextView lTotalMachineNumTxtV;
    private TextView lChartDateTxtV;

    /**
     * Portrait counterparts of the views above, filled with the same numbers.
     */
    private TextView pStopMachineNumTxtV;
    private TextView pComplexMachineNumTxtV;
    private TextView pTotalMachineNumTxtV;
    private TextView pChartDateTxtV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActivity();
        initComponent();
    }

    @Override
    protected void initActivity() {
        super.initActivity();

        // Both layouts use the same view ids, so each lookup is scoped to its own panel to keep
        // the two sets apart.
        View lDescLl = setLandscapeDesc(R.layout.chart_ldesc_tfj);
        lStopMachineNumTxtV = (TextView) lDescLl
                .findViewById(R.id.stop_machine_num_txtv);
        lComplexMachineNumTxtV = (TextView) lDescLl
                .findViewById(R.id.complex_machine_num_txtv);
        lTotalMachineNumTxtV = (TextView) lDescLl
                .findViewById(R.id.total_machine_num_txtv);
        lChartDateTxtV = (TextView) lDescLl.findViewById(R.id.valuex_date_txtv);

        View pDescLl = setPortraitDesc(R.layout.chart_pdesc_tfj);
        pStopMachineNumTxtV = (TextView) pDescLl
                .findViewById(R.id.stop_machine_num_txtv);
        pComplexMachineNumTxtV = (TextView) pDescLl
                .findViewById(R.id.complex_machine_num_txtv);
        pTotalMachineNumTxtV = (TextView) pDescLl
                .findViewById(R.id.total_machine_num_txtv);
        pChartDateTxtV = (TextView) pDescLl.findViewById(R.id.valuex_date_txtv);
    }

    @Override
    protected void initComponent() {
        super.initComponent();

        setTitleText("\u505c\u590d\u673a\u5206\u6790");
        initData("INF_BILL_OWE_CHART_QRY");

        initChart();

        setVisibility();
    }

    private void initChart() {
        stackValueSet = new ValueSet();
        stackValueSet.title = new String[] {
                "\u505c\u673a\u91cf", "\u590d\u673a\u91cf"
        };
        stackValueSet.color = new int[] {
                getResources().getColor(R.color.chart_legend_red),
                getResources().getColor(R.color.chart_legend_blue)
        };

        setGroupType("HOUR_TAB_SQL_ID");
        setBarSize(barSize);
        setAbsChartView(null, new StackChartView());
        setChartLegend(stackValueSet.color, stackValueSet.title);
        setValueYdesc("", "\u603b\u91cf\ufe35\u53f0\ufe36");
        setChartValueSet(null, stackValueSet);
    }

    @Override
    protected String[] parseChartData(String josnStr) {
        String[] valueX = null;
        try {
            JSONObject json = new JSONObject(josnStr);
            Gson gson = new Gson();
            // The payload sits under the data key as a string; Gson maps its dataDate, stopNum and
            // complexNum arrays onto DataBean by field name.
            String t = json.getString("data");
            dataBean = gson.fromJson(t, DataBean.class);

            // dataDate sets the length, so stopNum and complexNum need at least as many entries; a
            // shorter array throws inside the loop and the method returns null.
            int length = dataBean.dataDate.length;
            int xMin = 0;
            // Only the last 30 x positions count toward the y maximum: with 40 dates xMax is 41
            // and xMin 11, so the check below keeps indices 10 to 39; with 29 or fewer dates xMin
            // stays 0 and every index counts.
            int xMax = length + 1;
            if (xMax > 30) {
                xMin = xMax - 30;
            }

            double totalNumMax = 0;
            double[] totalNums = new double[length];
            for (int i = 0; i < length; i++) {
                double totalNum = dataBean.stopNum[i] + dataBean.complexNum[i];

                if (i >= (xMin - 1)) {
                    if (totalNum > totalNumMax) {
                        totalNumMax = totalNum;
                    }
                }
                totalNums[i] = totalNum;
            }

            // Same window as xMin and xMax, recomputed for the x range: 40 dates give minValueX 11
            // and maxValueX 41.
            int maxX = length + 1;
            int i = 0;
            if (maxX > 30) {
                i = maxX - 30;
            }

            // The first series is the stop plus complex total, not the stop count alone, and the
            // second is the complex count; stop 3 and complex 5 for a date put 8 and 5 in the two
            // series.
            List<double[]> stackValueY = new ArrayList<double[]>();
            stackValueY.add(totalNums);
            stackValueY.add(dataBean.complexNum);
            stackValueSet.minValueY = 0;
            stackValueSet.maxValueY = totalNumMax;
            stackValueSet.minValueX = i;
            stackValueSet.maxValueX = maxX;
            stackValueSet.valueY = stackValueY;

            // The last date becomes the starting x value. An empty date array makes this index -1,
            // which throws, so the method returns null even though stackValueSet was already
            // updated.
            onValueX = dataBean.dataDate[length - 1];
            valueX = dataBean.dataDate;

        } catch (Exception e) {
            e.printStackTrace();
        }
        // valueX is set only after every step succeeds, so any exception above leads to a null
        // return.
        return valueX;
    }

    @Override
    protected void drawDesc(String valueX) {
        // A negative index means the x value is not in the data, and both panels keep their
        // earlier text.
        int index = getIndexByValueX(valueX);
        if (index > -1) {
            // Counts are truncated to int before display and summing, so 2.9 and 1.9 show as 2 and
            // 1 with a total of 3.
            int stopNum = (int) dataBean.stopNum[index];
            int complexNum = (int) dataBean.complexNum[index];
            String totalNum = String.valueOf(stopNum + complexNum);

            // The landscape date uses parseDateStr with true, the portrait date with false.
            String dateStr = parseDateStr(valueX, true);
            lStopMachineNumTxtV.setText(String.valueOf(stopNum));
            lComplexMachineNumTxtV.setText(String.valueOf(complexNum));
            lTotalMachineNumTxtV.setText(totalNum);
            lChartDateTxtV.setText(dateStr);

            dateStr = parseDateStr(valueX, false);
            pStopMachineNumTxtV.setText(String.valueOf(stopNum));
            pComplexMachineNumTxtV.setText(String.valueOf(complexNum));
            pTotalMachineNumTxtV.setText(totalNum);
            pChartDateTxtV.setText(dateStr);
        }
    }

    /**
     * Gson target for the data payload; the three arrays are parallel, indexed by date position.
     */
    private class DataBean {
        public String[] dataDate;
        public double[] stopNum;
        public double[] complexNum;
    }
}
