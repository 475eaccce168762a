/*
 * Fills a set of polygons as one combined path with the brush (secondaryPaint), then outlines that
 * path with the pen.
 */
package com.galtebex.decoder.render;

import android.graphics.Path;

import com.example.drawing.CanvasPainter;
import com.example.drawing.PolygonShape;

class FillPathOp extends DrawOp {

    // The path
    PolygonShape[] paths;

    public FillPathOp( PolygonShape[] paths) {
        this.paths = paths;
    }

    @Override
    public void apply( final CanvasPainter painter, final RenderContext rc ) {


        Path p = new Path();

        // Fill mode 2 from the context selects winding; any other value selects even-odd.
        if ( rc.getFillMode() == 2 ) {
            p.setFillType(Path.FillType.WINDING);
        } else {
            p.setFillType(Path.FillType.EVEN_ODD);
        }

        // Each polygon is built through the context with true, where StrokePathOp passes false; an
        // empty array gives an empty path.
        for ( int i = 0; i < paths.length; i++) {
            Path p2 = paths[i].buildPath(rc, true);
            p.addPath(p2);
        }


            painter.canvas.drawPath(p,painter.secondaryPaint);
            painter.canvas.drawPath(p, RectOp.pen(painter));


    }
}
