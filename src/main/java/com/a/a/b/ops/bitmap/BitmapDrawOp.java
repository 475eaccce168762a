/*
 * Parses a bitmap draw record and loads its bitmap and optional mask from the stream. The record
 * holds a source rectangle, a four-byte raster code, a destination point, a 2x3 transform, bitmap
 * header fields and mask header fields. draw builds source and destination rectangles of the same
 * size. With a bitmap and no mask, it maps the destination through the record transform, draws the
 * bitmap or fills according to the raster code, calls drawScaled, and restores the painter's
 * matrix. Without a bitmap, it runs a RasterOpRecord over the source rectangle.
 */
package com.a.a.b.ops.bitmap;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.a.a.emf.parse.BitmapImage;
import com.a.a.emf.parse.Command;
import com.a.a.emf.parse.DataReader;
import com.a.a.emf.parse.DrawState;
import com.a.a.emf.parse.PatternBrush;
import com.a.a.emf.parse.RasterOpRecord;
import com.example.drawing.CanvasPainter;

import java.io.IOException;

public class BitmapDrawOp extends Command {

    int srcLeft, srcTop, srcWidth, srcHeight;
    int rasterOp, drawMode, destLeft, destTop, usage;

    int value0, value1, value2;
    float m0, m1, m2, m3, m4, m5;
    Rect bounds;
    int count, bitmapWidth, reserved, bitmapHeight;
    // mask:
    int maskPitch, maskCount, maskOffset, maskAltWidth, maskLength, maskAltLength, maskHeight;

    BitmapImage bitmapImage;
    BitmapImage maskImage;

    public BitmapDrawOp(DataReader dataReader, int nBuffSize) throws IOException {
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

        // The raster code arrives as four single bytes, lowest first.
        int ropLow = dataReader.readByteValue();
        int ropMid = dataReader.readByteValue();

        this.rasterOp = dataReader.readByteValue();
        this.drawMode = dataReader.readByteValue();
        // drawMode is rebuilt from the four bytes with the last one read as the high byte; e.g.
        // bytes 0x20, 0x00, 0xCC, 0x00 give 0x00CC0020. rasterOp keeps only the third byte.
        this.drawMode = (this.drawMode & 0xFF) << 24 | (this.rasterOp & 0xFF) << 16 | (ropMid & 0xFF) << 8 | (ropLow & 0xFF);
        this.destLeft = dataReader.readInt();
        this.destTop = dataReader.readInt();

        // matrix

        this.m0 = dataReader.readFloat();
        this.m1 = dataReader.readFloat();
        this.m2 = dataReader.readFloat();
        this.m3 = dataReader.readFloat();
        this.m4 = dataReader.readFloat();
        this.m5 = dataReader.readFloat();
        this.value0 = dataReader.readByteValue();
        this.value1 = dataReader.readByteValue();
        this.value2 = dataReader.readByteValue();

        // This padding byte brings the bytes read so far to 72, a multiple of four, before the
        // next int.
        dataReader.skip(1);

        this.usage = dataReader.readInt();
        this.count = dataReader.readInt();
        this.bitmapWidth = dataReader.readInt();
        this.reserved = dataReader.readInt();
        this.bitmapHeight = dataReader.readInt();

        this.maskPitch = dataReader.readInt();
        this.maskCount = dataReader.readInt();
        this.maskOffset = dataReader.readInt();
        this.maskAltWidth = dataReader.readInt();
        this.maskLength = dataReader.readInt();
        this.maskAltLength = dataReader.readInt();
        this.maskHeight = dataReader.readInt();

        // The remainder after deducting 128 decides whether bitmap data follows at all, and is the
        // byte count skipped when the bitmap has no positive size.
        nBuffSize -= 128;

        if (nBuffSize > 0) {

            if (this.bitmapWidth > 0 && this.bitmapHeight > 0) {

                // The buffer started for the bitmap has length bitmapHeight + bitmapWidth; the
                // mask buffer below likewise uses maskHeight + maskLength.
                int transparentBits = bitmapHeight + bitmapWidth;

                dataReader.startBuffer(transparentBits);
                bitmapImage = new BitmapImage(dataReader);

                // The mask is read only after the bitmap and only when maskLength and maskHeight
                // are both positive, so maskImage stays null otherwise.
                if (this.maskLength > 0 && this.maskHeight > 0) {

                    int maskMaskingBits = this.maskHeight + this.maskLength;
                    dataReader.startBuffer(maskMaskingBits);

                    maskImage = new BitmapImage(dataReader);
                }

            } else {
                dataReader.skip(nBuffSize);
            }
        }

    }

