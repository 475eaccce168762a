/*
 * Draws one series of a stacked step-area chart with a pseudo-3D look. Every method walks the
 * visible category values from getFirstVisibleValue to getLastVisibleValue in plotArea.step
 * increments, remembering the previous valid point. Each segment is drawn only between two
 * consecutive valid points, so an invalid point breaks the run instead of being bridged. Faces are
 * shifted diagonally by plotArea.getZ(), or by startOffset and endOffset in drawSimple, and shaded
 * with the darken8 and darken18 variants of the series colour. drawSeries and drawPercentSeries
 * differ only in which stacked bounds they use, and the same holds for drawUpDownBars and
 * drawUpDownBarsVertical.
 */
package com.lanrobex.office.excel.chart;

import android.graphics.Path;

import java.util.ArrayList;

public class StepAreaRenderer extends SeriesRenderer
{

	@Override
	public float getMarkerSize()
	{
		// A twelfth of the plot width, or 2 px when there is no plotArea.
		if(plotArea != null)
			return plotArea.plotArea.width()/12;
		else
			return 2;
	}

	/**
	 * Always true for this renderer.
	 */
	@Override
	public boolean isHorizontal()
	{
		return true;
	}

	// fill the area between the stacked base and the stacked top of the series
	@Override
	public void drawSeries(CanvasPainter painter, ArrayList series)
	{
		if(this.series == null || plotArea == null)
			return;

		double val;

		double fromValue = plotArea.getFirstVisibleValue();
		double toValue = plotArea.getLastVisibleValue();
		double step = plotArea.step;

		// first means the previous step held a valid point whose coordinates sit in oldX, oldY1
		// and oldY2.
		boolean first = false;
		float oldX = 0,oldY1 = 0,oldY2 = 0;
		float fromX,toX,fromY1,toY1,fromY2,toY2;

		float z = plotArea.getZ();
		painter.setColor(color);
		painter.paint.setStrokeWidth(2);
		Path path = new Path();
		int uprightDark = 0;
		uprightDark = plotArea.darken18(color);

		val = fromValue;

		while(val <= toValue)
		{
			if(first && this.series.isPointValid(val))
			{
				// y1 and y2 are the lower and upper stacked bounds at val. The fill spans between
				// them, not down to zero.
				double y1 = stackedSumUpTo(val, series, this.series);
				double y2 = cumulativeValue(val, series ,this.series);

				// The quad joins the previous point's two bounds to the current point's two
				// bounds. The path is reset each step so only this segment is filled.
				fromX = oldX; fromY1 = oldY1; fromY2 = oldY2;
				toX = plotArea.valueToX(val);
				toY1 = plotArea.valueToY(y1);
				toY2 = plotArea.valueToY(y2);

				path.reset();
				path.moveTo(fromX,fromY2);
				path.lineTo(fromX,fromY1);
				path.lineTo(toX,toY1);
				path.lineTo(toX,toY2);
				path.lineTo(fromX,fromY2);

				painter.fillPath(path, color);

				// This is true once one more step would reach or pass the last visible value. It
				// caps the right end with a face slanted by z in the darker colour; with step 1
				// and toValue 3, the cap is drawn at val 2 and again at val 3.
				if((val+step)>= toValue)
				{
					path.reset();

					path.reset();

					path.moveTo(toX,toY1);
					path.lineTo(toX+z,toY1-z);
					path.lineTo(toX+z,toY2-z);
					path.lineTo(toX,toY2);
					path.lineTo(toX,toY1);

					painter.fillPath(path, uprightDark);
				}

			}

			// The current point's bounds are stored even when no quad was drawn, so the next valid
			// step can start from here.
			if(!this.series.isPointValid(val))
				first = false;
			else
			{
				double y1 = stackedSumUpTo(val, series, this.series);
				double y2 = cumulativeValue(val, series ,this.series);

				oldX = plotArea.valueToX(val);
				oldY1 = plotArea.valueToY(y1);
				oldY2 = plotArea.valueToY(y2);

				first = true;
			}

			val += step;
		}
	}

