/*
 * Parses a record holding bounds, three points, a destination rectangle, a six-float transform,
 * three byte values, bitmap header fields and mask header fields. It then reads the bitmap and,
 * when the mask sizes are positive, a mask image. draw builds the destination rectangle and reads
 * the bitmap size when a mask is present, but makes no calls on the painter or DrawState.
 */
package com.a.a.b.ops.bitmap;

import android.graphics.Point;
import android.graphics.Rect;

import com.a.a.emf.parse.BitmapImage;
import com.a.a.emf.parse.Command;
import com.a.a.emf.parse.DataReader;
import com.a.a.emf.parse.DrawState;
import com.example.drawing.CanvasPainter;

import java.io.IOException;

public class PolygonDrawOp extends Command {

    int value0, value1, value2;
    float transform0, transform1, transform2, transform3, transform4, transform5;
    int offsetX, usage;
    // mask:
    int maskPitch, maskCount, maskOffset, maskAltWidth, maskLength, maskAltLength, maskHeight;
    Rect bounds;
    Point[] points;
    BitmapImage bitmapImage;
    BitmapImage maskImage;
    int destLeft, destTop;
    int headerOffset;
    int width;
    int height;
    int bitmapWidth;
    int bitmapHeight;

    public PolygonDrawOp(DataReader dataReader, int nBuffSize) throws IOException {
        super();

        this.bounds = new Rect(
                dataReader.readInt(),
                dataReader.readInt(),
                dataReader.readInt(),
                dataReader.readInt()
        );

        // 3 points vertices.
        this.points = new Point[3];
        // Exactly three points are read, each as an x int then a y int.
        for (int i = 0; i < 3; i++) {
            this.points[i] = new Point(
                    dataReader.readInt(),
                    dataReader.readInt()
            );
        }

        this.destLeft = dataReader.readInt();
        this.destTop = dataReader.readInt();
        this.width = dataReader.readInt();
        this.height = dataReader.readInt();

        this.transform0 = dataReader.readFloat();
        this.transform1 = dataReader.readFloat();
        this.transform2 = dataReader.readFloat();
        this.transform3 = dataReader.readFloat();
        this.transform4 = dataReader.readFloat();
        this.transform5 = dataReader.readFloat();

        this.value0 = dataReader.readByteValue();
        this.value1 = dataReader.readByteValue();
        this.value2 = dataReader.readByteValue();
        // This padding byte brings the bytes read so far to 84, a multiple of four, before the
        // next int.
        dataReader.skip(1);

        this.usage = dataReader.readInt();
        this.headerOffset = dataReader.readInt();
        this.bitmapWidth = dataReader.readInt();
        // The int read between bitmapWidth and bitmapHeight is stored in offsetX.
        this.offsetX = dataReader.readInt();
        this.bitmapHeight = dataReader.readInt();


        this.maskPitch = dataReader.readInt();
        this.maskCount = dataReader.readInt();
        this.maskOffset = dataReader.readInt();
        this.maskAltWidth = dataReader.readInt();
        this.maskLength = dataReader.readInt();
        this.maskAltLength = dataReader.readInt();
        this.maskHeight = dataReader.readInt();

        // After deducting 140, a positive remainder means bitmap data follows; it is also the skip
        // length when the bitmap has no positive size.
        nBuffSize -= 140;

        if (nBuffSize > 0) {

            if (this.bitmapWidth > 0 && this.bitmapHeight > 0) {

                int transparentBits = this.bitmapHeight + this.bitmapWidth;
                // The bitmap buffer has length bitmapHeight + bitmapWidth; the mask buffer below
                // likewise uses maskHeight + maskLength.
                dataReader.startBuffer(transparentBits);

                this.bitmapImage = new BitmapImage(dataReader);

                // maskImage stays null unless both maskLength and maskHeight are positive.
                if (this.maskLength > 0 && this.maskHeight > 0) {

                    int maskMaskingBits = this.maskHeight + this.maskLength;
                    dataReader.startBuffer(maskMaskingBits);


                    this.maskImage = new BitmapImage(dataReader);

                }

            } else {
                dataReader.skip(nBuffSize);
            }
        }
    }

    @Override
    public void draw(CanvasPainter painter, DrawState d) {

        if (this.bitmapWidth > 0 && this.bitmapHeight > 0) {
            // The destination is destLeft and destTop plus width and height; e.g. (10,10) with
            // 30x20 gives (10,10)-(40,30).
            Rect dst = new Rect(
                    this.destLeft,
                    this.destTop,
                    this.destLeft + this.width,
                    this.destTop + this.height
            );
            // The mask branch also requires bitmapImage, since it reads the bitmap's width and
            // height.
            if (this.maskLength > 0 && this.maskHeight > 0 && this.bitmapImage != null) {

                // masked bitmaps are not drawn
                int opWidth = Math.abs(this.bitmapImage.getWidth());
                int opHeight = Math.abs(this.bitmapImage.getHeight());

                if (this.bitmapImage.getHeight() > 0) {

                }

            }
        }

    }

}
