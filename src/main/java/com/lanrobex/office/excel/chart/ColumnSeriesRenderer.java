/*
 * Draws each valid category point as a horizontal bar running from the zero line to its value, in
 * stacked, percent and simple variants that differ only in where the bar length comes from and how
 * wide the bar is.
 */
package com.lanrobex.office.excel.chart;

import android.graphics.Rect;

import java.util.ArrayList;

public class ColumnSeriesRenderer extends BarSeriesRenderer
{
  public ColumnSeriesRenderer()
  {
    filled = true;
  }

  @Override
  public void drawSeries(CanvasPainter d, ArrayList series)
  {
    // Without a data series or an plotArea nothing is drawn.
    if(this.series == null || plotArea == null)
      return;

    double x1 = plotArea.getFirstVisibleValue();
    double x2 = plotArea.getLastVisibleValue();

    double gap = plotArea.step;
    Rect r = new Rect();
    float shift = plotArea.barWidth;
    float barLeft = shift / 4;

    // Walks the category values from the first to the last visible one in steps of plotArea.step,
    // skipping points the series marks invalid.
    for(double i = x1; i <= x2; i += gap) {
      if(this.series.isPointValid(i)) {
        double value = stackedSumUpTo(i, series, this.series);
        shift = plotArea.valueToX(i) + barLeft;
        // Rect.set takes left, top, right and bottom: the value's position sets left, the zero
        // line sets right, and the category position sets top and bottom. With barWidth 40,
        // barLeft is 10 and the bar covers 10 to 30 past valueToX(i), which is the middle half of
        // the band.
        r.set((int) plotArea.valueToY(value), (int) shift, (int) plotArea.getZeroY() - 1, (int) (shift + plotArea.barWidth - 2 * barLeft));
        // A value on the other side of zero puts left past right; swapping the two keeps the
        // rectangle non-empty.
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
  public void drawPercentSeries(CanvasPainter d, ArrayList series)
  {
    if(this.series == null || plotArea == null)
      return;

    double x1 = plotArea.getFirstVisibleValue();
    double x2 = plotArea.getLastVisibleValue();

    double gap = plotArea.step;

    Rect r = new Rect();

    float shift = plotArea.barWidth;
    float barLeft = shift / 4;

    for(double i = x1; i <= x2; i += gap) {
      if(this.series.isPointValid(i)) {
        // Same geometry as drawSeries, but the length comes from percentOfTotal instead of
        // stackedSumUpTo.
        double value = percentOfTotal(i, series, this.series);
        shift = plotArea.valueToX(i) + barLeft;
        r.set((int) plotArea.valueToY(value), (int) shift, (int) plotArea.getZeroY() - 1, (int) (shift + plotArea.barWidth - 2 * barLeft));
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
  public void drawSimple(CanvasPainter d)
  {
    if(this.series == null || plotArea == null)
      return;

    double x1 = plotArea.getFirstVisibleValue();
    double x2 = plotArea.getLastVisibleValue();

    double gap = plotArea.step;
    Rect r = new Rect();
    float shift = 0;

    for(double i = x1; i <= x2; i += gap) {
      if(this.series.isPointValid(i)) {
        double value = this.series.valueAt(i);
        float x = plotArea.valueToY(value);
        // The value bar is placed against the far edge of the band, baseOffset back from it.
        shift = plotArea.valueToX(i) + (plotArea.barWidth - baseOffset) - lineWidth;
        r.set((int) x, (int) shift, (int) plotArea.getZeroY() - 1, (int) (shift + lineWidth));
        if(r.left > r.right) {
          int swap = r.right;
          r.right = r.left;
          r.left = swap;
        }
        d.fillRect(r, color);
      }
    }
  }

  /**
   * height() returns an int, so the division truncates: a plotArea 95 high gives 9.
   */
  @Override
  public float getMarkerSize()
  {
    // Without an plotArea the default width is 2; otherwise it is a tenth of the plotArea height.
    return plotArea == null ? 2 : plotArea.getBounds().height() / 10;
  }
}
