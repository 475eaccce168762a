/*
 * Draws onto an Android Canvas through a primary TextPaint, and keeps a second paint, a Matrix, a
 * Path, a bitmap and the last effect for callers to read back. Every drawing method uses the
 * canvas field, so a canvas must first come from the Canvas constructor, setCanvas or setBitmap;
 * the no-argument constructor leaves it null. The transform is written to both the matrix field
 * and the canvas so the two stay in step. applyEffect sets a color filter and transfer mode on the
 * primary paint, which then apply to every later draw until another effect replaces them.
 */
package com.example.drawing;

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

import com.example.metafile.TransformState;
import com.a.a.emf.parse.Effect;

public class CanvasPainter {

    public Canvas canvas;
    public Paint paint;
    public Paint secondaryPaint;
    private Bitmap bitmap;
    private Path path;
    /**
     * Holds the transform last given to the canvas by resetMatrix or setTransform; getMatrix hands
     * out this same object.
     */
    private Matrix matrix = new Matrix();
    /** Last applied effect */
    private Effect effect;
    public TransformState transformState = new TransformState();

    public CanvasPainter() {
        paint = new TextPaint();
        secondaryPaint = new TextPaint();
    }

    public CanvasPainter(Canvas canvas) {
        this.canvas = canvas;
        paint = new TextPaint();
        secondaryPaint = new TextPaint();
    }

    public void setColor(int color) {

        paint.setColor(color);

    }

    public void setFillStyle() {
        paint.setStyle(Paint.Style.FILL);

    }

    /**
     * Turns width and height into right and bottom edges, so x=10, w=5 gives right=15; the paint's
     * style stays FILL afterwards.
     */
    public void fillRect(float x, float y, float w, float h) {
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(new RectF(x, y, x + w, y + h), paint);

    }
    public Matrix getMatrix() {
        return matrix;
    }

    /**
     * Resets the stored matrix to identity and applies it, so the canvas and the stored matrix
     * agree again.
     */
    public void resetMatrix() {
        matrix.reset();
        canvas.setMatrix(matrix);
    }

