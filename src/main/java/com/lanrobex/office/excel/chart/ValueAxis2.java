/*
 * Draws a value axis inside a 3D box in which values run horizontally and categories vertically,
 * with tickSize as the depth of the box. setBounds sets the depth to a fifteenth of the plot
 * height. layoutBars splits each category band among the filled series and then divides the depth
 * by their number. The back wall, grid lines and category ticks are all offset by that depth.
 * drawHorizontalGrid and drawValueLabels derive the same tick range and store it in minTickValue
 * and maxTickValue.
 */
package com.lanrobex.office.excel.chart;

import android.graphics.Path;
import android.graphics.Rect;

public class ValueAxis2 extends ValueAxis
{
  /**
   * Depth of the 3D box; setBounds sets it, scaleTickSize shrinks it, and getZ returns it.
   */
  protected float tickSize = 1.0f;

  public ValueAxis2()
  {
  }

  /**
   * Each call divides the depth again and only setBounds restores it, so two layoutBars runs with
   * 3 filled series leave a ninth of the depth.
   */
  void scaleTickSize(int numBars)
  {
    if(numBars > 1)
      tickSize /= numBars;
  }
  
  @Override
  public float getZ()
  {
    return tickSize;
  }

  @Override
  public void drawBackground(CanvasPainter dc)
  {
    // The back wall is the plot area pulled in by the depth at the left and bottom; the left side
    // and the floor are then filled as parallelograms in darker shades of lineColor.
    Rect r = new Rect(plotArea);
    r.left += tickSize;
    r.bottom -= tickSize;
    dc.fillRect(r, lineColor);
    int leftColor = darken8(lineColor);
    Path p = new Path();

    p.reset();
    p.moveTo(plotArea.left, plotArea.top + tickSize);
    p.lineTo(plotArea.left + tickSize, plotArea.top);
    p.lineTo(plotArea.left + tickSize, plotArea.bottom);
    p.lineTo(plotArea.left, plotArea.bottom);
    p.lineTo(plotArea.left, plotArea.top + tickSize);
    dc.fillPath(p, leftColor);
    
    int bottomColor = darken18(lineColor);
    p.reset();
    p.moveTo(plotArea.left, plotArea.bottom);
    p.lineTo(plotArea.left + tickSize, plotArea.bottom - tickSize);
    p.lineTo(plotArea.right, plotArea.bottom - tickSize);
    p.lineTo(plotArea.right - tickSize, plotArea.bottom);
    p.lineTo(plotArea.left, plotArea.bottom);
    dc.fillPath(p, bottomColor);
  }

  @Override
  public void drawAxisLines(CanvasPainter d)
  {
    d.setColor(axisColor);
    d.drawLine(plotArea.left, plotArea.top + tickSize, plotArea.left, plotArea.bottom);
    d.drawLine(plotArea.left, plotArea.bottom, plotArea.right - tickSize, plotArea.bottom);
    d.drawLine(plotArea.left, plotArea.top + tickSize, plotArea.left + tickSize, plotArea.top);

    d.setColor(axisColor);
    d.drawLine(plotArea.left + tickSize, plotArea.top, plotArea.right, plotArea.top);
    d.drawLine(plotArea.right, plotArea.top, plotArea.right, plotArea.bottom - tickSize);
    d.drawLine(plotArea.right - tickSize, plotArea.bottom, plotArea.right, plotArea.bottom - tickSize);
    d.drawLine(plotArea.left, plotArea.bottom, plotArea.left + tickSize, plotArea.bottom - tickSize);
  }

  /**
   * Left empty, so this axis draws no inverted labels.
   */
  @Override
  public void drawLabelsInverted(CanvasPainter d)
  {
  }
  
  /**
   * Left empty, so this axis draws no separate tick lines.
   */
  @Override
  public void drawTickLines(CanvasPainter d)
  {
  }

