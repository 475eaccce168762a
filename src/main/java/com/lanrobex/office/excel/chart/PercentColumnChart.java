/*
 * A 3D column box for percent-stacked data. Each renderer draws its percent series, the value
 * range is fixed at 100 with a unit of 10, and the category range always includes 0. When
 * crossBetween is set, drawSeries draws only step-area series, in two passes.
 */
package com.lanrobex.office.excel.chart;

public class PercentColumnChart extends FormattedAxis
{
  public PercentColumnChart(org.apache.poi.hssf.usermodel.J sheet)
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
  public void drawSeries(CanvasPainter d)
  {
    // Each pass visits every slot, and the second pass draws the percent series over the up-down
    // bars drawn by the first. Because the constructor sets reversed, the slots run from last to
    // first, so series 0 is drawn last and ends up on top.
    if(crossBetween) {
      assert d != null;
      if(series == null)
        return;
      int numSeries = series.size();
      if(reversed) {
        for(int i = numSeries - 1; i >= 0; i--) {
          DataSeries data = (DataSeries) series.get(i);
          if(data != null) {
            SeriesRenderer r = data.getRenderer();
            // Series with any other renderer are skipped on this path; ChartBuilder.createRenderer
            // gives StepAreaRenderer only to type-5 charts with the 3D flag.
            if(r != null && r instanceof StepAreaRenderer) {
              StepAreaRenderer p = (StepAreaRenderer) r;
              p.drawUpDownBarsVertical(d, series);
            }
          }
        }
        for(int i = numSeries - 1; i >= 0; i--) {
          DataSeries data = (DataSeries) series.get(i);
          if(data != null) {
            SeriesRenderer r = data.getRenderer();
            if(r != null && r instanceof StepAreaRenderer) {
              StepAreaRenderer p = (StepAreaRenderer) r;
              p.drawPercentSeries(d, series);
            }
          }
        }
      } else {
        for(int i = 0; i < numSeries; i++) {
          DataSeries data = (DataSeries) series.get(i);
          if(data != null) {
            SeriesRenderer r = data.getRenderer();
            if(r != null && r instanceof StepAreaRenderer) {
              StepAreaRenderer p = (StepAreaRenderer) r;
              p.drawUpDownBarsVertical(d, series);
            }
          }
        }
        for(int i = 0; i < numSeries; i++) {
          DataSeries data = (DataSeries) series.get(i);
          if(data != null) {
            SeriesRenderer r = data.getRenderer();
            if(r != null && r instanceof StepAreaRenderer) {
              StepAreaRenderer p = (StepAreaRenderer) r;
              p.drawPercentSeries(d, series);
            }
          }
        }
      }
    } else
      super.drawSeries(d);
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
      // As in PercentBarChart, axisMin and axisMax start at 0 and only widen.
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

  @Override
  public String formatValue(double x)
  {
    String pct = Integer.toString((int) x);
    return new StringBuilder(pct).append("%").toString();
  }

  /**
   * With more than one bar the tick length drops to a third, for example 12 to 4; a single bar
   * keeps it unchanged.
   */
  @Override
  void shrinkTicks(int numBars)
  {
    if(numBars > 1)
      tickLength /= 3;
  }
}
