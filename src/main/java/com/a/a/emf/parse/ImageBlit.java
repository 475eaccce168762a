/*
 * Reads a bitmap-transfer record from a DataReader: bounds, destination and source rectangles,
 * clip bytes, a 2x3 transform, sizes and codes, and optionally a trailing BitmapImage. When drawn,
 * it maps the destination through the DrawState and the source through the transform, builds the
 * bitmap from the state's text and background colours, and copies it with
 * CanvasPainter.drawBitmapRegion.
 */
package com.a.a.emf.parse;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.example.drawing.CanvasPainter;

import java.io.IOException;

public class ImageBlit extends Command
{
    public static final int STRETCH_TYPE = 1;

    int dibOffset;
    int dibBitsSize;
    int dibInfoSize;

    Rect bounds;

    float xformM11;
    float xformM12;
    float xformM21;
    float xformM22;
    float xformDx;
    float xformDy;

    int bitmapUsage;
    int bitmapWidth;
    int bitmapHeight;
    int srcWidth;
    int srcHeight;

    int clipLeft;
    int clipTop;
    int clipRight;
    int clipBottom;

    int destX;
    int destY;
    int destWidth;
    int destHeight;

    int srcX;
    int srcY;

    int colorUsage;
    int ropCode;

    BitmapImage image;

    /**
     * Fields are read in a fixed order that must match the record layout. Reordering any read
     * shifts every later value.
     */
    public ImageBlit(DataReader is, int recordSize)
            throws IOException
    {
        bounds = new Rect(is.readInt(), is.readInt(), is.readInt(), is.readInt());

        destX = is.readInt();
        destY = is.readInt();
        destWidth = is.readInt();
        destHeight = is.readInt();

        // The clip edges and, further down, the three dib values are read with readByteValue
        // instead of readInt.
        clipLeft = is.readByteValue();
        clipTop = is.readByteValue();
        clipRight = is.readByteValue();
        clipBottom = is.readByteValue();

        srcX = is.readInt();
        srcY = is.readInt();

        xformM11 = is.readFloat();
        xformM12 = is.readFloat();
        xformM21 = is.readFloat();
        xformM22 = is.readFloat();
        xformDx = is.readFloat();
        xformDy = is.readFloat();

        dibInfoSize = is.readByteValue();
        dibBitsSize = is.readByteValue();
        dibOffset = is.readByteValue();
        // Steps over one byte between dibOffset and colorUsage.
        is.skip(1L);
        colorUsage = is.readInt();
        ropCode = is.readInt();

        bitmapWidth = is.readInt();
        bitmapUsage = is.readInt();
        bitmapHeight = is.readInt();

        srcWidth = is.readInt();
        srcHeight = is.readInt();

        // Treats 108 as the header length, so the rest of recordSize is payload.
        int readBytes = 108;
        int left = recordSize - readBytes;
        // The payload becomes a BitmapImage only when both bitmap dimensions are positive and
        // payload remains. With positive dimensions and no payload, nothing is skipped and image
        // stays null.
        if ((bitmapWidth > 0) && (bitmapHeight > 0)) {
          if (left > 0) {
            is.startBuffer(recordSize - readBytes);
            this.image = new BitmapImage(is);
          }
        }
        else {
          is.skip(left);
        }
    }

    @Override
    public void draw(CanvasPainter canvas, DrawState state) {
        // Draws nothing unless the image was read.
        if ((bitmapWidth > 0) && (bitmapHeight > 0) && (this.image != null)) {
            Rect src = new Rect(srcX, srcY, srcX + srcWidth, srcY + srcHeight);
            Rect dest = RectOp.scaledRect(destX, destY, destX + destWidth, destY + destHeight, state).toRect();

            // The values fill Android's row-major 3x3 matrix, giving x' = M11*x + M21*y + Dx and
            // y' = M12*x + M22*y + Dy.
            float[] values = new float[9];
            values[0] = xformM11;
            values[1] = xformM21;
            values[2] = xformDx;

            values[3] = xformM12;
            values[4] = xformM22;
            values[5] = xformDy;

            values[6] = 0.0F;
            values[7] = 0.0F;
            values[8] = 1.0F;

            Matrix m = new Matrix();
            m.setValues(values);
            RectF bounds = new RectF(src.left, src.top, src.right, src.bottom);
            // Maps the source rectangle to the bounding box of its transformed corners, which is
            // then truncated to ints. For example, src 10,20 with size 100 by 50 under M11=M22=2
            // and Dx=5 becomes 25,40,225,140.
            m.mapRect(bounds);
            src = new Rect((int)bounds.left, (int)bounds.top, (int)bounds.right, (int)bounds.bottom);

            // The bitmap is rebuilt on every draw from the state's current text and background
            // colours.
            Bitmap bitmap = this.image.createBitmap(state.getTextColor(), state.getBackgroundColor());
            canvas.drawBitmapRegion(bitmap,
                    dest.left, dest.top, dest.right, dest.bottom,
                    src.left, src.top, src.right, src.bottom
            );
        }
    }
}
