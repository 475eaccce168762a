package com.lanrobex.office.excel.chart;

import android.graphics.Path;

import java.util.ArrayList;

public class StepAreaRenderer extends SeriesRenderer
{

	@Override
	public float getBarWidth()
	{
		// A twelfth of the plot width, or 2 px when there is no axis.
		if(axis != null)
			return axis.plotArea.width()/12;
		else
			return 2;
	}

	@Override
	public boolean isStepped()
	{
		return true;
	}

	// fill the area between the stacked base and the stacked top of the series
	@Override
	public void drawStepArea(CanvasPainter painter, ArrayList series)
	{
		if(seriesData == null || axis == null)
			return;

		double val;

		double fromValue = axis.getFirstVisibleValue();
		double toValue = axis.getLastVisibleValue();
		double step = axis.step;

		boolean first = false;
		float oldX = 0,oldY1 = 0,oldY2 = 0;
		float fromX,toX,fromY1,toY1,fromY2,toY2;

		float z = axis.getZ();
		painter.setColor(color);
		painter.paint.setStrokeWidth(2);
		Path path = new Path();
		int uprightDark = 0;
		uprightDark = axis.darken18(color);

		val = fromValue;

		// Walks the visible categories one step at a time; a quad is filled only between two
		// consecutive valid points, so gaps break the area.
		while(val <= toValue)
		{
			if(first && seriesData.isPointValid(val))
			{
				double y1 = stackedTop(val, series, seriesData);
				double y2 = stackedBase(val, series ,seriesData);

				fromX = oldX; fromY1 = oldY1; fromY2 = oldY2;
				toX = axis.valueToX(val);
				toY1 = (float)axis.valueToY(y1);
				toY2 = (float)axis.valueToY(y2);

				path.reset();
				path.moveTo((float)fromX,(float)fromY2);
				path.lineTo((float)fromX,(float)fromY1);
				path.lineTo((float)toX,(float)toY1);
				path.lineTo((float)toX,(float)toY2);
				path.lineTo((float)fromX,(float)fromY2);

				painter.fillPath(path, color);

				// At the last visible point the right-hand end face is closed with a darker shade.
				if((val+step)>= toValue)
				{
					path.reset();

					path.reset();

					path.moveTo((float)toX,(float)toY1);
					path.lineTo((float)(toX+z),(float)(toY1-z));
					path.lineTo((float)(toX+z),(float)(toY2-z));
					path.lineTo((float)toX,(float)toY2);
					path.lineTo((float)toX,(float)toY1);

					painter.fillPath(path, uprightDark);
				}

			}

			// An invalid point clears the previous one, so the next valid point only sets a new
			// start.
			if(!seriesData.isPointValid(val))
				first = false;
			else
			{
				double y1 = stackedTop(val, series, seriesData);
				double y2 = stackedBase(val, series ,seriesData);

				oldX = axis.valueToX(val);
				oldY1 = (float)axis.valueToY(y1);
				oldY2 = (float)axis.valueToY(y2);

				first = true;
			}

			val += step;
		}
	}

