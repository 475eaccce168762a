/*
 * Sets the source origin from x and y only while the origin is still at 0,0, so once it holds a
 * nonzero value, later commands leave it unchanged.
 */
package com.a.a.emf.parse;

import com.example.drawing.CanvasPainter;

class MoveCommand extends Command {
    int x;
    int y;

    public MoveCommand(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public void draw(CanvasPainter canvasPainter, DrawState graphicsState) {
        if (graphicsState.getSourceRect().x == 0 && graphicsState.getSourceRect().y == 0) {
            graphicsState.setSourceOrigin(this.x, this.y);
        }
    }
}
