package com.galtebex.decoder.render;

import android.graphics.Canvas;

class ClipRect extends DrawOp {
    int top, right, bottom, left;

    public ClipRect(int x, int y, int width, int height) {
        super();
        this.left = x;
        this.top = y;
        this.right = width;
        this.bottom = height;
    }

    public void apply(Canvas canvas, RenderContext renderContext) {
        renderContext.clipRect(left, top, right, bottom);
    }

}
