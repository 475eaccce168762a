package com.galtebex.decoder.render;

import android.graphics.Paint;

import com.galtebex.decoder.device.Bounds;
import com.example.drawing.CanvasPainter;

/**
 * Stores corners in logical units. They are mapped through the render context only when the op is
 * applied.
 */
class RectOp extends DrawOp {
    int left;

    int top;

    int right;

    int bottom;

    public RectOp( int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }


    /**
     * Map a rectangle through the render context
     */
    public static Bounds mapRect( int left, int top, int right, int bottom, final RenderContext rc) {
        return makeRect( rc.mapX( left ), rc.mapY( top ), rc.mapX( right ),
                rc.mapY( bottom ) );
    }

    /**
     * Build bounds from two corners
     */
    public static Bounds makeRect( int left,  int top, int right, int bottom ) {

        // Takes the smaller of each pair of coordinates, so the corners may be given in any order.
        int i = Math.min( left, right );
        int j = Math.min( top, bottom );

        // The width is |right - left| - 1. For left 10 and right 15 this gives 4.
        return new Bounds(i, j, Math.abs( right - left ) - 1,
                 Math.abs( bottom - top ) - 1 );
    }

    protected Bounds currentRect( final RenderContext rc) {
       
        return mapRect( left, top, right, bottom, rc);
     
    }


    @Override
    public void apply( final CanvasPainter painter, final RenderContext rc ) {
        Bounds r = currentRect( rc );
        // Fills with the secondary paint (brush), then outlines with the pen paint.
        painter.canvas.drawRect( r.toRect(),
                painter.secondaryPaint );
        painter.canvas.drawRect( r.toRect(), pen( painter ) );
    }

    /**
     * The pen paint, set to stroke (a raster code may have left it filling).
     */
    static Paint pen( final CanvasPainter painter ) {
        painter.paint.setStyle( Paint.Style.STROKE );
        return painter.paint;
    }

}
