/*
 * Draws each valid point as a horizontal 3D bar: valueToY of the value sets the bar's left and
 * right from the zero line, and valueToX of the category sets its top. Each bar is a front
 * rectangle, a darkened top face and, where drawn, a darker right face, all offset by the axis
 * depth plotArea.getZ(). drawSeries stacks with stackedSumUpTo and drawPercentSeries with
 * percentStackedUpTo. drawSimple plots raw values as thin bars and gives every bar a side face.
 */
package com.lanrobex.office.excel.chart;

import android.graphics.Path;
import android.graphics.Rect;

import java.util.ArrayList;

public class StackedLineRenderer extends StackedBarRenderer {
	static protected final int TRANSPARENT = 0xffffffff;

	/**
	 * Reported through isFilled().
	 */
	public StackedLineRenderer() {
		filled = true;
	}

	/**
	 * Gives 2 without an axis, otherwise a ninth of the inner plot rectangle's height.
	 */
	@Override
	public float getMarkerSize() {
		return plotArea == null ? 2.0f : plotArea.plotArea.height() / 9;
	}

	@Override
	public void drawSeries(CanvasPainter painter, ArrayList allSeries) {
		if (series != null && plotArea != null) {
			double x, xEnd;
			float curX, curY;
			double val;
			double step = plotArea.step;
			int clr;
			int side;
			Path path = new Path();

			x = plotArea.getFirstVisibleValue();
			xEnd = plotArea.getLastVisibleValue();
			Rect bar = new Rect();
			float barWidth = plotArea.barWidth;
			// barI insets the bar a quarter of barWidth on each side, so a barWidth of 20 gives a
			// bar 10 thick starting 5 (plus z) below the category position.
			float barI = barWidth/4;
			// The depth is split in two: a truncated third shifts the front face left and down,
			// and the rest is the depth of the top and side faces, so a getZ() of 10 gives z = 3
			// and fullZ = 7.
			float fullZ = plotArea.getZ();
            int z = (int)(fullZ/3);
            fullZ-=z;
			
			while (!(x > xEnd)) {
				if (series.isPointValid(x)) {
					val = stackedSumUpTo(x, allSeries, series);
					curX = plotArea.valueToY(val)-z;
					curY = plotArea.valueToX(x)+barI+z;
					bar.set((int)curX, (int)curY, (int)plotArea.getZeroY()-z, (int)(curY+(barWidth-2*barI)));

					clr = TRANSPARENT;
					// A value left of the zero line gives left > right; swapping keeps the rect
					// ordered so the faces below start at the real left and right edges.
					if (bar.left > bar.right) {
						side = bar.right;
						bar.right = bar.left;
						bar.left = side;
					}

					painter.fillRect(bar, color & clr);
					clr = plotArea.darken8(color);
					// Top face: a parallelogram from the bar's top edge, slanting up and right by
					// fullZ.
					path.reset();
					path.moveTo(bar.left, bar.top);
					path.lineTo(bar.left + fullZ, bar.top - fullZ);
					path.lineTo(bar.right + fullZ, bar.top - fullZ);
					path.lineTo(bar.right, bar.top);
					path.lineTo(bar.left, bar.top);					
					painter.fillPath(path, clr);					
					
					// The right face is drawn only for the last same-sign series at this x, as
					// isHighestAt decides.
					if (isHighestAt(x, allSeries, series)) {
						clr = plotArea.darken18(color);
						path.reset();
						path.moveTo(bar.right, bar.top);
						path.lineTo(bar.right + fullZ, bar.top - fullZ);
						path.lineTo(bar.right + fullZ, bar.bottom - fullZ);
						path.lineTo(bar.right, bar.bottom);
						path.lineTo(bar.right, bar.top);					
						painter.fillPath(path, clr);															
					}
				}
				x += step;
			}
		}
	}

