/*
 * Describes a font: size, weight, angle, decorations and an Android typeface looked up by name.
 * apply first brings the painter's text paint in line with the graphics state's colours and mapped
 * height. It then rescales the size for positive heights, sets the typeface and records this
 * object as the current font in graphicsState. applyPaintStyle caches the last background mode and
 * colours it applied, so paint colours are reset only when those change.
 */
package com.a.a.emf.parse;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.example.drawing.CanvasPainter;

public class TextStyle extends BaseRecord {
    public final static int WEIGHT_THIN = 100;
    public final static int WEIGHT_MIN = 100;
    public final static int WEIGHT_NORMAL = 400;
    public final static int WEIGHT_BOLD = 700;
    public final static int WEIGHT_BLACK = 900;
    public final static byte FLAG_MIN = -128;
    public final static byte FLAG_ALL = -1;
    public final static byte FAMILY_DEFAULT = 0;
    public final static byte FAMILY_SANS = 1;
    public final static byte FAMILY_SERIF = 2;
    public final static byte FAMILY_MONO = 3;
    public final static byte FAMILY_CURSIVE = 4;
    public final static byte FAMILY_FANTASY = 5;
    public final static byte FAMILY_SYSTEM = 6;
    public final static byte ALIGN_LEFT = 0;
    public final static byte ALIGN_CENTER = 1;
    public final static byte ALIGN_RIGHT = 2;
    public final static byte MASK_LOW = 15;
    public final static byte FLAG_16 = 16;
    public final static byte FLAG_32 = 32;
    public final static byte STYLE_NORMAL = 0;
    public final static byte STYLE_ITALIC = 1;
    public final static byte STYLE_OBLIQUE = 2;
    public final static byte DECORATION_NONE = 0;
    public final static byte DECORATION_UNDERLINE = 1;
    public final static byte DECORATION_STRIKE = 2;
    public final static byte OFFSET_0 = 0;
    public final static byte OFFSET_1 = 16;
    public final static byte OFFSET_2 = 32;
    public final static byte OFFSET_3 = 48;
    public final static byte OFFSET_4 = 64;
    public final static byte OFFSET_5 = 80;
    public final static byte KIND_NONE = 0;
    public final static byte KIND_FIRST = 1;
    public final static byte KIND_SECOND = 2;
    /**
     * Last background mode and colours written to the paint; they start as mode 1 and opaque
     * black.
     */
    private int backgroundMode = 1;
    private int backgroundColor = -16777216;
    private int foregroundColor = -16777216;
    private int height;
    private int family;
    private int sizeValue;
    private int weight;
    private double angle;
    private boolean bold;
    private String typefaceName;
    private Typeface typeface;
    private boolean underlined;
    private boolean strikethrough;

    public TextStyle(int sizeValue, int angle, int weight, boolean bold, boolean underlined, boolean strikethrough, byte family, String typefaceName) {
        this.sizeValue = sizeValue;
        // A zero size falls back to 12 and the sign is dropped for height, while sizeValue keeps
        // the sign for apply.
        this.height = Math.abs(sizeValue == 0 ? 12 : sizeValue);
        this.weight = weight;
        this.family = family;
        this.typefaceName = typefaceName;
        String _typefaceName = typefaceName.trim();
        // Style 0 is Typeface.NORMAL.
        this.typeface = Typeface.create(_typefaceName, 0);
        boolean foundFont = this.typeface != null;
        this.bold = bold;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        if (!foundFont) {
            int lowBits = family & 15;
            int highBits = family & 240;
            if (_typefaceName.toLowerCase().indexOf("courier") != -1) {
            }
            if (_typefaceName.toLowerCase().indexOf("arial") != -1) {
            }
            if (_typefaceName.toLowerCase().indexOf("times") == -1 && _typefaceName.toLowerCase().indexOf("roman") != -1) {
            }
            if (_typefaceName.toLowerCase().indexOf("symbol") != -1) {
            }
        }
        // The angle is taken in tenths of a degree and negated on conversion to radians: 900
        // becomes -pi/2, which getAngle reports as -90.
        this.angle = -angle / 1800.0d * 3.141592653589793d;
    }

    public void setTypefaceName(String typefaceName) {
        this.typefaceName = typefaceName;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    @Override
    public void apply(CanvasPainter canvasPainter, DrawState graphicsState) {
        applyPaintStyle(canvasPainter, graphicsState);
        Paint.FontMetrics metrics = canvasPainter.getPaint().getFontMetrics();
        // For positive sizes the text size is rescaled so that the ascent-to-descent span, not the
        // em size, equals the requested height. For example, size 20 with a 23-pixel span gives
        // 20*20/23, about 17.4.
        if (this.sizeValue > 0) {
            Paint paint = canvasPainter.getPaint();
            paint.setTextSize((paint.getTextSize() * paint.getTextSize()) / (metrics.descent - metrics.ascent));
        }
        canvasPainter.getPaint().setTypeface(this.typeface);
        graphicsState.setFont(this);
    }

    public void setStrikethrough(boolean strikethrough) {
        this.strikethrough = strikethrough;
    }

    public void setUnderlined(boolean underlined) {
        this.underlined = underlined;
    }

    public void applyPaintStyle(CanvasPainter canvasPainter, DrawState graphicsState) {
        // The cast requires the painter's paint to be a TextPaint.
        TextPaint paint = (TextPaint) canvasPainter.getPaint();
        // Colours are rewritten only when the mode, background colour or text colour differs from
        // the cached values.
        if (!(graphicsState.getBackgroundMode() == this.backgroundMode && graphicsState.getBackgroundColor() == this.backgroundColor && graphicsState.getTextColor() == this.foregroundColor)) {
            this.backgroundMode = graphicsState.getBackgroundMode();
            this.backgroundColor = graphicsState.getBackgroundColor();
            this.foregroundColor = graphicsState.getTextColor();
            if (this.backgroundMode == DrawState.OPAQUE) {
                paint.bgColor = this.backgroundColor;
            } else {
                // Outside opaque mode the background colour is set to opaque black.
                paint.bgColor = -16777216;
            }
            paint.setColor(this.foregroundColor);
        }
        // The text size is updated on every call from the mapped height, made positive.
        paint.setTextSize(new Float(Math.abs(graphicsState.toTargetHeight(this.height))));
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getHeight() {
        return this.height;
    }

    /**
     * Takes radians, unlike the tenths of a degree the constructor takes.
     */
    public void setAngle(double angle) {
        this.angle = angle;
    }

    public double getAngle() {
        return Math.toDegrees(this.angle);
    }

    public boolean isUnderlined() {
        return this.underlined;
    }

    public boolean isStrikethrough() {
        return this.strikethrough;
    }

    /**
     * One level per 14 units of height, starting at 1: heights 0 to 13 give 1, and 28 gives 3.
     */
    public int getFontLevel() {
        return (this.height / 14) + 1;
    }

    public double getRadians() {
        return this.angle;
    }

    public Typeface getTypeface() {
        return this.typeface;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
