/*
 * Holds one int given to the constructor and, at draw time, stores it as the DrawState arc
 * direction; nothing is drawn.
 */
package com.a.a.b.ops;

import com.a.a.emf.parse.Command;
import com.a.a.emf.parse.DrawState;
import com.example.drawing.CanvasPainter;

public class SetOpacityOp extends Command {

    private int arcDirection;

    public SetOpacityOp(int arcDirection) {

        this.arcDirection = arcDirection;
    }

    @Override
    public void draw(CanvasPainter painter, DrawState d) {

        d.setArcDirection(this.arcDirection);
    }
}
