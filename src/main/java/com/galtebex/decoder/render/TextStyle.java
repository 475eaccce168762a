package com.galtebex.decoder.render;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.example.drawing.CanvasPainter;

/**
 * A font: when applied it sets the typeface, size and decorations of the painter's paint, and
 * becomes the font text is drawn with.
 */
public class TextStyle extends Command {

    int height;

    /** Escapement, in degrees clockwise on the device */
    double rotation;

    boolean underline;

    boolean strikeOut;

    Typeface typeface;

    public TextStyle(int height, int escapement, int weight, boolean italic, boolean underline,
            boolean strikeOut, String faceName) {
        // A height of 0 asks for a default size, so 12 logical units are used.
        this.height = height == 0 ? 12 : height;
        // escapement is in tenths of a degree counterclockwise
        this.rotation = -escapement / 10.0;
        this.underline = underline;
        this.strikeOut = strikeOut;
        // Weights of 600 and above count as bold, e.g. 700 is bold and 400 is regular.
        int style = (weight >= 600 ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0);
        this.typeface = Typeface.create(faceName.trim(), style);
    }

    @Override
    public void apply(final CanvasPainter painter, final RenderContext rc) {
        Paint paint = painter.getPaint();
        paint.setTypeface(typeface);
        paint.setAntiAlias(true);
        // abs because a negative height is still a size, and the scaled value can come back
        // negative.
        float size = Math.abs(rc.scaleY(height));
        paint.setTextSize(size);
        if (height > 0 && size > 0) {
            // a positive height is the cell height (ascent + descent), not the character size
            Paint.FontMetrics m = paint.getFontMetrics();
            // The size is rescaled so the cell, not the glyphs, fills the height, e.g. size 20
            // with a cell of 25 gives 20 * 20 / 25 = 16.
            paint.setTextSize(size * size / (m.descent - m.ascent));
        }
        rc.setTextStyle(this);
    }

    public double getRotation() {
        return rotation;
    }

    public boolean isUnderline() {
        return underline;
    }

    public boolean isStrikeOut() {
        return strikeOut;
    }

    /**
     * The width of underline and strike-out lines, in logical units.
     */
    public int getLineWidth() {
        // e.g. height 28 gives 3; the +1 keeps lines at least one unit wide for small fonts.
        return Math.abs(height) / 14 + 1;
    }
}
