package com.lanrobex.office.excel.chart;

import android.graphics.Rect;

import java.util.ArrayList;

public class ColumnSeriesRenderer extends BarSeriesRenderer
{
  public ColumnSeriesRenderer()
  {
    grouped = true;
  }

  @Override
  public void drawBars(CanvasPainter d, ArrayList series)
  {
    // Without a data series or an axis nothing is drawn.
    if(dataSeries == null || axis == null)
      return;

    double x1 = axis.getFirstVisibleValue();
    double x2 = axis.getLastVisibleValue();

    double gap = axis.step;
    Rect r = new Rect();
    float shift = axis.barWidth;
    // Each bar is inset by a quarter of the band on each side, so it takes half the category
    // width.
    float barLeft = shift / 4;

    for(double i = x1; i <= x2; i += gap) {
      if(dataSeries.isPointValid(i)) {
        double value = stackedBase(i, series, dataSeries);
        shift = axis.valueToX(i) + barLeft;
        // x runs from the value to the zero line and y spans the inset band; the swap below
        // handles negative values.
        r.set((int) axis.valueToY(value), (int) shift, (int) axis.getZeroY() - 1, (int) (shift + axis.barWidth - 2 * barLeft));
        if(r.left > r.right) {
          int swap = r.right;
          r.right = r.left;
          r.left = swap;
        }
        d.fillRect(r, color);
      }
    }
  }

  @Override
  public void drawPercentBars(CanvasPainter d, ArrayList series)
  {
    if(dataSeries == null || axis == null)
      return;

    double x1 = axis.getFirstVisibleValue();
    double x2 = axis.getLastVisibleValue();

    double gap = axis.step;

    Rect r = new Rect();

    float shift = axis.barWidth;
    float barLeft = shift / 4;

    for(double i = x1; i <= x2; i += gap) {
      if(dataSeries.isPointValid(i)) {
        double value = percentOfTotal(i, series, dataSeries);
        shift = axis.valueToX(i) + barLeft;
        r.set((int) axis.valueToY(value), (int) shift, (int) axis.getZeroY() - 1, (int) (shift + axis.barWidth - 2 * barLeft));
        if(r.left > r.right) {
          int swap = r.right;
          r.right = r.left;
          r.left = swap;
        }
        d.fillRect(r, color);
      }
    }
  }

  @Override
  public void drawValues(CanvasPainter d)
  {
    if(dataSeries == null || axis == null)
      return;

    double x1 = axis.getFirstVisibleValue();
    double x2 = axis.getLastVisibleValue();

    double gap = axis.step;
    Rect r = new Rect();
    float shift = 0;

    for(double i = x1; i <= x2; i += gap) {
      if(dataSeries.isPointValid(i)) {
        double value = dataSeries.valueAt(i);
        float x = axis.valueToY(value);
        // The value bar is placed against the far edge of the band, barOffset back from it.
        shift = axis.valueToX(i) + (axis.barWidth - barOffset) - barThickness;
        r.set((int) x, (int) shift, (int) axis.getZeroY() - 1, (int) (shift + barThickness));
        if(r.left > r.right) {
          int swap = r.right;
          r.right = r.left;
          r.left = swap;
        }
        d.fillRect(r, color);
      }
    }
  }

  @Override
  public float getBarWidth()
  {
    // Without an axis the default width is 2; otherwise it is a tenth of the axis height.
    return axis == null ? 2 : axis.getBounds().height() / 10;
  }
}
