/*
 * Lays out a bar-style axis on its side. Values run horizontally from plotArea.left to
 * plotArea.right, and categories stack upward from plotArea.bottom in barWidth bands. The scrollX
 * field carries the vertical scroll offset. drawHorizontalGrid and drawValueLabels both derive
 * minTickValue and maxTickValue from dataMin, dataMax and majorUnit and store them. valueToY and
 * getZeroY read those stored values, so a draw pass must run first for positions to match the
 * grid.
 */
package com.lanrobex.office.excel.chart;

import android.graphics.Canvas;

public class ValueAxis extends ChartAxis
{
	@Override
	public float getZeroY()
	{
		// Despite the name, this returns an x coordinate. With min -10, max 30 and a width of 400,
		// zero sits at left + 10*400/40 = left + 100; with a non-negative minimum it is the left
		// edge.
		if(this.minTickValue < 0)
		{
			double valueRangeFromZeroToMaxValue = -minTickValue;
			double valuePixelFromZeroToMaxValue = valueRangeFromZeroToMaxValue * plotArea.width() / (maxTickValue - minTickValue);
			return (float)(plotArea.left + valuePixelFromZeroToMaxValue); 
		}
		else
			return plotArea.left;

	}

	@Override
	public double getFirstVisibleValue()
	{
		// One step of margin is taken before the first band, clamped at axisMin. With axisMin 0,
		// step 1, barWidth 20 and scrollX 60, the result is 0 + 3 - 1 = 2.
		double minScroll = axisMin + scrollX / barWidth * step - step;
		return minScroll < (axisMin) ? (axisMin): minScroll;
	}

	@Override
	public double getLastVisibleValue()
	{
		// One extra step past the visible units is added, clamped at axisMax. Continuing the
		// example with visibleUnits 5, the result is 0 + 3 + 5 + 1 = 9.
		double maxScroll = axisMin + scrollX / barWidth * step + visibleUnits * step + step;
		return maxScroll > (axisMax)? (axisMax): maxScroll;
	}

	@Override
	protected float computeValueLabelWidth()
	{
		float width = 0;

		double value = axisMin;

		CanvasPainter painter = new CanvasPainter(new Canvas());
		float fontSize = getLabelTextSize();
		painter.setNormalTypeface();
		painter.setTextSize(fontSize);

		// A zero step would never advance the value, so the loop is skipped.
		while(step != 0 && value <= axisMax)
		{
			String label = getLabel(value);

			if(label != null)
			{
				float w = painter.measureText(label);
				if(width < w)
					width = w;
			}
			value += step;
		}

		// Labels wider than a quarter of the axis bounds are capped at that width, and
		// labelsHorizontal is turned off.
		float nDefaultWidth = this.bounds.width()/4;
		if(width > nDefaultWidth)
		{
			labelsHorizontal = false;
			width = nDefaultWidth;
		}

		return width;
	}

	@Override
	protected float getPlotWidth()
	{
		// Width and height are swapped because categories run vertically here.
		return plotArea.height();  
	}

	@Override
	protected float getPlotHeight()
	{
		return plotArea.width()-1;
	}

	// category position, measured upward from the scrolled bottom of the plot area
	@Override
	public float valueToX(double val)
	{
		float barHalf = (float)barWidth;

		// Categories go upward from the scrolled bottom. With bottom 500, scrollX 0, axisMin 0,
		// step 1 and barWidth 20, val 0 maps to 480 and val 2 maps to 440.
		float minVisible = (float)plotArea.bottom+(float)scrollX;
		double scroll = (val-axisMin)/step * barWidth;

		return (float)(minVisible-(scroll + barHalf));
	}

	// value position, measured from the left edge of the plot area
	@Override
	public float valueToY(double val)
	{
		// With minTickValue 0, maxTickValue 100 and a width of 400, val 25 maps to left + 100.
		double valueRangeFromZeroToMaxValue = val - minTickValue;
		double valuePixelFromZeroToMaxValue = valueRangeFromZeroToMaxValue * plotArea.width() / (maxTickValue - minTickValue);
		return (float)(plotArea.left + valuePixelFromZeroToMaxValue); 
	}