	// fill the area between the stacked base and the stacked top of the series (vertical layout)
	@Override
	public void drawStepAreaVertical(CanvasPainter painter, ArrayList series)
	{
		if(seriesData == null || axis == null)
			return;

		double val;

		double fromValue = axis.getFirstVisibleValue();
		double toValue = axis.getLastVisibleValue();
		double step = axis.step;

		boolean first = false;
		float oldX = 0,oldY1 = 0,oldY2 = 0;
		float fromX,toX,fromY1,toY1,fromY2,toY2;

		float z = axis.getZ();
		painter.setColor(color);
		painter.paint.setStrokeWidth(2);
		Path path = new Path();
		int uprightDark = 0;
		uprightDark = axis.darken18(color);

		val = fromValue;

		while(val <= toValue)
		{
			if(first && seriesData.isPointValid(val))
			{
				double y1 = stackedTopVertical(val, series, seriesData);
				double y2 = stackedBaseVertical(val, series ,seriesData);

				fromX = oldX; fromY1 = oldY1; fromY2 = oldY2;
				toX = axis.valueToX(val);
				toY1 = (float)axis.valueToY(y1);
				toY2 = (float)axis.valueToY(y2);

				path.reset();
				path.moveTo((float)fromX,(float)fromY2);
				path.lineTo((float)fromX,(float)fromY1);
				path.lineTo((float)toX,(float)toY1);
				path.lineTo((float)toX,(float)toY2);
				path.lineTo((float)fromX,(float)fromY2);

				painter.fillPath(path, color);

				if((val+step)>= toValue)
				{
					path.reset();

					path.reset();

					path.moveTo((float)toX,(float)toY1);
					path.lineTo((float)(toX+z),(float)(toY1-z));
					path.lineTo((float)(toX+z),(float)(toY2-z));
					path.lineTo((float)toX,(float)toY2);
					path.lineTo((float)toX,(float)toY1);

					painter.fillPath(path, uprightDark);
				}

			}

			if(!seriesData.isPointValid(val))
				first = false;
			else
			{
				double y1 = stackedTopVertical(val, series, seriesData);
				double y2 = stackedBaseVertical(val, series ,seriesData);

				oldX = axis.valueToX(val);
				oldY1 = (float)axis.valueToY(y1);
				oldY2 = (float)axis.valueToY(y2);

				first = true;
			}

			val += step;
		}
	}
	// draw the slanted 3D faces along the series value and the stacked base
	public void drawUpDownBars(CanvasPainter painter, ArrayList series)
	{
		if(seriesData == null || axis == null)
			return;

		double val;

		double fromValue = axis.getFirstVisibleValue();
		double toValue = axis.getLastVisibleValue();
		double step = axis.step;

		boolean first = false;
		float oldX = 0,oldY1 = 0,oldY2 = 0;
		float fromX,toX,fromY1,toY1,fromY2,toY2;

		float z = axis.getZ();
		painter.setColor(color);
		painter.paint.setStrokeWidth(2);
		Path path = new Path();
		int upDark = 0,uprightDark = 0;
		upDark = axis.darken8(color);
		uprightDark = axis.darken18(color);

		val = fromValue;

		while(val <= toValue)
		{
			if(first && seriesData.isPointValid(val))
			{
				double y1 = seriesData.valueAt(val);
				double y2 = stackedBase(val, series ,seriesData);

				fromX = oldX; fromY1 = oldY1; fromY2 = oldY2;
				toX = axis.valueToX(val);
				toY1 = (float)axis.valueToY(y1);
				toY2 = (float)axis.valueToY(y2);

				// Top and base slant faces are drawn only where shouldDrawEdges allows it.
				if(shouldDrawEdges(val, series ,seriesData))
				{
					// A rising edge or a shallow falling edge gets a face; a steep drop would hide
					// it. Rising faces use the darker shade.
					if((toY1 <= fromY1) && (Math.abs(toX - fromX) > Math.abs(toY1-fromY1))|| toY1 > fromY1)
					{
						path.reset();
						path.moveTo((float)fromX,(float)fromY1);
						path.lineTo((float)toX,(float)toY1);
						path.lineTo((float)(toX+z),(float)(toY1-z));
						path.lineTo((float)(fromX+z),(float)(fromY1-z));
						path.lineTo((float)fromX,(float)fromY1);
						if(toY1 > fromY1)
							painter.fillPath(path, uprightDark);
						else
							painter.fillPath(path, upDark);
					}
					// The base test compares against the signed difference, not the absolute value
					// as the top test does.
					if((toY2 <= fromY2) && (Math.abs(toX - fromX) > (toY2-fromY2))|| toY2 > fromY2)
					{
						path.reset();
						path.moveTo((float)fromX,(float)fromY2);
						path.lineTo((float)toX,(float)toY2);
						path.lineTo((float)(toX+z),(float)(toY2-z));
						path.lineTo((float)(fromX+z),(float)(fromY2-z));
						path.lineTo((float)fromX,(float)fromY2);
						if(toY2 > fromY2)
							painter.fillPath(path, uprightDark);
						else
							painter.fillPath(path, upDark);
					}
				}

			}

			if(!seriesData.isPointValid(val))
				first = false;
			else
			{
				double y1 = seriesData.valueAt(val);
				double y2 = stackedBase(val, series ,seriesData);

				oldX = axis.valueToX(val);
				oldY1 = (float)axis.valueToY(y1);
				oldY2 = (float)axis.valueToY(y2);

				first = true;
			}

			val += step;
		}
	}

