package com.galtebex.decoder.render;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextPaint;

import com.example.drawing.CanvasPainter;

/**
 * A brush: when applied it becomes the painter's fill paint (secondaryPaint).
 */
public class BrushOp extends Command {

    public final static int STYLE_SOLID = 0;

    public final static int STYLE_NULL = 1;

    public final static int STYLE_HATCHED = 2;

    int style;

    int color;

    int hatch;

    public BrushOp(int style, int color, int hatch) {
        this.style = style;
        this.color = color;
        this.hatch = hatch;
    }

    @Override
    public void apply(final CanvasPainter painter, final RenderContext rc) {
        TextPaint paint = new TextPaint();
        paint.setColor(color);
        // setAlpha has to come after setColor, which sets the alpha as well.
        if (style == STYLE_NULL) {
            // a hollow brush fills nothing
            paint.setAlpha(0);
        } else if (style == STYLE_HATCHED) {
            paint.setShader(new BitmapShader(hatchTile(rc), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }
        paint.setStyle(Paint.Style.FILL);
        painter.secondaryPaint = paint;
        // Recorded so RESTOREDC can apply this brush again.
        rc.setBrush(this);
    }

    /**
     * An 8x8 tile of the hatch: 0 horizontal, 1 vertical, 2 and 3 diagonals, 4 cross, 5 diagonal
     * cross. The gaps show the background colour in opaque mode and stay clear otherwise.
     */
    private Bitmap hatchTile(RenderContext rc) {
        // A new ARGB_8888 bitmap starts fully transparent, which is what non-opaque mode leaves in
        // the gaps.
        Bitmap tile = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(tile);
        if (rc.getBackgroundMode() == RenderContext.OPAQUE) {
            c.drawColor(rc.getBackgroundColor());
        }
        Paint p = new Paint();
        p.setColor(color);
        // Hatch values outside 0 to 5 draw no line, leaving only the background.
        if (hatch == 0 || hatch == 4) c.drawLine(0, 3, 8, 3, p);
        if (hatch == 1 || hatch == 4) c.drawLine(3, 0, 3, 8, p);
        if (hatch == 2 || hatch == 5) c.drawLine(0, 0, 8, 8, p);
        if (hatch == 3 || hatch == 5) c.drawLine(0, 7, 7, 0, p);
        return tile;
    }
}
