/*
 * Moves the current position to a mapped point and, if a path is being recorded, also starts a new
 * subpath there.
 */
package com.a.a.emf.parse;

import android.graphics.Path;

import com.example.drawing.CanvasPainter;

class MoveToOp extends Command {

    int x;
    int y;

    public MoveToOp(int x, int y) {
        super();
        this.x = x;
        this.y = y;
    }

    @Override
    public void draw(CanvasPainter dc, DrawState state) {
        Path frame = dc.getPath();
        if (frame != null) {
            frame.moveTo(state.mapX(x), state.mapY(y));
            // The origin is stored mapped, since CurveOp later passes it to moveTo without
            // mapping.
            state.setOrigin(state.mapX(x), state.mapY(y));
        } else {
            state.setOrigin(state.mapX(x), state.mapY(y));
        }
    }
}
