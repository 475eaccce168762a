/*
 * Gives the painter a fresh current path whose fill type follows the draw state's mode.
 */
package com.a.a.b.ops;

import android.graphics.Path;

import com.example.drawing.CanvasPainter;
import com.a.a.emf.parse.Command;
import com.a.a.emf.parse.DrawState;

public class SetPolyFillModeRecord extends Command {

    @Override
    public void draw(CanvasPainter painter, DrawState state) {
        Path path = painter.getPath();


        if (path != null) {

            // An existing path is emptied and reused rather than replaced.
            path.reset();

        } else

            path = new Path();

        // Mode 1 picks EVEN_ODD and 2 picks WINDING; any other value leaves the fill type as it
        // was.
        switch (state.getPolyFillMode()) {
            case 1:
                path.setFillType(Path.FillType.EVEN_ODD);
                break;
            case 2:
                path.setFillType(Path.FillType.WINDING);
                break;
        }

        painter.setPath(path);

    }
}
