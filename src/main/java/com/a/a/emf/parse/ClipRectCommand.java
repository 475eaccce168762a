package com.a.a.emf.parse;

import android.graphics.Canvas;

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

    public void drawTo(Canvas canvas, DrawState graphicsState) {
        graphicsState.scaleTarget(this.left, this.top, this.right, this.bottom);
    }
}
