/*
 * Command that clips the painter to an empty 0,0,0,0 region and stores that same Region as the
 * state's clip, so later drawing is clipped away.
 */
package com.a.a.emf.parse;

import android.graphics.Region;

import com.example.drawing.CanvasPainter;

public class EmptyClipOp extends Command
{
    public EmptyClipOp() {
    }

    @Override
    public void draw(CanvasPainter painter, DrawState state) {
        Region r = new Region(0, 0, 0, 0);
        painter.clipRegion(r);
        state.setClipRegion(r);
    }
}
