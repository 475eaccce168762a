/*
 * A 2D stacked bar box that draws each renderer's stacked series and sizes its value axis to fit
 * the whole stack.
 */
package com.lanrobex.office.excel.chart;

public class StackedBarChart extends NumberFormatter
{
  public StackedBarChart(org.apache.poi.hssf.usermodel.J sheet)
  {
    super(sheet);
    reversed = true;
  }

  @Override
  protected void drawRenderer(SeriesRenderer renderer, CanvasPainter d)
  {
    if(renderer != null) {
      renderer.drawSeries(d, series);
    }
  }

  @Override
  public void updateDataRange()
  {

    dataMin = dataMax = 0;
    axisMin = axisMax = 0;

    if(series == null)
      return;

    boolean validData = false;

    for(int i = 0; i < series.size(); i++) {
      DataSeries data = (DataSeries) series.get(i);
      if(data == null)
        continue;
      // The first non-null series sets all four ranges. Later ones only widen the category range
      // and the minimum, and add their maximum to the total, so maxima of 5, 7 and 3 give a top of
      // 15.
      if(!validData) {
        axisMin = data.getMinX();
        axisMax = data.getMaxX();
        dataMin = data.getDataMin();
        dataMax = data.getDataMax();
        validData = true;
      } else {
        if(axisMin > data.getMinX())
          axisMin = data.getMinX();
        if(axisMax < data.getMaxX())
          axisMax = data.getMaxX();
        if(dataMin > data.getDataMin())
          dataMin = data.getDataMin();
        dataMax += data.getDataMax();
      }
    }

    // The minimum gathered above is replaced by minStackedValue before the major unit and the
    // layout are computed.
    dataMin = minStackedValue();
    computeMajorUnit();
    layoutPlotArea();
    alignMinToUnit();
    computeBarWidth();
    layoutBars();
  }
}
