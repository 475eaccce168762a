/*
 * Wraps an Android Canvas together with two TextPaints so that callers draw through one object.
 * Every draw method here sends its work to the current canvas using the primary paint. setEffect
 * changes that paint's colour filter and transfer mode, so the change applies to every later draw
 * until the next setEffect call or setPaint call. setBitmap swaps in a fresh white canvas backed
 * by the given bitmap. A canvas must come from the constructor, setCanvas or setBitmap before any
 * draw call.
 */
package com.galtebex.decoder.device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelXorXfermode;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.TextPaint;

import com.galtebex.decoder.render.OpCode;

public class CanvasPainter {
    /**
     * Used by every draw call in this class; setEffect changes it in place, and setPaint replaces
     * it.
     */
    public Paint paint;
    public Paint secondaryPaint;
    /**
     * Only stored and returned here; no draw method in this class applies it to the canvas.
     */
    private Matrix transform = new Matrix();
    public Canvas canvas;
    /**
     * The last op passed to setEffect; null until setEffect is first called.
     */
    private OpCode effect;
    /**
     * Set only by setBitmap; it stays null when the painter draws onto a canvas that was passed
     * in.
     */
    private Bitmap bitmap;

    /**
     * Leaves canvas null, so setCanvas or setBitmap must run before any draw call.
     */
    public CanvasPainter() {
        paint = new TextPaint();
        secondaryPaint = new TextPaint();
    }

    public CanvasPainter(Canvas canvas) {
        this.canvas = canvas;
        paint = new TextPaint();
        secondaryPaint = new TextPaint();
    }

    public OpCode getEffect() {
        return effect;
    }

    public void setOffset(double x, double y) {
    }

    /**
     * Converts a width and height into the far edges, so (10, 20, 30, 40) becomes RectF(10, 20,
     * 40, 60); forcing FILL on the shared paint also affects later drawPath and drawText calls.
     */
    public void drawRect(float x, float y, float width, float height) {
        paint.setStyle(Paint.Style.FILL);
        RectF r = new RectF(x, y, x + width, y + height);
        canvas.drawRect(r, paint);
    }

    /**
     * The source rectangle is scaled to fill the destination rectangle; the clip sits between save
     * and restore so it does not narrow later draws.
     */
    public void drawBitmapRegion(Bitmap bmp, int xd1, int yd1, int xd2, int yd2, int xs1, int ys1, int xs2, int ys2) {
        Rect clipRect = new Rect(xd1, yd1, xd2, yd2);
        canvas.save();
        canvas.clipRect(clipRect);
        Rect srcRect = new Rect(xs1, ys1, xs2, ys2);
        // Any filter or transfer mode set by setEffect also applies to the bitmap.
        canvas.drawBitmap(bmp, srcRect, clipRect, paint);

        canvas.restore();
    }

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    public void drawPath(Path path) {
        canvas.drawPath(path, paint);
    }

    /**
     * A null region leaves the clip unchanged; a non-null clip is never restored here, so it
     * narrows every later draw on this canvas.
     */
    public void clipRegion(Region r) {
        if (r != null) {
            canvas.clipRegion(r);
        }
    }

    /**
     * Applies a raster effect to the primary paint by kind; other kinds clear the paint's filter
     * and transfer mode.
     */
    public void setEffect(OpCode effect) {
        this.effect = effect;
        // Colour channels are read before any filter is set and are folded into the matrix as
        // constant offsets, so for kinds 7, 9 and 15 the result does not depend on the source
        // pixel colour.
        int currentColor = paint.getColor();
        int r = Color.red(currentColor);
        int g = Color.green(currentColor);
        int b = Color.blue(currentColor);

        ColorMatrixColorFilter filter;
        // effect must be non-null; its kind selects the branch below.
        int kind = effect.getKind();
        switch (kind) {
            case 4:
                // the source inverted, keeping alpha
                filter = new ColorMatrixColorFilter(new float[]{-1, 0, 0, 0, 255,
                        0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
                paint.setColorFilter(filter);
                paint.setXfermode(null);
                break;
            case 6:
                // black source, XORed with the destination and white
                filter = new ColorMatrixColorFilter(new float[]{0, 0, 0, 0, 0,
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0});
                paint.setColorFilter(filter);
                PixelXorXfermode pixelXorMode = new PixelXorXfermode(0xFFFFFFFF);
                paint.setXfermode(pixelXorMode);
                break;
            case 7:
                // Each source pixel becomes the paint colour with its own alpha and is then XORed
                // with opaque black; for example, a red paint turns every source pixel into red
                // before the XOR.
                filter = new ColorMatrixColorFilter(new float[]{0, 0, 0, 0, r,
                        0, 0, 0, 0, g, 0, 0, 0, 0, b, 0, 0, 0, 1, 0,});
                paint.setColorFilter(filter);
                pixelXorMode = new PixelXorXfermode(0xFF000000);
                paint.setXfermode(pixelXorMode);
                break;
            case 9:
                // The destination is multiplied by the paint colour, so each destination channel
                // is scaled by that channel divided by 255; for example, r = 128 roughly halves
                // the destination's red.
                filter = new ColorMatrixColorFilter(new float[]{0, 0, 0, 0, r,
                        0, 0, 0, 0, g, 0, 0, 0, 0, b, 0, 0, 0, 1, 0,});
                paint.setColorFilter(filter);

                PorterDuffXfermode porterDuffXferMode = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
                paint.setXfermode(porterDuffXferMode);
                break;
            case 15:
                // Uses the same constant-colour filter as kinds 7 and 9; both settings apply at
                // draw time, so the order of the two calls does not matter.
                porterDuffXferMode = new PorterDuffXfermode(PorterDuff.Mode.XOR);
                paint.setXfermode(porterDuffXferMode);
                filter = new ColorMatrixColorFilter(new float[]{0, 0, 0, 0, r,
                        0, 0, 0, 0, g, 0, 0, 0, 0, b, 0, 0, 0, 1, 0,});
                paint.setColorFilter(filter);
                break;
            default:
                // Clears both settings so that an effect from an earlier call does not carry over.
                paint.setColorFilter(null);
                paint.setXfermode(null);
                break;
        }

        PorterDuffXfermode porterDuffXferMode = new PorterDuffXfermode(
                PorterDuff.Mode.DST);
    }

    public void drawText(String s, float x, float y) {
        canvas.drawText(s, x, y, paint);
    }

    public Rect getClipBounds() {
        return canvas.getClipBounds();
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public void setFillStyle() {
        paint.setStyle(Paint.Style.FILL);
    }

    public Matrix getTransform() {
        return transform;
    }

    public void drawLine(float sx, float sy, float ex, float ey) {
        canvas.drawLine(sx, sy, ex, ey, paint);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Reflects whatever typeface and text size are currently set on the primary paint.
     */
    public Paint.FontMetrics getFontMetrics() {
        return paint.getFontMetrics();
    }

    public Paint getPaint() {
        return paint;
    }

    /**
     * Any clip or save state on the previous canvas is dropped; the bitmap must be mutable for new
     * Canvas(bitmap) to accept it.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        canvas = null;
        canvas = new Canvas(bitmap);
        // Fills the whole bitmap with opaque white, overwriting whatever pixels it held before.
        canvas.drawColor(0xFFFFFFFF);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    /**
     * The new paint carries none of the filter or transfer mode applied by setEffect;
     * secondaryPaint is left as it was.
     */
    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    /**
     * Keeps the caller's Matrix itself, so later changes to m show up through getTransform.
     */
    public void setTransform(Matrix m) {
        this.transform = m;
    }

}
