/*
 * Parses a bitmap block-transfer record and draws it. The record holds bounds, source and
 * destination positions, sizes, bitmap header fields, a raster operation and two extents, followed
 * by bitmap bytes when the bitmap width and height are positive. Drawing scales a source rectangle
 * through RectOp.scaledRect. When the raster operation is 0xCC0020 the bitmap is drawn directly
 * with drawBitmapRegion; other raster operations are handed to a BitmapOp. With no bitmap, a
 * RasterOpRecord runs over the source rectangle alone.
 */
package com.a.a.b.ops.bitmap;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.example.graphics.DebugOutput;
import com.a.a.emf.parse.BitmapImage;
import com.a.a.emf.parse.BitmapOp;
import com.a.a.emf.parse.RectOp;
import com.a.a.emf.parse.Command;
import com.a.a.emf.parse.DataReader;
import com.a.a.emf.parse.DrawState;
import com.a.a.emf.parse.RasterOpRecord;
import com.example.drawing.CanvasPainter;

import java.io.IOException;

public class BitmapBlitOp extends Command {

    int srcLeft, srcTop, destLeft, destTop;
    int width, height;
    int transformFlagC, bitmapWidth, reserved, bitmapHeight, usage;
    int rasterOperation, valueA, valueB;
    Rect bounds;
    BitmapImage bitmapImage;

    public BitmapBlitOp(DataReader dataReader, int buffSize) throws IOException {
        super();

        this.bounds = new Rect(
                dataReader.readInt(),
                dataReader.readInt(),
                dataReader.readInt(),
                dataReader.readInt()
        );

        this.srcLeft = dataReader.readInt();
        this.srcTop = dataReader.readInt();
        this.destLeft = dataReader.readInt();
        this.destTop = dataReader.readInt();
        this.width = dataReader.readInt();
        this.height = dataReader.readInt();
        this.transformFlagC = dataReader.readInt();
        this.bitmapWidth = dataReader.readInt();
        this.reserved = dataReader.readInt();
        this.bitmapHeight = dataReader.readInt();

        this.usage = dataReader.readInt();
        this.rasterOperation = dataReader.readInt();

        this.valueA = dataReader.readInt();
        this.valueB = dataReader.readInt();

        if (this.bitmapWidth > 0 && this.bitmapHeight > 0) {
            // buffSize less 80 is treated as the bitmap data length: buffered when positive, while
            // the else branch skips that many bytes when the bitmap has no positive size.
            buffSize -= 80;
            if (buffSize > 0) {
                dataReader.startBuffer(buffSize);
                this.bitmapImage = new BitmapImage(dataReader);
                Bitmap p = this.bitmapImage.createBitmap(0xff000000, 0xffffffff);

                // Renders the bitmap with opaque black and opaque white as its two colours and
                // saves it as a JPEG whose path joins DebugOutput's directory and suffix, so each
                // parsed bitmap also writes a file.
                DebugOutput.saveBitmap(p, String.valueOf(DebugOutput.getOutputDirectory()) + DebugOutput.getFileSuffix() + ".jpg");
            }

        } else {
            dataReader.skip(buffSize - 80);
        }
    }

    @Override
    public void draw(CanvasPainter painter, DrawState d) {
        // Source width and height come from valueA and valueB, not from width and height; e.g.
        // srcLeft 10, srcTop 5, valueA 100, valueB 40 gives (10,5)-(110,45) before scaling.
        Rect sourceRect = RectOp.scaledRect(srcLeft, srcTop, srcLeft + this.valueA, srcTop + this.valueB, d).toRect();

        if (this.bitmapWidth > 0 && this.bitmapHeight > 0 && this.bitmapImage != null) {
            // The destination uses the raw width and height without scaling, so it stays in record
            // coordinates.
            Rect destRect = new Rect(this.destLeft, this.destTop, this.destLeft + this.width, this.destTop + this.height);

            Bitmap bitmap;

            // All three branches build the bitmap the same way, from the DrawState text and
            // background colours.
            if (1 == this.usage) {
                bitmap = this.bitmapImage.createBitmap(d.getTextColor(), d.getBackgroundColor());
            } else {

                if (this.bitmapImage.getBitCount() == 4) { // bit depth is 4
                    bitmap = this.bitmapImage.createBitmap(d.getTextColor(), d.getBackgroundColor());
                } else {

                    bitmap = this.bitmapImage.createBitmap(d.getTextColor(), d.getBackgroundColor());

                }

            }


            if (this.rasterOperation == 0xCC0020) {
                // a world transform is already on the canvas
                painter.drawBitmapRegion(bitmap, sourceRect.left, sourceRect.top, sourceRect.right, sourceRect.bottom, destRect.left, destRect.top, destRect.right, destRect.bottom);

                // The bitmap was created only for this call, so it is recycled right after
                // drawing; the return ends draw here.
                bitmap.recycle();
                return;
            } else {
                // Other raster operations go through BitmapOp, which receives the original
                // BitmapImage rather than the coloured bitmap built above.
                BitmapOp blitToOp2 = new BitmapOp(0, destRect.left, destRect.top, sourceRect.left, sourceRect.top, sourceRect.width(), sourceRect.height(), this.rasterOperation, this.bitmapImage);
                blitToOp2.draw(painter, d);
            }

        } else {

            // Without a bitmap the raster operation acts on the scaled source rectangle only.
            RasterOpRecord p = new RasterOpRecord(sourceRect.left, sourceRect.top, sourceRect.width(), sourceRect.height(), rasterOperation);
            p.draw(painter, d);
        }

    }
}