  @Override
  public void drawHorizontalGrid(CanvasPainter d)
  {
    if(step != 0) {
      // ANDing with 0xaaffffff keeps the color's RGB and caps its alpha bits: an opaque 0xff000000
      // becomes 0xaa000000.
      d.setColor(0xaaffffff & axisColor);

      // The tick bounds are dataMin and dataMax measured in majorUnit. With includeZero a
      // non-negative top gets one extra unit, and a negative bottom drops one more unit. For
      // example, dataMin 0, dataMax 50, unit 10 and includeZero give 0 to 60, while dataMin -20
      // gives a bottom of -30.
      double minTick = dataMin / majorUnit;
      double maxTick = dataMax / majorUnit;
      if(includeZero && maxTick >= 0)
        maxTick++;
      if(minTick >= 0) {
        if(minTick == 0 && dataMin < 0)
          minTick--;
      } else
        minTick--;
      maxTick *= majorUnit;
      minTick *= majorUnit;
      minTickValue = minTick;
      maxTickValue = maxTick;
      double x1 = minTick + majorUnit;
      // halfSteps counts the unit intervals, and the width left after the depth is split evenly
      // among them: 0 to 60 in a plot area 306 wide with depth 6 gives 50 per unit.
      float halfSteps = (float) ((maxTick - minTick) / majorUnit);

      if(halfSteps != 0.0f) {
        float xGap = (plotArea.width() - tickSize) / halfSteps;
        float y = plotArea.bottom;
        float h = getLabelTextSize();
        float x = plotArea.left;
        d.setNormalTypeface();
        d.setTextSize(h);
        d.setTextColor(textColor);
        float h2 = d.getAscent();
        y = y - h2;
        float x2 = d.measureText("0") / 2;

        while(x1 <= maxTick) {
          // Each grid line is a short tick below the floor, a diagonal across the floor's depth,
          // and a vertical line up the back wall to the top.
          d.drawLine(x + xGap, plotArea.bottom + x2, x + xGap, plotArea.bottom);
          d.drawLine(x + xGap, plotArea.bottom, x + xGap + tickSize, plotArea.bottom - tickSize);
          d.drawLine(x + xGap + tickSize, plotArea.bottom - tickSize, x + xGap + tickSize, plotArea.top);
          x1 += majorUnit;
          x += xGap;
        }
      }
    }
  }

  @Override
  public void drawTicks(CanvasPainter d)
  {
    if(step != 0) {
      d.setColor(0xaaffffff & axisColor);
      double x1 = axisMin;
      float h = getLabelTextSize();
      d.setNormalTypeface();
      d.setTextSize(h);
      d.setTextColor(textColor);

      float x2 = d.measureText("0") / 2;
      // Category rows start at the bottom shifted by scrollX and move up by one barWidth for each
      // step.
      float y = (float) (plotArea.bottom + scrollX);

      while(x1 <= axisMax) {
        d.drawLine(plotArea.left - x2, y, plotArea.left, y);
        d.drawLine(plotArea.left, y, plotArea.left + tickSize, y - tickSize);
        d.drawLine(plotArea.left + tickSize, y - tickSize, plotArea.right, y - tickSize);

        x1 += step;
        y -= barWidth;
      }
    }
  }

  @Override
  public void drawLabels(CanvasPainter d)
  {
    if(step != 0) {
      d.setColor(0xaaffffff & axisColor);
      double x1 = axisMin;
      float h = getLabelTextSize();
      d.setNormalTypeface();
      d.setTextSize(h);
      d.setTextColor(textColor);

      float y = (float) (plotArea.bottom + scrollX);
      // Labels sit two pixels inside the left edge of bounds and are centered vertically in their
      // band; null labels are skipped.
      float x2 = bounds.left + 2;
      while(x1 <= axisMax) {
        String label = getLabel(x1);
        if(label != null) {
          d.drawText(label, x2, y - barWidth / 2);
        }
        x1 += step;
        y -= barWidth;
      }
    }
  }