	// draw little ticks
	@Override
	public void drawTicks(CanvasPainter painter)
	{
		if(step == 0)
			return;

		// The mask keeps the RGB bits of axisColor and clears every alpha bit not set in 0xAA.
		int minorColor = 0xAAFFFFFF & this.axisColor;

		painter.setColor(minorColor);
		double value = axisMin;

		float fontSize = getLabelTextSize();
		painter.setNormalTypeface();
		painter.setTextSize(fontSize);
		painter.setTextColor(this.textColor);
		float tickHalfWidth = painter.measureText("0") / 2;

		// Lines begin at the scrolled bottom and move up one barWidth per category, extending left
		// by half a digit width.
		float y = (float)(plotArea.bottom+scrollX);

		float x = plotArea.left;

		while(value <= this.axisMax)
		{
			painter.drawLine(x - tickHalfWidth, y, plotArea.right, y);
			value += step;
			y-=barWidth; // one step
		}
	}

	// scroll the graph
	@Override
	public void setScrollY(int dy)
	{
		// dy 0 gives the largest offset, so the first categories are shown at the top.
		this.scrollX = getMaxScrollY() - dy; // top is zero
	}

	@Override
	public void setScrollX(int dx)
	{
		// do nothing
	}

	@Override
	public int getMaxScrollX()
	{
		return 0;
	}

	@Override
	public int getMaxScrollY()
	{
		// This is the pixel height of the categories beyond the visible ones. axisMin 0, axisMax
		// 20, step 1, visibleUnits 5 and barWidth 20 give 15*20 = 300, and negative values clamp
		// to 0.
		int maxScroll = (int)((axisMax-visibleUnits*step - axisMin)/step * barWidth);

		if(maxScroll < 0)
			return 0;
		else
			return maxScroll;
	}

	@Override
	public void drawTickLines(CanvasPainter p)
	{
	}

	@Override
	public void drawLabelsInverted(CanvasPainter p)
	{
	}

	@Override
	public void drawLabels(CanvasPainter painter)
	{
		if(step == 0)
			return;

		int minorColor = 0xAAFFFFFF & this.axisColor;

		painter.setColor(minorColor);
		double value = axisMin;

		float fontSize = getLabelTextSize();
		painter.setNormalTypeface();
		painter.setTextSize(fontSize);

		painter.setTextColor(this.textColor);

		float y = (float)(plotArea.bottom+scrollX);

		while(value <= this.axisMax)
		{
			// draw the label;
			String label = null;
			label = this.getLabel(value);

			if(label != null)
			{
				// Each label is centred vertically in its band, half a barWidth above the band's
				// lower line.
				painter.drawText(label,this.bounds.left+2,y-barWidth/2.0f);
			}

			value += step;
			y-=barWidth; // one step
		}
	}

