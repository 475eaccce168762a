/*
 * Strokes one polygon shape as an open path with the current pen paint, mapping its points through
 * the context as the path is built.
 */
package com.galtebex.decoder.render;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import com.example.drawing.CanvasPainter;
import com.example.drawing.PolygonShape;

class StrokePathOp extends PathCommand {


    /**
     * Create the path
     */
    public StrokePathOp( PolygonShape ph){
        super(ph);
    }

    public StrokePathOp( int[] p,  int [] q, int r){
        super(p, q,r);
    }

    @Override
    public void apply( final CanvasPainter painter, final RenderContext rc ) {

        // The path is mapped by the context in buildPath; a polyline stays open.
        Path path = shape.buildPath(rc, false);


        Paint p1 = painter.paint;


            // Forced to stroke, so the shape is only outlined and never filled.
            p1.setStyle(Paint.Style.STROKE);
            // The fill type follows the context mode, as in FillPathOp.
            if ( rc.getFillMode() == 2 ) {
                path.setFillType(Path.FillType.WINDING);
            } else {
                path.setFillType(Path.FillType.EVEN_ODD);
            }


            // The matrix is identity with a zero translation, so tempPath has the same geometry as
            // path.
            Matrix m = new Matrix();

            m.postTranslate(0f,0f);
            Path tempPath = new Path();

            path.transform(m, tempPath);
            painter.canvas.drawPath(tempPath, p1);

        int c = p1.getColor();
    }

}
