/*
 * Joins all sub-paths into one Path whose fill type follows the draw state's poly fill mode:
 * WINDING for the winding mode, EVEN_ODD for anything else.
 */
package com.a.a.b.ops;

import android.graphics.Paint;
import android.graphics.Path;

import com.example.drawing.CanvasPainter;
import com.example.drawing.PolygonShape;
import com.a.a.emf.parse.DrawState;
import com.a.a.emf.parse.PathsFillRecord;

public class FillPathRecord extends PathsFillRecord {


    public FillPathRecord(PolygonShape[] paths) {
        super(paths);
    }

    @Override
    public void draw(CanvasPainter painter, DrawState state) {
        Path path = new Path();


        if (state.getPolyFillMode() == DrawState.WINDING)
            path.setFillType(Path.FillType.WINDING);
        else
            path.setFillType(Path.FillType.EVEN_ODD);


        for (int i = 0; i < subPaths.length; i++) {
            path.addPath(subPaths[i].buildPath(state, false));
        }

        Path jpath = painter.getPath();


        // With a current path on the painter, the shape is appended to it; otherwise it is stroked
        // at once with the main paint.
        if (jpath != null)
            jpath.addPath(path);
        else {
            painter.paint.setStyle(Paint.Style.STROKE);
            painter.canvas.drawPath(path, painter.paint);
        }

    }
}
