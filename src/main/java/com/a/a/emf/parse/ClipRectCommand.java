/*
 * Draws nothing itself: on replay its four stored edges go, in left, top, right, bottom order, to
 * graphicsState.scaleTarget.
 */
package com.a.a.emf.parse;

import com.example.drawing.CanvasPainter;

class ClipRectCommand extends Command {
    int bottom;
    int left;
    int right;
    int top;

    public ClipRectCommand(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void draw(CanvasPainter canvas, DrawState graphicsState) {
        graphicsState.scaleTarget(this.left, this.top, this.right, this.bottom);
    }
}
