/*
 * draw runs the base Command draw, then calls painter.getPath() and ignores the result.
 */
package com.a.a.b.ops;

import com.example.drawing.CanvasPainter;
import com.a.a.emf.parse.Command;
import com.a.a.emf.parse.DrawState;

public class PassThroughRecord extends Command {
    @Override
    public void draw(CanvasPainter painter, DrawState state) {
        super.draw(painter, state);

        painter.getPath();

    }
}
