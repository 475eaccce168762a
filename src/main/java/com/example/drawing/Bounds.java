package com.example.drawing;

import android.graphics.Rect;

/**
 * A mutable rectangle given by its corner and its size.
 */
public class Bounds {
    public int x, y, width, height;

    public Bounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public Bounds(Bounds b) {
        // Copies the four values, so later changes to either object leave the other alone.
        this(b.x, b.y, b.width, b.height);
    }

    public Rect toRect() {
        return new Rect(x, y, x + width, y + height);
    }
}
