/*
 * Sets the context's current point to the mapped coordinates without drawing; LineToOp then draws
 * from that point.
 */
package com.galtebex.decoder.render;

import com.example.drawing.CanvasPainter;

class MoveToOp extends DrawOp {
    int x;
    int y;

    public MoveToOp( int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public void apply( final CanvasPainter painter, final RenderContext rc ) {
        rc.moveTo( rc.mapX( x ), rc.mapY( y ) );
    }

}