	// fill the area between the stacked base and the stacked top of the series (vertical layout)
	@Override
	public void drawPercentSeries(CanvasPainter painter, ArrayList series)
	{
		if(this.series == null || plotArea == null)
			return;

		double val;

		double fromValue = plotArea.getFirstVisibleValue();
		double toValue = plotArea.getLastVisibleValue();
		double step = plotArea.step;

		boolean first = false;
		float oldX = 0,oldY1 = 0,oldY2 = 0;
		float fromX,toX,fromY1,toY1,fromY2,toY2;

		float z = plotArea.getZ();
		painter.setColor(color);
		painter.paint.setStrokeWidth(2);
		Path path = new Path();
		int uprightDark = 0;
		uprightDark = plotArea.darken18(color);

		val = fromValue;

		while(val <= toValue)
		{
			if(first && this.series.isPointValid(val))
			{
				// This is the same walk as drawSeries, but the bounds come from the
				// percent-stacked helpers, so both edges lie on the percentage scale.
				double y1 = percentStackedUpTo(val, series, this.series);
				double y2 = percentOfTotal(val, series ,this.series);

				fromX = oldX; fromY1 = oldY1; fromY2 = oldY2;
				toX = plotArea.valueToX(val);
				toY1 = plotArea.valueToY(y1);
				toY2 = plotArea.valueToY(y2);

				path.reset();
				path.moveTo(fromX,fromY2);
				path.lineTo(fromX,fromY1);
				path.lineTo(toX,toY1);
				path.lineTo(toX,toY2);
				path.lineTo(fromX,fromY2);

				painter.fillPath(path, color);

				if((val+step)>= toValue)
				{
					path.reset();

					path.reset();

					path.moveTo(toX,toY1);
					path.lineTo(toX+z,toY1-z);
					path.lineTo(toX+z,toY2-z);
					path.lineTo(toX,toY2);
					path.lineTo(toX,toY1);

					painter.fillPath(path, uprightDark);
				}

			}

			if(!this.series.isPointValid(val))
				first = false;
			else
			{
				double y1 = percentStackedUpTo(val, series, this.series);
				double y2 = percentOfTotal(val, series ,this.series);

				oldX = plotArea.valueToX(val);
				oldY1 = plotArea.valueToY(y1);
				oldY2 = plotArea.valueToY(y2);

				first = true;
			}

			val += step;
		}
	}
	// draw the slanted 3D faces along the series value and the stacked base
	public void drawUpDownBars(CanvasPainter painter, ArrayList series)
	{
		// Faces are drawn only where isHighestAt holds for this series at val. Each face is a
		// parallelogram from a segment shifted by (z, -z).
		if(this.series == null || plotArea == null)
			return;

		double val;

		double fromValue = plotArea.getFirstVisibleValue();
		double toValue = plotArea.getLastVisibleValue();
		double step = plotArea.step;

		boolean first = false;
		float oldX = 0,oldY1 = 0,oldY2 = 0;
		float fromX,toX,fromY1,toY1,fromY2,toY2;

		float z = plotArea.getZ();
		painter.setColor(color);
		painter.paint.setStrokeWidth(2);
		Path path = new Path();
		int upDark = 0,uprightDark = 0;
		upDark = plotArea.darken8(color);
		uprightDark = plotArea.darken18(color);

		val = fromValue;

		while(val <= toValue)
		{
			if(first && this.series.isPointValid(val))
			{
				// y1 is the series' own value here rather than a stacked sum, while y2 is still
				// the cumulative value.
				double y1 = this.series.valueAt(val);
				double y2 = cumulativeValue(val, series ,this.series);

				fromX = oldX; fromY1 = oldY1; fromY2 = oldY2;
				toX = plotArea.valueToX(val);
				toY1 = plotArea.valueToY(y1);
				toY2 = plotArea.valueToY(y2);

				if(isHighestAt(val, series ,this.series))
				{
					// A face is skipped only when the coordinate falls by at least the horizontal
					// span, that is, steep in the decreasing direction. An increasing coordinate
					// gets uprightDark and the other cases get upDark.
					if((toY1 <= fromY1) && (Math.abs(toX - fromX) > Math.abs(toY1-fromY1))|| toY1 > fromY1)
					{
						path.reset();
						path.moveTo(fromX,fromY1);
						path.lineTo(toX,toY1);
						path.lineTo(toX+z,toY1-z);
						path.lineTo(fromX+z,fromY1-z);
						path.lineTo(fromX,fromY1);
						if(toY1 > fromY1)
							painter.fillPath(path, uprightDark);
						else
							painter.fillPath(path, upDark);
					}
					if((toY2 <= fromY2) && (Math.abs(toX - fromX) > (toY2-fromY2))|| toY2 > fromY2)
					{
						path.reset();
						path.moveTo(fromX,fromY2);
						path.lineTo(toX,toY2);
						path.lineTo(toX+z,toY2-z);
						path.lineTo(fromX+z,fromY2-z);
						path.lineTo(fromX,fromY2);
						if(toY2 > fromY2)
							painter.fillPath(path, uprightDark);
						else
							painter.fillPath(path, upDark);
					}
				}

			}

			if(!this.series.isPointValid(val))
				first = false;
			else
			{
				double y1 = this.series.valueAt(val);
				double y2 = cumulativeValue(val, series ,this.series);

				oldX = plotArea.valueToX(val);
				oldY1 = plotArea.valueToY(y1);
				oldY2 = plotArea.valueToY(y2);

				first = true;
			}

			val += step;
		}
	}

