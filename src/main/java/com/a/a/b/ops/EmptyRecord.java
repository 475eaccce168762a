/*
 * Its draw only calls painter.getPath() and ignores the result, drawing nothing itself.
 */
package com.a.a.b.ops;

import com.example.drawing.CanvasPainter;
import com.a.a.emf.parse.Command;
import com.a.a.emf.parse.DrawState;

public class EmptyRecord extends Command {
    @Override
    public void draw(CanvasPainter painter, DrawState state) {

        painter.getPath();

    }
}
