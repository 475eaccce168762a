/*
 * Draws one string at a mapped reference point, using the context's text style, colours,
 * background mode and alignment flags, with optional underline, strike-out and rotation. The
 * painter's paint is swapped for a fresh TextPaint while drawing, and the earlier paint is put
 * back at the end. Alignment becomes pixel offsets px and py. These are added to the mapped point
 * directly, or, when the style is rotated, applied through a matrix before the rotation.
 */
package com.galtebex.decoder.render;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextPaint;

import com.example.drawing.CanvasPainter;

class TextOp extends DrawOp {

    String text;

    int x, y;

    public TextOp(int x, int y, String text) {
        super();
        this.x = x;
        this.y = y;
        this.text = text;
    }

    @Override
    public void apply(CanvasPainter painter, RenderContext renderContext) {
        // Offsets from the mapped reference point; both stay 0 for left alignment with y on the
        // baseline.
        float px = 0.0f, py = 0.0f;

        TextStyle style = renderContext.getTextStyle();

        // text is drawn with a paint of its own, so the pen keeps its colour and style
        Paint pen = painter.getPaint();
        painter.setPaint(new TextPaint());
        style.apply(painter, renderContext);

        Paint.FontMetrics metrics = painter.getFontMetrics();

        float tw = painter.getPaint().measureText(text);
        float th = metrics.bottom - metrics.top;
        float descent = metrics.descent;
        float ascent = metrics.ascent;

        // low bits hold the horizontal alignment, the rest the vertical one
        int hAlign = renderContext.getTextAlign() & 7;
        // For example, align 7 gives hAlign 7 and vAlign 0. Bit 0 then moves the position and
        // leaves 6, so a 40-pixel-wide string gets px = -20.
        int vAlign = renderContext.getTextAlign() & 0xf8;

        // bit 0 requests an update of the current position
        if ((hAlign & 1) != 0) {
            renderContext.moveTo(x, y);
            hAlign--;
        }

        switch (hAlign) {
            case 0:
                // nothing to do here
                break;
            case 2: // right
                px = -tw;
                break;
            case 6: // center
                px = -tw / 2f;
                break;
        }

        // Values other than 0 and 8 leave py at 0, so y is taken as the baseline.
        switch (vAlign) {
            case 0: // top: the baseline lies one ascent below y
                py = -ascent;
                break;
            case 8: // bottom
                py = -descent;
                break;
        }

        if (style.getRotation() == 0.0) {
            // background mode 2 draws an opaque background box
            if (renderContext.getBackgroundMode() == 2) {
                painter.setColor(renderContext.getBackgroundColor());
                // Ascent is negative, so the box starts at the top of the glyphs and spans the
                // full bottom-minus-top height.
                painter.fillRect(renderContext.mapX(x) + px, renderContext.mapY(y) + py + ascent, tw, th);
            }

            painter.setColor(renderContext.getTextColor());
            painter.drawText(text, renderContext.mapX(x) + px, renderContext.mapY(y) + py);

            if (style.isUnderline() || style.isStrikeOut()) {
                // Line thickness is the style's line width scaled vertically. The underline runs
                // half a descent below the baseline, and the strike-out a third of the ascent
                // above it.
                painter.paint.setStrokeWidth(renderContext.scaleY(style.getLineWidth()));

                if (style.isUnderline()) {
                    painter.drawLine(renderContext.mapX(x) + px, renderContext.mapY(y) + py + descent / 2f, renderContext.mapX(x) + px + tw, renderContext.mapY(y) + py + descent / 2f);
                }

                if (style.isStrikeOut()) {
                    painter.drawLine(renderContext.mapX(x) + px, renderContext.mapY(y) + py + ascent / 3f, renderContext.mapX(x) + px + tw, renderContext.mapY(y) + py + ascent / 3f);
                }
            }
        } else {
            // aligned at the origin, turned, then moved to the reference point
            Matrix t = new Matrix();
            // Post-concatenation applies these in order: the alignment offset, rotation about the
            // origin, then the move to the mapped point, so the text turns about its reference
            // point.
            t.postTranslate(px, py);
            t.postRotate((float) style.getRotation());
            t.postTranslate(renderContext.mapX(x), renderContext.mapY(y));

            // Saved and restored around the drawing so the matrix does not carry over to later
            // operations.
            painter.canvas.save();
            painter.canvas.concat(t);

            if (renderContext.getBackgroundMode() == 2) {
                painter.setColor(renderContext.getBackgroundColor());
                painter.fillRect(0, ascent, tw, th);
            }

            painter.setColor(renderContext.getTextColor());
            painter.drawText(text, 0f, 0f);

            if (style.isUnderline() || style.isStrikeOut()) {
                painter.getPaint().setStrokeWidth(renderContext.scaleY(style.getLineWidth()));

                if (style.isUnderline()) {
                    painter.drawLine(0, descent / 2f, tw, descent / 2f);
                }

                if (style.isStrikeOut()) {
                    painter.drawLine(0, ascent / 3f, tw, ascent / 3f);
                }
            }

            painter.canvas.restore();
        }
        painter.setPaint(pen);
    }

}