	// draw the slanted 3D faces along the stacked top and base (vertical layout)
	public void drawUpDownBarsVertical(CanvasPainter painter, ArrayList series)
	{
		// This is the face drawing of drawUpDownBars using percentStackedUpTo and percentOfTotal
		// for both edges. It is drawn only where isHighestAt holds.
		if(this.series == null || plotArea == null)
			return;

		double val;

		double fromValue = plotArea.getFirstVisibleValue();
		double toValue = plotArea.getLastVisibleValue();
		double step = plotArea.step;

		boolean first = false;
		float oldX = 0,oldY1 = 0,oldY2 = 0;
		float fromX,toX,fromY1,toY1,fromY2,toY2;

		float z = plotArea.getZ();
		painter.setColor(color);
		painter.paint.setStrokeWidth(2);
		Path path = new Path();
		int upDark = 0,uprightDark = 0;
		upDark = plotArea.darken8(color);
		uprightDark = plotArea.darken18(color);

		val = fromValue;

		while(val <= toValue)
		{
			if(first && this.series.isPointValid(val))
			{
				double y1 = percentStackedUpTo(val, series, this.series);
				double y2 = percentOfTotal(val, series ,this.series);

				fromX = oldX; fromY1 = oldY1; fromY2 = oldY2;
				toX = plotArea.valueToX(val);
				toY1 = plotArea.valueToY(y1);
				toY2 = plotArea.valueToY(y2);

				if(isHighestAt(val, series ,this.series))
				{
					if((toY1 <= fromY1) && (Math.abs(toX - fromX) > Math.abs(toY1-fromY1))|| toY1 > fromY1)
					{
						path.reset();
						path.moveTo(fromX,fromY1);
						path.lineTo(toX,toY1);
						path.lineTo(toX+z,toY1-z);
						path.lineTo(fromX+z,fromY1-z);
						path.lineTo(fromX,fromY1);
						if(toY1 > fromY1)
							painter.fillPath(path, uprightDark);
						else
							painter.fillPath(path, upDark);
					}
					if((toY2 <= fromY2) && (Math.abs(toX - fromX) > (toY2-fromY2))|| toY2 > fromY2)
					{
						path.reset();
						path.moveTo(fromX,fromY2);
						path.lineTo(toX,toY2);
						path.lineTo(toX+z,toY2-z);
						path.lineTo(fromX+z,fromY2-z);
						path.lineTo(fromX,fromY2);
						if(toY2 > fromY2)
							painter.fillPath(path, uprightDark);
						else
							painter.fillPath(path, upDark);
					}
				}

			}

			if(!this.series.isPointValid(val))
				first = false;
			else
			{
				double y1 = percentStackedUpTo(val, series, this.series);
				double y2 = percentOfTotal(val, series ,this.series);

				oldX = plotArea.valueToX(val);
				oldY1 = plotArea.valueToY(y1);
				oldY2 = plotArea.valueToY(y2);

				first = true;
			}

			val += step;
		}
	}

