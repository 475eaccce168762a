/*
 * A 2D bar box that draws percent series and fixes its value axis at a top of 100 with a unit of
 * 10.
 */
package com.lanrobex.office.excel.chart;

public class PercentBarChart extends NumberFormatter
{
  public PercentBarChart(org.apache.poi.hssf.usermodel.J sheet)
  {
    super(sheet);
    includeZero = false;
    reversed = true;
  }

  @Override
  protected void drawRenderer(SeriesRenderer renderer, CanvasPainter d)
  {
    if(renderer != null) {
      renderer.drawPercentSeries(d, series);
    }
  }

  @Override
  public String formatValue(double x)
  {
    // The cast truncates toward zero, so 37.9 gives 37% and -2.5 gives -2%.
    String pct = Integer.toString((int) x);
    return new StringBuilder(pct).append("%").toString();
  }

  @Override
  public void updateDataRange()
  {
    dataMin = dataMax = 0;
    axisMin = axisMax = 0;

    if(series == null)
      return;

    for(int i = 0; i < series.size(); i++) {
      DataSeries data = (DataSeries) series.get(i);
      if(data == null)
        continue;
      // Both category bounds start at 0 and only widen, so 0 always stays in range: series
      // spanning 1 to 5 give 0 to 5.
      if(axisMin > data.getMinX())
        axisMin = data.getMinX();
      if(axisMax < data.getMaxX())
        axisMax = data.getMaxX();
    }

    dataMin = computeMaxPercent();
    dataMax = 100;
    majorUnit = 10;
    layoutPlotArea();
    alignMinToUnit();
    computeBarWidth();
    layoutBars();
  }
}