	// draw the slanted 3D faces along the stacked top and base (vertical layout)
	public void drawUpDownBarsVertical(CanvasPainter painter, ArrayList series)
	{
		if(seriesData == null || axis == null)
			return;

		double val;

		double fromValue = axis.getFirstVisibleValue();
		double toValue = axis.getLastVisibleValue();
		double step = axis.step;

		boolean first = false;
		float oldX = 0,oldY1 = 0,oldY2 = 0;
		float fromX,toX,fromY1,toY1,fromY2,toY2;

		float z = axis.getZ();
		painter.setColor(color);
		painter.paint.setStrokeWidth(2);
		Path path = new Path();
		int upDark = 0,uprightDark = 0;
		upDark = axis.darken8(color);
		uprightDark = axis.darken18(color);

		val = fromValue;

		while(val <= toValue)
		{
			if(first && seriesData.isPointValid(val))
			{
				double y1 = stackedTopVertical(val, series, seriesData);
				double y2 = stackedBaseVertical(val, series ,seriesData);

				fromX = oldX; fromY1 = oldY1; fromY2 = oldY2;
				toX = axis.valueToX(val);
				toY1 = (float)axis.valueToY(y1);
				toY2 = (float)axis.valueToY(y2);

				if(shouldDrawEdges(val, series ,seriesData))
				{
					if((toY1 <= fromY1) && (Math.abs(toX - fromX) > Math.abs(toY1-fromY1))|| toY1 > fromY1)
					{
						path.reset();
						path.moveTo((float)fromX,(float)fromY1);
						path.lineTo((float)toX,(float)toY1);
						path.lineTo((float)(toX+z),(float)(toY1-z));
						path.lineTo((float)(fromX+z),(float)(fromY1-z));
						path.lineTo((float)fromX,(float)fromY1);
						if(toY1 > fromY1)
							painter.fillPath(path, uprightDark);
						else
							painter.fillPath(path, upDark);
					}
					if((toY2 <= fromY2) && (Math.abs(toX - fromX) > (toY2-fromY2))|| toY2 > fromY2)
					{
						path.reset();
						path.moveTo((float)fromX,(float)fromY2);
						path.lineTo((float)toX,(float)toY2);
						path.lineTo((float)(toX+z),(float)(toY2-z));
						path.lineTo((float)(fromX+z),(float)(fromY2-z));
						path.lineTo((float)fromX,(float)fromY2);
						if(toY2 > fromY2)
							painter.fillPath(path, uprightDark);
						else
							painter.fillPath(path, upDark);
					}
				}

			}

			if(!seriesData.isPointValid(val))
				first = false;
			else
			{
				double y1 = stackedTopVertical(val, series, seriesData);
				double y2 = stackedBaseVertical(val, series ,seriesData);

				oldX = axis.valueToX(val);
				oldY1 = (float)axis.valueToY(y1);
				oldY2 = (float)axis.valueToY(y2);

				first = true;
			}

			val += step;
		}
	}

	// draw 3D blocks from each value down to the zero line
	@Override
	public void drawDropLines(CanvasPainter painter)
	{
		if(seriesData == null || axis == null)
			return;

		double val;

		double fromValue = axis.getFirstVisibleValue();
		double toValue = axis.getLastVisibleValue();
		double step = axis.step;

		boolean first = false;
		float oldX = 0,oldY1 = 0;
		float fromX,toX,fromY1,toY1;
		double v1;

		painter.setColor(color);
		painter.paint.setStrokeWidth(2);
		Path path = new Path();
		int upDark = 0,uprightDark = 0;
		upDark = axis.darken8(color);
		uprightDark = axis.darken18(color);

		val = fromValue;

		while(val <= toValue)
		{
			
			if(first && seriesData.isPointValid(val))
			{
				v1 = seriesData.valueAt(val);

				fromX = oldX; fromY1 = oldY1;
				toX = axis.valueToX(val);
				toY1 = (float)axis.valueToY(v1);
				
				float differenceX=toX-fromX,differenceY=toY1-fromY1;
				
				// top face
				if((toY1 <= fromY1) && (Math.abs(differenceX) > Math.abs(differenceY))|| toY1 > fromY1)
				{
					path.reset();
					path.reset();
					path.moveTo(depthOffset+fromX,fromY1-depthOffset);
					path.lineTo(depthOffset+toX,toY1-depthOffset);
					path.lineTo(depthOffset+toX+depth,toY1-depthOffset-depth);
					path.lineTo(depthOffset+fromX+depth,fromY1-depthOffset-depth);
					path.lineTo(depthOffset+fromX,fromY1-depthOffset);
					if(toY1 > fromY1)
						painter.fillPath(path, uprightDark);
					else
						painter.fillPath(path, upDark);
				}
				// front face
				path.reset();
				path.moveTo(depthOffset+fromX,fromY1-depthOffset);
				path.lineTo(depthOffset+toX,toY1-depthOffset);
				// The front face runs down to one pixel above the zero line from getZeroY.
				path.lineTo(depthOffset+toX,axis.getZeroY()-1-depthOffset);
				path.lineTo(depthOffset+fromX,axis.getZeroY()-1-depthOffset);
				path.lineTo(depthOffset+fromX,fromY1-depthOffset);

				painter.fillPath(path, color);

				// The last visible block gets a darker right-side face reaching back to the zero
				// line.
				if((val+step)>= toValue)
				{
					path.reset();

					path.reset();

					path.moveTo(depthOffset+toX,toY1-depthOffset);
					path.lineTo(depthOffset+toX+depth,toY1-depthOffset-depth);
					path.lineTo(depthOffset+toX+depth,axis.getZeroY()-1-depthOffset-depth);
					path.lineTo(depthOffset+toX,axis.getZeroY()-1-depthOffset);
					path.lineTo(depthOffset+toX,toY1-depthOffset);

					painter.fillPath(path, uprightDark);
				}
			}

			if(!seriesData.isPointValid(val))
				first = false;
			else
			{
				v1 = seriesData.valueAt(val);

				oldX = axis.valueToX(val);
				oldY1 = (float)axis.valueToY(v1);

				first = true;
			}

			val += step;
		}
	}
}