    @Override
    public void draw(CanvasPainter painter, DrawState drawState) {
        Rect src = new Rect(
                srcLeft,
                srcTop,
                srcLeft + this.srcWidth,
                srcTop + this.srcHeight
        );
        if (this.bitmapImage != null && this.bitmapWidth > 0 && this.bitmapHeight > 0) {
            // The destination reuses the source width and height, so both rectangles have the same
            // size before the transform.
            Rect dst = new Rect(destLeft,
                    destTop,
                    destLeft + this.srcWidth,
                    destTop + this.srcHeight
            );

            // The masked branch is chosen by maskAltWidth and maskHeight, independent of whether
            // maskImage was loaded.
            if (this.maskAltWidth > 0 && this.maskHeight > 0) {

                // masked bitmaps are not drawn
                int opWidth = Math.abs(this.bitmapImage.getWidth());
                int opHeight = Math.abs(this.bitmapImage.getHeight());

                boolean success = false;

                if (this.bitmapImage.getHeight() > 0) {
                }

                if (success)
                    painter.drawBitmapRegion(null, src.left, src.top, src.width(), src.height(), dst.left, dst.top, dst.width(), dst.height());


            } else {

                int paletteSize = 1 != this.usage ? this.bitmapImage.getPalette().length : 0;

                // The matrix is saved before any drawing and put back with setTransform at the end
                // of this branch, leaving the painter's matrix as it was found.
                Matrix tkMatrix = painter.getMatrix();

                // Android Matrix takes row-major values, so x' = m0*x + m2*y + m4 and y' = m1*x +
                // m3*y + m5. E.g. m0 = m3 = 2, m1 = m2 = 0, m4 = 10, m5 = 0 maps (0,0)-(5,5) to
                // (10,0)-(20,10).
                float[] values = {
                        m0, m2, m4,
                        m1, m3, m5,
                        0, 0, 1,
                };

                Matrix newMatrix = new Matrix();
                newMatrix.setValues(values);
                RectF transformedDest = new RectF(dst.left, dst.top, dst.right, dst.bottom);
                newMatrix.mapRect(transformedDest);
                // The int casts truncate the mapped float edges toward zero.
                Rect transformedRect = new Rect(
                        (int) transformedDest.left,
                        (int) transformedDest.top,
                        (int) transformedDest.right,
                        (int) transformedDest.bottom
                );


                // For code 0x00CC0020 the bitmap is drawn from src into the transformed rectangle;
                // the codes listed below only fill src with a colour.
                if (0x00CC0020 == this.drawMode) {
                    painter.drawBitmapRegion(bitmapImage.createBitmap(drawState.getTextColor(), drawState.getBackgroundColor()), src.left, src.top, src.right, src.bottom, transformedRect.left, transformedRect.top, transformedRect.right, transformedRect.bottom);
                } else {

                    // Codes not listed draw nothing here; drawScaled still runs afterwards for
                    // every code.
                    switch (this.drawMode) {
                        case 0xFF0062:
                            painter.canvas.save();
                            // The clip sits inside a save/restore pair, so it ends with this fill.
                            painter.canvas.clipRect(src.left, src.top, src.right, src.bottom);
                            painter.canvas.drawColor(Color.WHITE);
                            painter.canvas.restore();
                            break;
                        case 0x00042:
                            painter.canvas.save();
                            painter.canvas.clipRect(src.left, src.top, src.right, src.bottom);
                            painter.canvas.drawColor(Color.BLACK);
                            painter.canvas.restore();
                            break;

                        case 0xF00021: //patcopy
                            // The brush is applied first, then the painter's paint colour is read
                            // for the fill.
                            drawState.getBrush().apply(painter, drawState);
                            painter.canvas.save();
                            painter.canvas.clipRect(src.left, src.top, src.right, src.bottom);
                            painter.canvas.drawColor(painter.paint.getColor());
                            painter.canvas.restore();
                            break;

                    }
                }

                drawScaled(painter, drawState, src.left, src.top, src.width(), src.height(), dst.left, dst.top, dst.width(), dst.height());

                painter.setTransform(tkMatrix);
            }
        } else {
            // With no bitmap, rasterOp holds only the third byte of the raster code, not the full
            // drawMode value.
            RasterOpRecord p = new RasterOpRecord(src.left, src.top, src.width(), src.height(), this.rasterOp);
            p.draw(painter, drawState);
        }
    }

