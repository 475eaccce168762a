/*
 * Records a raster operation that copies a region of a source image into a destination rectangle.
 * The bitmap is built at construction in black and white, unless the source is flipped. In that
 * case it is built on the first draw, using the state's text and background colours. On draw,
 * codes that never read the source go to the parent class and SRCCOPY draws directly. Other codes
 * wrap the draw in a painter effect and then restore the previous one.
 */
package com.a.a.emf.parse;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.example.drawing.CanvasPainter;

public class BitmapOp extends RasterOpRecord
{
    BitmapImage source;
    Bitmap bitmap;

    boolean dimensionsFixed;

    int dstLeft;
    int dstTop;
    int dstRight;
    int dstBottom;
    int srcLeft;
    int srcTop;
    int srcRight;
    int srcBottom;
    int rop;
    int srcEnd;

    public BitmapOp(int srcLeft, int srcTop, int srcRight, int srcHeight, int srcWidth, int dstLeft, int dtsTop, int dstWidth, int dstHeight, int rop, BitmapImage source)
    {
        super(dstLeft, dtsTop, dstWidth, dstHeight, rop);

        this.srcLeft = srcLeft;
        this.srcTop = srcTop;
        this.srcRight = srcRight;
        // Bottom is top plus height, for example top 10 and height 5 give 15.
        this.srcBottom = (srcTop + srcHeight);
        // The passed width is added to srcRight, for example 20 + 8 = 28, and the draw uses these
        // two as the horizontal source bounds.
        this.srcEnd = (srcRight + srcWidth);
        this.dstLeft = dstLeft;
        this.dstTop = dtsTop;
        // Destination edges reach one unit past origin plus size, for example left 0 and width 100
        // give right 101.
        this.dstRight = (dstLeft + dstWidth + 1);
        this.dstBottom = (dtsTop + dstHeight + 1);
        this.rop = rop;
        this.source = source;

        if (source.isFlipped())
            this.bitmap = null;
        else {
            this.bitmap = source.createBitmap(Color.BLACK, Color.WHITE);
        }
        this.dimensionsFixed = false;
    }

    public BitmapOp(int srcLeft, int srcTop, int srcRight, int dstLeft, int dstTop, int width, int height, int rop, BitmapImage source)
    {
        this(srcLeft, srcTop, srcRight, width, height, dstLeft, dstTop, width, height, rop, source);
        // The single width and height pair is passed for both source and destination sizes.
        dimensionsFixed = true;
    }

    @Override
    public void draw(CanvasPainter painter, DrawState state) {
        // The bitmap is created once here, so later draws reuse it even if the state's colours
        // change.
        if (this.bitmap == null) {
            this.bitmap = source.createBitmap(state.getTextColor(), state.getBackgroundColor());
        }
        int dl = state.mapX(dstLeft);
        int dt = state.mapY(dstTop);
        int dr = state.mapX(dstRight);
        int db = state.mapY(dstBottom);
        switch (rop) {
            case DrawState.BLACKNESS:
            case DrawState.DSTINVERT:
            case DrawState.PATINVERT:
            case DrawState.PATCOPY:
            case DrawState.PATPAINT:
            case DrawState.WHITENESS:
                // These codes ignore the source bitmap, so the parent fills the destination.
                super.draw(painter, state);
                break;
            case DrawState.SRCCOPY:
                painter.drawBitmapRegion(bitmap, dl, dt, dr, db, srcTop, srcRight, srcBottom, srcEnd);
                break;
            default:
                // Saved so the temporary effect doesn't carry into later records.
                Effect e = painter.getEffect();
                Effect c = null;
                switch (rop) {
                    case DrawState.NOTSRCERASE: c = new Effect(Effect.TYPE_2); break;
                    case DrawState.SRCERASE: c = new Effect(Effect.TYPE_5); break;
                    case DrawState.NOTSRCCOPY: c = new Effect(Effect.TYPE_4); break;
                    case DrawState.SRCINVERT: c = new Effect(Effect.TYPE_7); break;
                    case DrawState.SRCAND: c = new Effect(Effect.TYPE_9); break;
                    case DrawState.MERGEPAINT: c = new Effect(Effect.TYPE_12); break;
                    case DrawState.SRCPAINT: c = new Effect(Effect.TYPE_15);
                }
                // For codes not listed above, c stays null and the bitmap is drawn with the
                // painter's current effect.
                if (c != null) painter.applyEffect(c);
                painter.drawBitmapRegion(bitmap, dl, dt, dr, db, srcTop, srcRight, srcBottom, srcEnd);
                painter.applyEffect(e);
                break;
        }
    }
}
