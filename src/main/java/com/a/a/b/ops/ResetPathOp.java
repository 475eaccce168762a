/*
 * Drops the painter's open path: when one exists it is cleared with reset and the painter's path
 * is set to null; with no path, draw does nothing.
 */
package com.a.a.b.ops;

import android.graphics.Path;

import com.a.a.emf.parse.Command;
import com.a.a.emf.parse.DrawState;
import com.example.drawing.CanvasPainter;

public class ResetPathOp extends Command {
    public ResetPathOp() {
        super();
    }

    @Override
    public void draw(CanvasPainter painter, DrawState drawState) {

        Path path = painter.getPath();
        if (path != null) {
            path.reset();
            painter.setPath(null);
        }

    }
}
