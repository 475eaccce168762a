/*
 * Parses a record and either draws its bitmap or fills an area according to its raster operation.
 * The record's bounds go to RectOp, followed by a source rectangle, a raster operation, a
 * destination point, six transform floats, three byte values and bitmap header fields; bitmap data
 * is loaded when the header gives a positive size. With a loaded bitmap, drawing delegates to
 * BitmapOp at the destination point. Otherwise the source rectangle is scaled through
 * RectOp.scaledRect and filled in white, in black, with the current brush, as an Effect-wrapped
 * fill or as a plain fill, or left unchanged for DrawState.PATPAINT.
 */
package com.a.a.b.ops.bitmap;

import android.graphics.Color;

import com.a.a.emf.parse.BitmapImage;
import com.a.a.emf.parse.BitmapOp;
import com.a.a.emf.parse.RectOp;
import com.a.a.emf.parse.DataReader;
import com.a.a.emf.parse.DrawState;
import com.a.a.emf.parse.Effect;
import com.example.drawing.Bounds;
import com.example.drawing.CanvasPainter;

import java.io.IOException;

public class ClipColorOp extends RectOp {

    int srcLeft, srcTop, srcWidth, srcHeight, rasterOperation;

    int destLeft, destTop;
    int transformFlagA, transformFlagB, transformFlagC;
    int usage;
    int bitmapWidth, reserved, bitmapHeight;

    BitmapImage bitmapImage;
    float transform0, transform1, transform2, transform3, transform4, transform5;
    int headerOffset;

    public ClipColorOp(DataReader dataReader, int nBuffSize) throws IOException {
        // Java evaluates arguments left to right, so the four bounds ints are consumed in order
        // before any field below.
        super(dataReader.readInt(),
                dataReader.readInt(),
                dataReader.readInt(),
                dataReader.readInt());

        this.srcLeft = dataReader.readInt();
        this.srcTop = dataReader.readInt();
        this.srcWidth = dataReader.readInt();
        this.srcHeight = dataReader.readInt();

        this.rasterOperation = dataReader.readInt();
        this.destLeft = dataReader.readInt();
        this.destTop = dataReader.readInt();

        this.transform0 = dataReader.readFloat();
        this.transform1 = dataReader.readFloat();
        this.transform2 = dataReader.readFloat();
        this.transform3 = dataReader.readFloat();
        this.transform4 = dataReader.readFloat();
        this.transform5 = dataReader.readFloat();

        this.transformFlagA = dataReader.readByteValue();
        this.transformFlagB = dataReader.readByteValue();
        this.transformFlagC = dataReader.readByteValue();

        // Skips the padding byte after the three single-byte values.
        dataReader.skip(1);

        this.usage = dataReader.readInt();
        this.headerOffset = dataReader.readInt();
        this.bitmapWidth = dataReader.readInt();
        this.reserved = dataReader.readInt();
        this.bitmapHeight = dataReader.readInt();


        // The count left after deducting 100 is both the bitmap buffer length and, when the bitmap
        // has no positive size, the number of bytes skipped.
        nBuffSize -= 100;


        if (this.bitmapWidth > 0 && this.bitmapHeight > 0) {
            int nSize = nBuffSize;

            // With nothing left after the deduction, no bitmap is read and bitmapImage stays null,
            // so draw takes the fill path.
            if (nSize > 0) {
                dataReader.startBuffer(nBuffSize);
                this.bitmapImage = new BitmapImage(dataReader);

            }
        } else {
            dataReader.skip(nBuffSize);
        }

    }

    @Override
    public void draw(CanvasPainter painter, DrawState drawState) {
        // isLoaded is checked as well as null, so a BitmapImage that reports not loaded also falls
        // through to the fills.
        if (this.bitmapImage != null && this.bitmapImage.isLoaded()) {
            new BitmapOp(0, this.destLeft, this.destTop, this.srcLeft, this.srcTop, this.srcWidth, this.srcHeight, this.rasterOperation, this.bitmapImage).draw(painter, drawState);
            return;
        }
        // the destination rectangle (the record's bounds are device units)
        Bounds bounds = RectOp.scaledRect(this.srcLeft, this.srcTop, this.srcLeft + this.srcWidth, this.srcTop + this.srcHeight, drawState);
        Effect effect;


        switch (rasterOperation) {
            case 0xFF0062: // whiteness
                painter.canvas.save();
                // Bounds holds x, y, width and height, so right and bottom are computed as x +
                // width and y + height for clipRect.
                painter.canvas.clipRect(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height);
                painter.canvas.drawColor(Color.WHITE);
                painter.canvas.restore();
                break;

            case 0x00042:
                painter.canvas.save();
                painter.canvas.clipRect(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height);
                painter.canvas.drawColor(Color.BLACK);
                painter.canvas.restore();
                break;
            // PATPAINT leaves the canvas unchanged.
            case DrawState.PATPAINT:
                break;

            case 0xF00021: //patcopy
                drawState.getBrush().apply(painter, drawState);
                painter.canvas.save();
                painter.canvas.clipRect(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height);
                // Fills the whole clipped area through drawPaint with the painter's secondary
                // paint, after the DrawState brush has been applied.
                painter.canvas.drawPaint(painter.secondaryPaint);
                painter.canvas.restore();
                break;
            case 0x5A0049:
                // The current Effect is saved, replaced by Effect(7) for the fill and then
                // restored, so later commands draw with the previous effect.
                effect = painter.getEffect();
                drawState.getBrush().apply(painter, drawState);
                painter.applyEffect(new Effect(7));
                painter.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
                painter.applyEffect(effect);
                break;
            case 0x550009:
                // Same save, replace and restore pattern with Effect(6), but without applying the
                // brush first.
                effect = painter.getEffect();
                painter.applyEffect(new Effect(6));
                painter.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
                painter.applyEffect(effect);
                break;
            default:
                // The default saves and restores the effect around a plain fillRect without
                // changing it.
                effect = painter.getEffect();
                painter.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
                painter.applyEffect(effect);
                break;
        }

    }

}
