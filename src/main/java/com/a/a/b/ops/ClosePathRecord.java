/*
 * Closes the painter's current path, if there is one, joining the contour's last point back to its
 * start; otherwise draw does nothing.
 */
package com.a.a.b.ops;

import android.graphics.Path;

import com.example.drawing.CanvasPainter;
import com.a.a.emf.parse.Command;
import com.a.a.emf.parse.DrawState;

public class ClosePathRecord extends Command {
    @Override
    public void draw(CanvasPainter painter, DrawState state) {


        Path path = painter.getPath();

        if (path != null)
            path.close();


    }
}
