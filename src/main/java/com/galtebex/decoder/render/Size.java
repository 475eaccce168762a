package com.galtebex.decoder.render;

/**
 * 
 * Class to hold the size of an object
 * 
 */
public class Size {

    /** The width */
    public int width;

    /** The height */
    public int height;

    /**
     * Create an empty size
     */
    public Size() {
    }

    /**
     * Set the size
     */
    public Size(int w, int h) {
        width = w;
        height = h;
    }

    /**
     * Copy the size
     */
    public Size(Size size) {
        // Copies the width and height. Throws NullPointerException when size is null.
        width = size.width;
        height = size.height;
    }
}
