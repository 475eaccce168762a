/*
 * Reads a rectangle, a unit and a scale, then decodes the trailing bytes as a BitmapImage. On
 * replay it registers a pattern brush built from that image, or a BaseRecord when no image loaded,
 * so a command slot is added either way.
 */
package com.a.a.emf.parse;

import com.example.drawing.CanvasPainter;

import java.io.IOException;

public class ImageInfoCommand extends Command {
    BitmapImage payload;
    int bottom;
    int left;
    int right;
    int scale;
    int top;
    int unit;

    public ImageInfoCommand(DataReader reader, int dataSize) throws IOException {
        this.left = reader.readInt();
        this.top = reader.readInt();
        this.right = reader.readInt();
        this.bottom = reader.readInt();
        this.unit = reader.readInt();
        this.scale = reader.readInt();
        // Subtracting 32 counts 8 bytes beyond the 24 read here. A non-positive bottom or scale
        // skips the rest and leaves payload null.
        dataSize -= 32;
        if (this.bottom <= 0 || this.scale <= 0) {
            reader.skip(dataSize);
        } else if (dataSize > 0) {
            reader.startBuffer(dataSize);
            this.payload = new BitmapImage(reader);
        }
    }

    @Override
    public void draw(CanvasPainter canvasPainter, DrawState graphicsState) {
        graphicsState.addCommand(payload != null && payload.isLoaded() ? new PatternBrush(payload, 6) : new BaseRecord());
    }
}
