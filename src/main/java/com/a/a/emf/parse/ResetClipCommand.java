/*
 * Removes clipping by setting the draw state's clip region to null and passing a null region to
 * the canvas painter, which keeps the two in step.
 */
package com.a.a.emf.parse;

import android.graphics.Region;

import com.example.drawing.CanvasPainter;

/** Clears the current clip region. */
class ResetClipCommand extends Command {
    int index;

    public ResetClipCommand(int index) {
        super();
        this.index = index;
    }

    @Override
    public void draw(CanvasPainter canvasAdapter, DrawState d) {
        d.setClipRegion(null);
        canvasAdapter.clipRegion((Region) null);
    }
}