	/**
	 * Same geometry as drawSeries, with widths from percentStackedUpTo, so a stack of positive
	 * values ends at the 100 mark.
	 */
	@Override
	public void drawPercentSeries(CanvasPainter painter, ArrayList allSeries) {
		if (series != null && plotArea != null) {
			double x, xEnd;
			double curX;
			float curY;
			double val;
			double step = plotArea.step;
			int clr;
			int side;
			Path path = new Path();

			x = plotArea.getFirstVisibleValue();
			xEnd = plotArea.getLastVisibleValue();
			Rect bar = new Rect();
			float barWidth = plotArea.barWidth;
			float barI = barWidth/4;
            float fullZ = plotArea.getZ();
            int z = (int)(fullZ/3);
            fullZ-=z;
            
			while (!(x > xEnd)) {
				if (series.isPointValid(x)) {
					val = percentStackedUpTo(x, allSeries, series);
					curX = plotArea.valueToY(val)-z;
					curY = plotArea.valueToX(x)+barI+z;
					bar.set((int)curX, (int)curY, (int)plotArea.getZeroY()-z, (int)(curY + barWidth-2*barI));

					clr = TRANSPARENT;
					if (bar.left > bar.right) {
						side = bar.right;
						bar.right = bar.left;
						bar.left = side;
					}

					painter.fillRect(bar, color & clr);

					clr = plotArea.darken8(color);
					path.reset();
					path.moveTo(bar.left, bar.top);
					path.lineTo(bar.left + fullZ, bar.top - fullZ);
					path.lineTo(bar.right + fullZ, bar.top - fullZ);
					path.lineTo(bar.right, bar.top);
					path.lineTo(bar.left, bar.top);					
					painter.fillPath(path, clr);					
					
					if (isHighestAt(x, allSeries, series)) {
						clr = plotArea.darken18(color);
						path.reset();
						path.moveTo(bar.right, bar.top);
						path.lineTo(bar.right + fullZ, bar.top - fullZ);
						path.lineTo(bar.right + fullZ, bar.bottom - fullZ);
						path.lineTo(bar.right, bar.bottom);
						path.lineTo(bar.right, bar.top);					
						painter.fillPath(path, clr);															
					}

				}
				x += step;
			}
		}
	}

	/**
	 * Unstacked bars of thickness lineWidth whose lower edge lies barWidth - baseOffset + z below
	 * the category position: barWidth 20, baseOffset 4, z 3 and lineWidth 2 put the bar from 17 to
	 * 19 below it. Each bar gets its right face.
	 */
	@Override
	public void drawSimple(CanvasPainter painter) {
		if (series != null && plotArea != null) {
			double x, xEnd;
			float curY;
			double val;
			double step = plotArea.step;
			int side;
			int clr;
			Path path = new Path();

			x = plotArea.getFirstVisibleValue();
			xEnd = plotArea.getLastVisibleValue();
			Rect bar = new Rect();
			float fullZ = plotArea.getZ();
            int z = (int)(fullZ/3);
            fullZ-=z;
			
			while (!(x > xEnd)) {
				if (series.isPointValid(x)) {
					val = series.valueAt(x);
					curY = plotArea.valueToX(x) + (plotArea.barWidth - baseOffset) + z - lineWidth;
					bar.set((int)(plotArea.valueToY(val) - z), (int)curY, (int)plotArea.getZeroY() - z, (int)(curY + lineWidth));

					clr = TRANSPARENT;
					if (bar.left > bar.right) {
						side = bar.right;
						bar.right = bar.left;
						bar.left = side;
					}
					painter.fillRect(bar, color & clr);
					
					clr = plotArea.darken8(color);
					path.reset();
					path.moveTo(bar.left, bar.top);
					path.lineTo(bar.left + fullZ, bar.top - fullZ);
					path.lineTo(bar.right + fullZ, bar.top - fullZ);
					path.lineTo(bar.right, bar.top);
					path.lineTo(bar.left, bar.top);					
					painter.fillPath(path, clr);					
					
					clr = plotArea.darken18(color);
					path.reset();
					path.moveTo(bar.right, bar.top);
					path.lineTo(bar.right + fullZ, bar.top - fullZ);
					path.lineTo(bar.right + fullZ, bar.bottom - fullZ);
					path.lineTo(bar.right, bar.bottom);
					path.lineTo(bar.right, bar.top);					
					painter.fillPath(path, clr);															
				}
				x += step;
			}
		}
	}
}