  @Override
  public void drawValueLabels(CanvasPainter d)
  {
    if(step != 0) {
      d.setColor(0xaaffffff & axisColor);

      double minTick = dataMin / majorUnit;
      double maxTick = dataMax / majorUnit;
      if(includeZero && maxTick >= 0)
        maxTick++;
      if(minTick >= 0) {
        if(minTick == 0 && dataMin < 0)
          minTick--;
      } else
        minTick--;
      maxTick *= majorUnit;
      minTick *= majorUnit;
      minTickValue = minTick;
      maxTickValue = maxTick;
      double x1 = minTick + majorUnit;
      float halfSteps = (float) ((maxTick - minTick) / majorUnit);

      if(halfSteps != 0.0f) {
        float xGap = (plotArea.width() - tickSize) / halfSteps;
        float y = plotArea.bottom;
        float h = getLabelTextSize();
        float x = plotArea.left;
        d.setNormalTypeface();
        d.setTextSize(h);
        d.setTextColor(textColor);
        // Only the first label's width is measured, so every later label is centered using that
        // same half width.
        String label = formatValue(minTick);
        float tw = d.measureText(label);
        float h2 = d.getAscent();
        y = y - h2;
        d.drawText(label, x - tw / 2, y);
        while(x1 <= maxTick) {
          // The zero value also gets a vertical line that rises one depth above the top.
          if(x1 == 0) {
            d.drawLine(x + xGap, plotArea.bottom, x + xGap, plotArea.top - tickSize);
          }
          d.drawText(formatValue(x1), x + xGap - tw / 2, y);
          x1 += majorUnit;
          x += xGap;
        }
      }
    }
  }

  @Override
  public void setBounds(Rect rect)
  {
    super.setBounds(rect);
    // height() returns an int, so a plot area 200 high gives a depth of 13.
    tickSize = plotArea.height() / 15;
  }

  /**
   * Height and width are swapped here because values run across the box: the value span is the
   * width less the depth and one pixel, and the category span below is the height less the depth.
   */
  @Override
  protected float getPlotHeight()
  {
    return plotArea.width() - tickSize - 1;
  }

  @Override
  protected float getPlotWidth()
  {
    return plotArea.height() - tickSize;
  }

  @Override
  protected void layoutBars()
  {
    int steps = 0, series_number = 0;

    if(series == null)
      return;

    int series_count = series.size();

    int j = 0;

    for(; j < series_count; j++) {
      DataSeries series1 = (DataSeries) series.get(j);

      if(series1 == null)
        continue;

      SeriesRenderer renderer = series1.getRenderer();

      if(renderer == null)
        continue;

      if(renderer.isFilled())
        series_number++;

      if(renderer.isHorizontal())
        steps++;
    }

    // Bars use the middle five sixths of each band: with barWidth 36 the span is 30 starting at
    // offset 3, and three filled series get 10 each less one, that is 9.
    float totalWidth = (barWidth * 5.f) / 6.f;
    float start = (barWidth - totalWidth) / 2.f;
    float barWidth_ = (series_number > 1 ? totalWidth / series_number : totalWidth);
    barWidth_--;
    if(barWidth_ < 0)
      barWidth_ = 0;

    // More than one horizontal renderer splits the depth among them and sets reversed; the depth
    // step never drops below 1.
    float gap = tickSize;

    if(steps > 1) {
      gap = tickSize / steps;
      reversed = true;
    }

    if(gap < 1)
      gap = 1;
    float current = 0;
    float offset = start;

    j = 0;

    // every slot advances the depth; only bar (filled) series advance the bar offset
    for(; j < series_count; j++) {
      DataSeries S = (DataSeries) series.get(j);

      if(S != null) {
        SeriesRenderer renderer = S.getRenderer();

        if(renderer != null) {
          if(!renderer.isFilled()) {
            renderer.setLineWidth(barWidth_);
            renderer.setBaseOffset(start);
          } else {
            renderer.setLineWidth(barWidth_);
            renderer.setBaseOffset(offset);
            // Filled series sit side by side with a one-pixel gap, at offsets 3, 13 and 23 in the
            // example above, while unfilled series all start at the beginning of the span.
            offset = barWidth_ + 1 + offset;
          }

          if(renderer.isHorizontal()) {
            renderer.setStartOffset(current);
            renderer.setEndOffset(gap);
          }
        }
      }

      current += gap;
    }
    
    // This comes last so that every depth offset above was computed from the full depth.
    scaleTickSize(series_number);
  }
}
