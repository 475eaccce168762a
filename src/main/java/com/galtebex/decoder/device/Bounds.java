package com.galtebex.decoder.device;

import android.graphics.Rect;

/**
 * A rectangle given by its top-left corner and its size.
 */
public class Bounds {
    public int x;
    public int y;
    public int width;
    public int height;

    public Bounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public Rect toRect() {
        // E.g. x 10 and width 5 give a right edge of 15.
        return new Rect(x, y, x + width, y + height);
    }
}
