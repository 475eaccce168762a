/*
 * Draws a line with the pen from the context's current point to a mapped target, then makes that
 * target the new current point.
 */
package com.galtebex.decoder.render;

import android.graphics.Point;

import com.example.drawing.CanvasPainter;

class LineToOp extends DrawOp {
    int x;
    int y;

    public LineToOp(int x, int y ) {
        this.x = x;
        this.y = y;
    }

    @Override
    public void apply( final CanvasPainter painter, final RenderContext rc ) {

        // MoveToOp and this op both store already mapped values, so the point is used without
        // mapping again.
        Point point = rc.getCurrentPoint();

        painter.canvas.drawLine( point.x, point.y,
                rc.mapX( x ),
                rc.mapY( y ), painter.paint );

        rc.lineTo( rc.mapX( x ), rc.mapY( y ) );
    }

}