	// draw 3D blocks from each value down to the zero line
	@Override
	public void drawSimple(CanvasPainter painter)
	{
		// Works on this series alone without stacking. Every face is shifted by startOffset, and
		// the depth of the top and end faces comes from endOffset rather than plotArea.getZ().
		if(this.series == null || plotArea == null)
			return;

		double val;

		double fromValue = plotArea.getFirstVisibleValue();
		double toValue = plotArea.getLastVisibleValue();
		double step = plotArea.step;

		boolean first = false;
		float oldX = 0,oldY1 = 0;
		float fromX,toX,fromY1,toY1;
		double v1;

		painter.setColor(color);
		painter.paint.setStrokeWidth(2);
		Path path = new Path();
		int upDark = 0,uprightDark = 0;
		upDark = plotArea.darken8(color);
		uprightDark = plotArea.darken18(color);

		val = fromValue;

		while(val <= toValue)
		{
			
			if(first && this.series.isPointValid(val))
			{
				v1 = this.series.valueAt(val);

				fromX = oldX; fromY1 = oldY1;
				toX = plotArea.valueToX(val);
				toY1 = plotArea.valueToY(v1);
				
				// The differences decide whether the top face is drawn, using the same steepness
				// rule as drawUpDownBars.
				float differenceX=toX-fromX,differenceY=toY1-fromY1;
				
				// top face
				if((toY1 <= fromY1) && (Math.abs(differenceX) > Math.abs(differenceY))|| toY1 > fromY1)
				{
					path.reset();
					path.reset();
					path.moveTo(startOffset+fromX,fromY1-startOffset);
					path.lineTo(startOffset+toX,toY1-startOffset);
					path.lineTo(startOffset+toX+endOffset,toY1-startOffset-endOffset);
					path.lineTo(startOffset+fromX+endOffset,fromY1-startOffset-endOffset);
					path.lineTo(startOffset+fromX,fromY1-startOffset);
					if(toY1 > fromY1)
						painter.fillPath(path, uprightDark);
					else
						painter.fillPath(path, upDark);
				}
				// front face
				path.reset();
				path.moveTo(startOffset+fromX,fromY1-startOffset);
				path.lineTo(startOffset+toX,toY1-startOffset);
				// The bottom edge sits one pixel before getZeroY, so the block reaches the zero
				// line from the value side.
				path.lineTo(startOffset+toX,plotArea.getZeroY()-1-startOffset);
				path.lineTo(startOffset+fromX,plotArea.getZeroY()-1-startOffset);
				path.lineTo(startOffset+fromX,fromY1-startOffset);

				painter.fillPath(path, color);

				// The end face is drawn in uprightDark when one more step would reach or pass the
				// last visible value.
				if((val+step)>= toValue)
				{
					path.reset();

					path.reset();

					path.moveTo(startOffset+toX,toY1-startOffset);
					path.lineTo(startOffset+toX+endOffset,toY1-startOffset-endOffset);
					path.lineTo(startOffset+toX+endOffset,plotArea.getZeroY()-1-startOffset-endOffset);
					path.lineTo(startOffset+toX,plotArea.getZeroY()-1-startOffset);
					path.lineTo(startOffset+toX,toY1-startOffset);

					painter.fillPath(path, uprightDark);
				}
			}

			// An invalid value clears first, so the next valid value only records its position and
			// draws nothing.
			if(!this.series.isPointValid(val))
				first = false;
			else
			{
				v1 = this.series.valueAt(val);

				oldX = plotArea.valueToX(val);
				oldY1 = plotArea.valueToY(v1);

				first = true;
			}

			val += step;
		}
	}
}
