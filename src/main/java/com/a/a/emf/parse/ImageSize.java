/*
 * Mutable width and height pair; the copy constructor is what gives BitmapDecoder.getSize callers
 * their own instance.
 */
package com.a.a.emf.parse;

public class ImageSize {
    public int width;
    public int height;

    public ImageSize() {
    }

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public ImageSize(ImageSize imageSize) {
        this.width = imageSize.width;
        this.height = imageSize.height;
    }
}