    /**
     * Picks a bitmap size, swaps the DrawState brush and draws. The size is the absolute
     * destination size unless either side is 1000 or more; then the absolute source size is used,
     * doubled when both sides are under 500. E.g. destination 1200x300 with source 200x100 gives
     * 400x200, while destination 800x600 stays 800x600.
     */
    protected void  drawScaled(CanvasPainter painter, DrawState drawState, int srcLeft, int srcTop, int srcW, int srcH, int destLeft, int destTop, int destW, int destH) {
        int screenW;
        int screenH;

        int w = Math.abs(destW);
        int h = Math.abs(destH);

        if (w >= 1000 || h >= 1000) {
            w = Math.abs(srcW);
            h = Math.abs(srcH);

            if (w < 500 && h < 500) {
                h *= 2;
                w *= 2;

            }
        }

        screenW = w * 1;
        screenH = h * 1;

        // Bitmap.createBitmap rejects a zero width or height with IllegalArgumentException, so a
        // zero-sized chosen size fails here.
        Bitmap pBits = Bitmap.createBitmap(screenW, screenH, Bitmap.Config.ARGB_8888);


        float xRatio, yRatio;
        // Each ratio maps a bitmap pixel back to source pixels; e.g. srcW 200 over screenW 400
        // gives 0.5.
        xRatio = (float) srcW / screenW;
        yRatio = (float) srcH / screenH;

        for (int y = 0; y != screenH; y++) {
            int oyRatio = (int) (srcTop + (y * yRatio));
            for (int x = 0; x != screenW; x++) {
                int oxRatio = (int) (srcLeft + (x * xRatio));
            }
        }

        // A style-0 brush yields a new brush of its colour and a style-2 brush yields one of its
        // last colour; other styles yield none. The new brush is applied and the old one
        // re-applied afterwards, so the painter ends with the original brush before the bitmap is
        // drawn.
        PatternBrush old = drawState.getBrush();

        PatternBrush newBrush = null;

        if (old != null) {
            switch (old.getStyle()) {

                case 0:
                    newBrush = new PatternBrush(old.getColor());
                    break;
                case 2:
                    newBrush = new PatternBrush(old.getLastColor());
                    break;
            }
        }

        if (newBrush != null) {
            newBrush.apply(painter, drawState);
        }
        if (old != null) {
            old.apply(painter, drawState);
        }


        painter.drawBitmapRegion(pBits, srcLeft, srcTop, srcW, srcH, destLeft, destTop, destW, destH);
    }

    /**
     * Returns a new zero-filled byte array of w*h; maskImage must be loaded before calling, since
     * its width is read.
     */
    protected byte[] buildBuffer(int w, int h, boolean flip) {
        byte[] ours = new byte[w * h];

        byte[] theirs = ours.clone();

        int bytes_per_line = ((maskImage.getWidth() + 31) / 32) * 4 * maskCount;

        byte skip_bits = (byte) (maskPitch % 8);
        byte end_bits = (byte) (maskImage.getWidth() % 8);


        int own_bit = maskImage.getWidth() >> 3;

        return ours;
    }

}