    public void drawBitmapRegion(Bitmap bitmap, int x, int y, int width,
                                 int height, int sx, int sy, int sWidth, int sHeight) {
        Rect r = new Rect(x, y, width, height);
        // The clip lives only between save and restore, so later draws keep the clip they had
        // before.
        canvas.save();
        canvas.clipRect(r);
        canvas.drawBitmap(bitmap, new Rect(sx, sy, sWidth, sHeight), r, paint);
        canvas.restore();
    }

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;

    }

    public Canvas getCanvas() {
        return canvas;
    }

    public Effect getEffect() {
        return effect;
    }

    public Paint getPaint() {
        return paint;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public void setSecondaryPaint(Paint paint) {
        this.secondaryPaint = paint;
    }

    public Paint getSecondaryPaint() {
        return secondaryPaint;
    }

    public void drawLine(float x1, float y1, float x2, float y2) {
        canvas.drawLine(x1, y1, x2, y2, paint);
    }

    public void drawText(String text, float x, float y) {
        // The style is forced to FILL only for this call and then put back, so a stroke style set
        // for lines or paths survives text drawing.
        Paint.Style style = paint.getStyle();
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(text, x, y, paint);
        paint.setStyle(style);

    }

    public void drawPath(Path path) {
        // Anti-aliasing is switched on for the shared paint and stays on for every later draw.
        paint.setAntiAlias(true);
        canvas.drawPath(path, paint);

    }

    /**
     * A Region is turned into its boundary path because the canvas clips by path; the result
     * intersects the current clip, and a null region leaves the clip as it is.
     */
    public void clipRegion(Region pathRegion) {
        if (pathRegion != null) {
            canvas.clipPath(pathRegion.getBoundaryPath());
        }

    }

    public void clipRegionOp(Region pathRegion, Region.Op op) {
        // Canvas.clipRegion does nothing, and a canvas clip can only shrink: a replacing clip
        // intersects, a union or xor leaves the clip as it is
        if (pathRegion != null) {
            if (op == Region.Op.DIFFERENCE) {
                canvas.clipPath(pathRegion.getBoundaryPath(), op);
            } else if (op == Region.Op.INTERSECT || op == Region.Op.REPLACE) {
                canvas.clipPath(pathRegion.getBoundaryPath());
            }
        }

    }

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    /**
     * Stores the caller's own Matrix object rather than a copy, so a later resetMatrix or a change
     * made through getMatrix alters that object.
     */
    public void setTransform(Matrix matrix) {
        this.matrix = matrix;
        canvas.setMatrix(matrix);
    }

    /**
     * Builds a fresh canvas over the bitmap and paints it white; any transform or clip on the
     * previous canvas does not carry over.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        canvas = null;
        canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Paint.FontMetrics getFontMetrics() {
        return paint.getFontMetrics();
    }

    public Rect getClipBounds() {
        return canvas.getClipBounds();
    }

    public void applyEffect(Effect effect) {
        this.effect = effect;
        if(effect == null) {
            paint.setColorFilter(null);
            paint.setXfermode(null);
        } else {
            // The channels are read once, from the paint's color at the time of this call, so a
            // later setColor does not change a filter built here.
            int c = paint.getColor();
            int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
            switch(effect.getCode()) {
                case 4:
                    // Each color channel becomes 255 minus its value and alpha is kept, so a red
                    // of 200 becomes 55.
                    ColorMatrixColorFilter matrix5 = new ColorMatrixColorFilter(
                            new float[] { -1, 0, 0, 0, 255, 0, -1, 0, 0, 255,
                                    0, 0, -1, 0, 255, 0, 0, 0, 1, 0 });
                    paint.setColorFilter(matrix5);
                    paint.setXfermode(null);
                    break;
                case 6:
                    // Zeroes red, green and blue while keeping alpha, so the source is black
                    // before the white XOR transfer mode combines it with the destination.
                    ColorMatrixColorFilter matrix = new ColorMatrixColorFilter(
                            new float[] {
                                    0, 0, 0, 0, 0,
                                    0, 0, 0, 0, 0,
                                    0, 0, 0, 0, 0,
                                    0, 0, 0, 1, 0});
                    paint.setColorFilter(matrix);
                    PixelXorXfermode xfer = new PixelXorXfermode(Color.WHITE);
                    paint.setXfermode(xfer);
                    break;
                case 7:
                    // Replaces every source pixel's color with the paint's color and keeps its
                    // alpha; for color 0xFF336699 each pixel becomes (51, 102, 153).
                    ColorMatrixColorFilter matrix2 = new ColorMatrixColorFilter(
                            new float[] { 0, 0, 0, 0, r, 0, 0, 0, 0, g,
                                    0, 0, 0, 0, b, 0, 0, 0, 1, 0 });
                    paint.setColorFilter(matrix2);
                    PixelXorXfermode xxfer = new PixelXorXfermode(Color.BLACK);
                    paint.setXfermode(xxfer);
                    break;
                case 9:
                    ColorMatrixColorFilter matrix3 = new ColorMatrixColorFilter(
                            new float[] { 0, 0, 0, 0, r, 0, 0, 0, 0, g,
                                    0, 0, 0, 0, b, 0, 0, 0, 1, 0 });
                    paint.setColorFilter(matrix3);
                    PorterDuffXfermode pdm3 = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
                    paint.setXfermode(pdm3);
                    break;
                case 15:
                    ColorMatrixColorFilter matrix4 = new ColorMatrixColorFilter(
                            new float[] { 0, 0, 0, 0, r, 0, 0, 0, 0, g,
                                    0, 0, 0, 0, b, 0, 0, 0, 1, 0 });
                    paint.setColorFilter(matrix4);
                    PorterDuffXfermode pdm4 = new PorterDuffXfermode(PorterDuff.Mode.XOR);
                    paint.setXfermode(pdm4);
                    break;
                // Codes without a case clear both the filter and the transfer mode, the same as a
                // null effect.
                default:
                    paint.setColorFilter(null);
                    paint.setXfermode(null);
                    break;
            }
            new PorterDuffXfermode(PorterDuff.Mode.DST);
        }
    }
}
