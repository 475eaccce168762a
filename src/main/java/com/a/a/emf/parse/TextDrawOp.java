/*
 * Draws a string at a state-mapped point using the state's font, alignment, background mode and
 * text colour. Alignment offsets come from the font metrics and the width of the measured text.
 * Unrotated text is drawn at the offset point. Rotated text is drawn at 0,0 under a temporary
 * matrix, which is then restored.
 */
package com.a.a.emf.parse;

import android.graphics.Matrix;
import android.graphics.Paint;

import com.example.drawing.CanvasPainter;

class TextDrawOp extends Command
{
    String text;

    int x;
    int y;

    public TextDrawOp(int x, int y, String text)
    {
        this.x = x;
        this.y = y;
        this.text = text;
    }

    @Override
    public void draw(CanvasPainter painter, DrawState state) {
        // Offsets from the mapped anchor to the baseline start point. They stay 0 for left and
        // baseline alignment.
        float textX = 0.0F; float textY = 0.0F;
        // Saved so that the painter colour can be restored at the end.
        int penColor = painter.paint.getColor();
        TextStyle style = state.getFont();
        // The font must be applied before measuring, otherwise the metrics and width would
        // describe the previous font.
        style.apply(painter, state);
        Paint.FontMetrics fm = painter.getFontMetrics();
        float textWidth = painter.getPaint().measureText(text);
        // Full line height from top to bottom, used as the height of the background box.
        float textHeight = fm.bottom - fm.top;
        float textDown = fm.descent;
        float textUp = -fm.ascent;
        // The low three bits hold horizontal alignment and bits 3 to 7 hold vertical alignment.
        int hAlign = state.getTextAlign() & 0x7;
        int vAlign = state.getTextAlign() & 0xF8;
        // Bit 0 sets the state origin to this point and is then cleared. For example, 7 sets the
        // origin and becomes 6, which centers the text.
        if ((hAlign & 0x1) != 0) {
            state.setOrigin(this.x, this.y);
            hAlign--;
        }
        // 2 shifts the text left by its full width and 6 by half its width. Any other value leaves
        // it at the anchor.
        switch (hAlign) {
            case 2: textX = -textWidth; break;
            case 6: textX = -textWidth / 2.0F; break;
        }
        // 0 moves the baseline down by the ascent so the top of the text touches the anchor. 8
        // moves it up by the descent so the bottom touches it. Other values, such as 24, keep the
        // baseline on the anchor.
        switch (vAlign) {
            case 0: textY = textUp; break;
            case 8: textY = -textDown; break;
        }
        // An angle of exactly zero takes the unrotated branch.
        if (style.getAngle() == 0.0D) {
            if (state.getBackgroundMode() == DrawState.OPAQUE) {
                painter.setColor(state.getBackgroundColor());
                // The box starts one ascent above the baseline and spans the full line height.
                painter.fillRect(state.mapX(this.x) + textX, state.mapY(this.y) + textY - textUp, textWidth, textHeight);
            }
            painter.setColor(state.getTextColor());
            painter.drawText(this.text, state.mapX(this.x) + textX, state.mapY(this.y) + textY);

            if ((style.isUnderlined()) || (style.isStrikethrough())) {
                // Line thickness comes from the font level converted by the state into target
                // height.
                painter.paint.setStrokeWidth(state.toTargetHeight(style.getFontLevel()));
                if (style.isUnderlined()) {
                    // The underline sits half a descent below the baseline.
                    painter.drawLine(state.mapX(this.x) + textX, state.mapY(this.y) + textY + textDown / 2.0F, state.mapX(this.x) + textX + textWidth, textDown / 2.0F + (state.mapY(this.y) + textY));
                }

                if (style.isStrikethrough()) {
                    // The strikethrough sits one third of the ascent above the baseline.
                    painter.drawLine(state.mapX(this.x) + textX, state.mapY(this.y) + textY - textUp / 3.0F, textX + state.mapX(this.x) + textWidth, textY + state.mapY(this.y) - textUp / 3.0F);
                }
            }
        }
        else {
            // The rotated branch offsets by the alignment values, rotates about the baseline
            // start, moves to the mapped anchor, and then applies the painter's existing matrix.
            Matrix save = painter.getMatrix();
            Matrix rotate = new Matrix();
            rotate.postTranslate(textX, textY);
            rotate.postRotate((float)style.getAngle());
            rotate.postTranslate(state.mapX(this.x), state.mapY(this.y));
            // Concatenated last so that the painter's current transform still applies on top of
            // the text placement.
            rotate.postConcat(save);
            painter.setTransform(rotate);

            if (state.getBackgroundMode() == DrawState.OPAQUE) {
                painter.setColor(state.getBackgroundColor());
                painter.fillRect(0.0F, -textUp, textWidth, textHeight);
            }
            painter.setColor(state.getTextColor());
            painter.drawText(text, 0.0F, 0.0F);

            if ((style.isUnderlined()) || (style.isStrikethrough())) {
                painter.getPaint().setStrokeWidth(state.toTargetHeight(style.getFontLevel()));
                if (style.isUnderlined()) {
                    painter.drawLine(0.0F, textDown / 2.0F, textWidth, textDown / 2.0F);
                }

                if (style.isStrikethrough()) {
                    painter.drawLine(0.0F, -textUp / 3.0F, textWidth, -textUp / 3.0F);
                }
            }
            // Restores the matrix that was saved before rotating.
            painter.setTransform(save);
        }
        // Restores the colour the paint had before this command.
        painter.setColor(penColor);
    }
}
