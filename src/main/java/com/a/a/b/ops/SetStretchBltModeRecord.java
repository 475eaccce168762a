/*
 * Carries a stretch mode read at construction; drawing paints nothing and only copies that mode
 * into the shared draw state.
 */
package com.a.a.b.ops;

import com.example.drawing.CanvasPainter;
import com.a.a.emf.parse.Command;
import com.a.a.emf.parse.DrawState;

public class SetStretchBltModeRecord extends Command {

    int stretchMode;

    public SetStretchBltModeRecord(int stretchMode) {
        this.stretchMode = stretchMode;
    }

    @Override
    public void draw(CanvasPainter painter, DrawState state) {

        state.setStretchMode(stretchMode);
    }
}