	@Override
	public void drawHorizontalGrid(CanvasPainter painter)
	{
		if(step == 0)
			return;

		int minorColor = 0xAAFFFFFF & this.axisColor;

		painter.setColor(minorColor);
		double value;

		// data range expressed in major units
		double baseMin = Math.floor(this.dataMin/this.majorUnit);
		// Example: dataMin -3, dataMax 17, majorUnit 5 give baseMin -1 and baseMax 4. includeZero
		// then raises baseMax to 5, and the check below lowers the minimum to -2, so ticks run
		// from -10 to 25.
		double baseMax = Math.ceil(this.dataMax/this.majorUnit);

		if(this.includeZero && baseMax >= 0)
			baseMax += 1;
		// This makes sure a negative minimum gets at least one unit below zero even when flooring
		// gave 0.
		if((baseMin == 0) && (this.dataMin < 0))
			baseMin = baseMin - 1;

		double autoMin = baseMin;
		double autoMax = baseMax;

		// As in drawValueLabels, the minimum is extended only when the range also reaches zero or above.
		if(baseMin < 0)
			if(baseMax >= 0)
				autoMin = baseMin -1;

		// back to axis values
		autoMax = autoMax *this.majorUnit;
		autoMin = autoMin * this.majorUnit;

		// valueToY and getZeroY read these fields, so grid lines and plotted values share the same
		// scale.
		this.minTickValue = autoMin;
		this.maxTickValue = autoMax;
		value = autoMin+this.majorUnit; // the first line sits one major unit past the minimum

		// This is the number of major-unit intervals; for -10 to 25 with unit 5 it is 7. A zero
		// count means an empty range, so nothing is drawn.
		float nCount = (float)((this.maxTickValue - this.minTickValue)/this.majorUnit);
		if(nCount == 0)
			return;

		float nDiff = (float)this.plotArea.width()/nCount;

		float fontSize = getLabelTextSize();
		float x = (float)(this.plotArea.left+nDiff);
		painter.setNormalTypeface();
		painter.setTextSize(fontSize);
		painter.setTextColor(this.textColor);
		float tickHalfWidth = painter.measureText("0") / 2;

		// The loop draws interior lines for -5 through 20. The line after it lands on the right
		// edge at maxTickValue.
		while(value < this.maxTickValue)
		{
			painter.drawLine(x, this.plotArea.bottom+tickHalfWidth, x, this.plotArea.top);
			value += this.majorUnit;
			x += nDiff;
		}

		painter.drawLine(x, this.plotArea.bottom+tickHalfWidth, x, this.plotArea.top);
	}

	@Override
	public void drawValueLabels(CanvasPainter painter)
	{
		if(step == 0)
			return;

		int minorColor = 0xAAFFFFFF & this.axisColor;

		painter.setColor(minorColor);
		double value;

		// data range expressed in major units
		double baseMin = Math.floor(this.dataMin/this.majorUnit);
		double baseMax = Math.ceil(this.dataMax/this.majorUnit);

		if(this.includeZero && baseMax >= 0)
			baseMax += 1;
		if((baseMin == 0) && (this.dataMin < 0))
			baseMin = baseMin - 1;

		double autoMin = baseMin;
		double autoMax = baseMax;

		if(baseMin < 0)
			if(baseMax >= 0)
				autoMin = baseMin -1;

		// back to axis values
		autoMax = autoMax *this.majorUnit;
		autoMin = autoMin * this.majorUnit;

		// These overwrite the same fields as drawHorizontalGrid using identical arithmetic, so
		// labels line up with the grid lines.
		this.minTickValue = autoMin;
		this.maxTickValue = autoMax;
		value = autoMin+this.majorUnit; // the first label sits one major unit past the minimum

		float nCount = (float)((this.maxTickValue - this.minTickValue)/this.majorUnit);
		if(nCount == 0)
			return;

		float nDiff = (float)this.plotArea.width()/nCount;

		float y = (float)this.plotArea.bottom;

		float fontSize = getLabelTextSize();
		float x = (float)(this.plotArea.left+nDiff);
		painter.setNormalTypeface();
		painter.setTextSize(fontSize);
		painter.setTextColor(this.textColor);

		float lineMetrics = painter.getFontSpacing();

		//draw all labels. Make sure that the labels are placed where the ticks are placed.
		while(value < this.maxTickValue)
		{

			// draw the label;
			String label = formatValue(value);

			// Labels sit one font line below the plot bottom, at the same x steps as the grid.
			painter.drawText(label,x,y+lineMetrics);

			value += this.majorUnit;
			x += nDiff;
		}

		// The final label for maxTickValue lands at the x the loop stopped on, matching the
		// closing grid line.
		String label = formatValue(maxTickValue);
		painter.drawText(label,x,y+lineMetrics);

	}

}
