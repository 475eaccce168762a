/*
 * Draws one series as a flat pie: valid points become slices sized by their share of the sum of
 * absolute values, laid clockwise from 270 (the top). drawSimple totals the values in a first pass
 * and fills one wedge per point in a second; the other draw methods delegate to it.
 */
package com.lanrobex.office.excel.chart;

import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;

public class SingleArcBorder extends SeriesRenderer {

    /**
     * Rounds to whole degrees, e.g. v = -50, sum = 200 gives (18000 + 100) / 200 = 90.5, cast to
     * 90.
     */
    protected int toDegrees(double v, double sum)
    {
        return (int)((360.0*(v < 0 ? -v : v) + sum/2)/sum);
    }
    
    @Override
    public void drawSeries(CanvasPainter ctx, ArrayList seriesRenderers) {
        drawSimple(ctx);
    }

    @Override
    public void drawPercentSeries(CanvasPainter ctx, ArrayList seriesRenderers) {
        drawSimple(ctx);
    }
    
    @Override
	public void drawSimple(CanvasPainter ctx) {
		if (series == null || plotArea == null)
			return;
		
	    double xmin = series.getMinX();
	    double xmax = series.getMaxX();
	    double sum = 0;
	    double xDelta = plotArea.step;
	    
	    for (double x = xmin; x <= xmax; x += xDelta) {
            if (series.isPointValid(x)) {
                double y = series.valueAt(x);
                sum += y < 0 ? -y : y;
            }
        }
	    
	    ctx.paint.setStrokeWidth(1);
	    
	    int pieWidth = plotArea.plotArea.width();
	    int pieHeight = plotArea.plotArea.height();
	    RectF arc = new RectF();
	    // Radius is half the smaller plot side; the circle is centered horizontally in bounds and
	    // vertically in the plot area.
	    float r = (pieWidth > pieHeight ? pieHeight : pieWidth)/2f;
	    arc.left = plotArea.bounds.width()/2 + plotArea.bounds.left - r;
	    arc.top  = plotArea.plotArea.top + pieHeight/2 - r;
	    arc.right = arc.left + 2*r;
	    arc.bottom = arc.top + 2*r;
	    
	    // Drawing main arc
	    Path path = new Path();
	    int a0 = 270;
	    int a2;
	    a2 = a0 = 270;
	    for (double x = xmin; x <= xmax; x += xDelta) {
            if (series.isPointValid(x)) {
                double y = series.valueAt(x);
                if (x != xmax) {
                    a0 += toDegrees(y, sum);
                } else {
                    // The final slice snaps to 630 when it crosses 360 and to 270 otherwise,
                    // closing the circle at its start despite rounding.
                    a0 = a2 + toDegrees(y, sum) > 450 ? 630 : 270;
                }

                float px = (float)(arc.left+r);
                float py = (float)(arc.top+r);

                int c = series.colorAt(x, plotArea);

                // A slice past 360 is filled as two wedges, a2 to 360 and 0 to the remainder, and
                // a0 is reduced below 360 for the next slice.
                if (a0 >= 360) {
                    path.reset();
                    path.moveTo(px, py);
                    path.arcTo(arc, a2, 360 - a2);
                    path.lineTo(px, py);
                    ctx.fillPath(path, c);
                    a0 = a0 - 360;
                    path.reset();
                    path.moveTo(px, py);
                    path.arcTo(arc, 0, a0);
                    path.lineTo(px, py);
                    ctx.fillPath(path, c);
                } else {
                    path.reset();
                    path.moveTo(px, py); 
                    path.arcTo(arc, a2, a0 - a2);      
                    path.lineTo(px, py);
                    ctx.fillPath(path, c);
                }
            }
            // a2 becomes the next slice's start; for invalid points a0 is unchanged, so no angle
            // is skipped.
            a2 = a0;
        }
	}
	
    @Override
    public float getLineWidth() {
        return 1.0f;
    }
}
