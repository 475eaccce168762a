/*
 * Parses an image-draw record and reads bitmap bytes when the header gives positive dimensions.
 * The record holds bounds, a source rectangle, three byte values, a destination offset, a
 * six-float transform, bitmap header fields and a destination width and height. Drawing happens
 * only when the bitmap was loaded. The source rectangle is scaled through RectOp.scaledRect, and
 * the destination rectangle built from the offset is mapped through the record transform. The
 * bitmap, coloured with the DrawState text and background colours, is then drawn from one
 * rectangle to the other.
 */
package com.a.a.b.ops.bitmap;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.a.a.emf.parse.BitmapImage;
import com.a.a.emf.parse.Command;
import com.a.a.emf.parse.DataReader;
import com.a.a.emf.parse.DrawState;
import com.a.a.emf.parse.RectOp;
import com.example.drawing.CanvasPainter;

import java.io.IOException;

public class ImageDrawOp extends Command {

    int value0, value1, value2;
    int offsetX, offsetY, usage, reserved;

    int srcLeft, srcTop, srcWidth, srcHeight;
    float transform0, transform1, transform2, transform3, transform4, transform5;
    int transformFlagA, transformFlagB, transformFlagC;
    BitmapImage bitmapImage;
    int headerOffset;
    int bitmapHeight;
    int bitmapWidth;
    Rect bounds;
    int width;
    int height;

    public ImageDrawOp(DataReader dataReader, int nBuffSize) throws IOException {
        super();

        this.bounds = new Rect(
                dataReader.readInt(),
                dataReader.readInt(),
                dataReader.readInt(),
                dataReader.readInt()
        );


        this.srcLeft = dataReader.readInt();
        this.srcTop = dataReader.readInt();
        this.srcWidth = dataReader.readInt();
        this.srcHeight = dataReader.readInt();

        value0 = dataReader.readByteValue();
        value1 = dataReader.readByteValue();
        value2 = dataReader.readByteValue();

        // Padding byte after the three single-byte values.
        dataReader.skip(1);

        this.offsetX = dataReader.readInt();
        this.offsetY = dataReader.readInt();

        this.transform0 = dataReader.readFloat();
        this.transform1 = dataReader.readFloat();
        this.transform2 = dataReader.readFloat();
        this.transform3 = dataReader.readFloat();
        this.transform4 = dataReader.readFloat();
        this.transform5 = dataReader.readFloat();

        this.transformFlagA = dataReader.readByteValue();
        this.transformFlagB = dataReader.readByteValue();
        this.transformFlagC = dataReader.readByteValue();

        // Second padding byte, after the three byte values that follow the transform.
        dataReader.skip(1);

        this.usage = dataReader.readInt();
        this.headerOffset = dataReader.readInt();
        this.bitmapWidth = dataReader.readInt();
        this.reserved = dataReader.readInt();
        this.bitmapHeight = dataReader.readInt();
        this.width = dataReader.readInt();
        this.height = dataReader.readInt();

        // After deducting 108, the remainder is the bitmap buffer length, or the byte count
        // skipped when the bitmap has no positive size; with a valid size but no remainder,
        // nothing is read.
        nBuffSize -= 108;

        if (this.bitmapWidth > 0 && this.bitmapHeight > 0) {
            if (nBuffSize > 0) {
                dataReader.startBuffer(nBuffSize);
                this.bitmapImage = new BitmapImage(dataReader);

            }
        } else {
            dataReader.skip(nBuffSize);
        }
    }

    @Override
    public void draw(CanvasPainter painter, DrawState d) {
        if (this.bitmapWidth > 0 && this.bitmapHeight > 0 && this.bitmapImage != null) {

            // The destination comes from offsetX and offsetY plus the width and height read last;
            // e.g. offset (5,5) and size 20x10 give (5,5)-(25,15) before the transform.
            Rect destination = new Rect(offsetX, offsetY,
                    offsetX + this.width,
                    offsetY + this.height);

            Rect src = RectOp.scaledRect(
                    this.srcLeft,
                    this.srcTop,
                    this.srcLeft + this.srcWidth,
                    this.srcTop + this.srcHeight, d
            ).toRect();
            // Row-major values for Android Matrix: x' = t0*x + t2*y + t4 and y' = t1*x + t3*y +
            // t5. With t0 = t3 = 1, t1 = t2 = 0, t4 = 100 and t5 = 0, the box (5,5)-(25,15)
            // becomes (105,5)-(125,15).
            float[] transformMatrix = {
                    transform0,
                    transform2,
                    transform4,
                    transform1,
                    transform3,
                    transform5,
                    0f,
                    0f,
                    1f
            };
            Matrix matrix = new Matrix();
            matrix.setValues(transformMatrix);
            RectF transformedDestination = new RectF(destination.left, destination.top, destination.right, destination.bottom);
            // mapRect stores the bounding box of the mapped corners, so a rotation or shear gives
            // the axis-aligned box around them.
            matrix.mapRect(transformedDestination);
            // The int casts truncate the float edges.
            destination = new Rect(
                    (int) transformedDestination.left,
                    (int) transformedDestination.top,
                    (int) transformedDestination.right,
                    (int) transformedDestination.bottom
            );

            // A new Bitmap is built on every draw from the stored BitmapImage, using the current
            // text and background colours.
            Bitmap p = bitmapImage.createBitmap(d.getTextColor(), d.getBackgroundColor());

            painter.drawBitmapRegion(p, src.left, src.top, src.right, src.bottom, destination.left, destination.top, destination.right, destination.bottom);

        }
    }
}
