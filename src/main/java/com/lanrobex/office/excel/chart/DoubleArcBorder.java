/*
 * Draws one series as a tilted, three-dimensional pie in which each valid point becomes a slice
 * sized by its share of the sum of absolute values. A first pass totals that sum; a second walks
 * the points again, laying angles clockwise from 270 (the top) and filling each slice's darkened
 * side band on the front half before its top face. drawSeries and drawPercentSeries both fall back
 * to drawSimple.
 */
package com.lanrobex.office.excel.chart;

import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;

public class DoubleArcBorder extends SeriesRenderer {

    /**
     * Rounds the share of a full turn to whole degrees, e.g. v = 25, sum = 100 gives (9000 + 50) /
     * 100 = 90.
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
	    
	    // Uses the same stepping and validity test as the drawing loop, so slice angles add up to
	    // about 360.
	    for (double x = xmin; x <= xmax; x += xDelta) {
            if (series.isPointValid(x)) {
                double y = series.valueAt(x);
                sum += y < 0 ? -y : y;
            }
        }
	    
	    ctx.paint.setStrokeWidth(1);
	    
	    RectF pie = new RectF();
	    RectF arc0 = new RectF();
	    RectF arc1 = new RectF();
	    float pieWidth = plotArea.plotArea.width();
	    float pieHeight = plotArea.plotArea.height();
	    // Radius is half the smaller plot side; the square is centered vertically in the plot area
	    // and horizontally in bounds.
	    float r = (pieWidth > pieHeight ? pieHeight : pieWidth)/2;
	    pie.top = plotArea.plotArea.top + (plotArea.plotArea.height()/2 - r);
	    pie.left = plotArea.bounds.left + (plotArea.bounds.width()/2 - r);
	    pie.right = pie.left + 2*r;
	    pie.bottom = pie.top + 2*r;
	    
	    arc0.set(pie);
	    // dy is r/3: pie becomes the top face, an ellipse 2r wide and r tall, arc0 the same
	    // ellipse dy lower (the bottom rim), and arc1 the top face raised one pixel; for r = 90
	    // the face is 180 by 90 with the rim 30 below.
	    float dy = 2*r/3/2;
	    pie.bottom -= 2*dy;
	    pie.top += dy;
	    arc0.top += 2*dy;
	    arc0.bottom -= dy;
	    arc1.set(pie);
	    arc1.top -= 1;
	    arc1.bottom -= 1;
	    // err moves py from pie.top + r to the face's center at pie.top + r/2.
	    float err = r/2;
	    
        // Side bands rise by dy + 1, the vertical gap between arc0 and arc1.
        float THICKNESS = dy + 1;
	    
	    // Drawing the side of each slice first, then its top surface
	    Path path = new Path();
	    int a0 = 270;
	    int a1,a2;
	    // a1 is where the current slice starts and a0 where it ends; a2 keeps the last valid end
	    // so invalid points leave a1 unchanged.
	    a1 = a2 = a0 = 270;
	    for (double x = xmin; x <= xmax; x += xDelta) {
            if (series.isPointValid(x)) {
                double y = series.valueAt(x);
                if (x != xmax) {
                    a0 += toDegrees(y, sum);
                } else {
                    // The last slice ends back at the start, 630 if it crosses 360 and 270
                    // otherwise, so rounding leaves no gap.
                    a0 = a1 + toDegrees(y, sum) > 450 ? 630 : 270;
                }

                float px = pie.left+r;
                float py = pie.top+r-err;

                int c1 = series.colorAt(x, plotArea); // color
                int c0 = plotArea.darken30(c1);

                // A slice passing 360 is drawn in two pieces, a1 to 360 and 0 to a0 - 360, because
                // the angle restarts at 0.
                if (a0 >= 360) {
                    // side
                    if (180 > a1) {
                        // Sides are only filled within 0 to 180, the lower, front half in
                        // Android's clockwise angles; each band follows the rim, rises THICKNESS,
                        // runs back along the top and drops.
                        path.reset();
                        path.arcTo(arc0, a1, 180 - a1);
                        path.rLineTo(0, -THICKNESS);
                        path.arcTo(arc1, 180, a1 - 180);
                        path.rLineTo(0, THICKNESS);
                        ctx.fillPath(path, c0);
                    }

                    int l1 = a0 - 360;
                    if (l1 > 180)
                        l1 = 180;
                    if (l1 > 0) {
                        path.reset();
                        path.arcTo(arc0, 0, l1);
                        path.rLineTo(0, -THICKNESS);
                        path.arcTo(arc1, l1,  -l1);
                        path.rLineTo(0, THICKNESS);
                        ctx.fillPath(path, c0);
                    }
                    // top surface
                    path.reset();
                    path.moveTo(px, py);
                    path.arcTo(pie, a1, 360 - a1);
                    path.lineTo(px, py);
                    ctx.fillPath(path, c1);
                    // a0 is brought back below 360 so the next slice starts from the wrapped
                    // angle.
                    a0 = a0 - 360;
                    path.reset();
                    path.moveTo(px, py);
                    path.arcTo(pie, 0, a0);
                    path.lineTo(px, py);
                    ctx.fillPath(path, c1);
                } else {
                    // side
                    int l1 = a0;
                    if (l1 > 180)
                        l1 = 180;
                    if (l1 > a1) {
                        path.reset();
                        path.arcTo(arc0, a1, l1 - a1);
                        path.rLineTo(0, -THICKNESS);
                        path.arcTo(arc1, l1, a1 - l1);
                        path.rLineTo(0, THICKNESS);
                        ctx.fillPath(path, c0);
                    }
                    // top surface
                    path.reset();
                    path.moveTo(px, py);
                    path.arcTo(pie, a1, a0 - a1);      
                    path.lineTo(px, py);
                    ctx.fillPath(path, c1);

                }

                a2 = a0;
            }
            a1 = a2;
        }

	}
	
    @Override
    public float getLineWidth() {
        return 1.0f;
    }
}
