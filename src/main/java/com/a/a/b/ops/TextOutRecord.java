/*
 * Reads a text output record and draws its string: bounds, graphics mode, scales, reference point,
 * character count, options, clip rectangle and optional per-character advances. Drawing applies
 * the clip and background options, sets the font from the draw state and shifts the baseline for
 * the text alignment. It then paints background, text and any underline or strikethrough, directly
 * or through a rotated matrix when the font has an angle. Canvas state and the pen colour are
 * restored at the end.
 */
package com.a.a.b.ops;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.example.drawing.Bounds;
import com.example.drawing.CanvasPainter;
import com.a.a.emf.parse.Command;
import com.a.a.emf.parse.DataReader;
import com.a.a.emf.parse.DrawState;
import com.a.a.emf.parse.RectOp;
import com.a.a.emf.parse.TextStyle;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class TextOutRecord extends Command {
    int x;
    int y;
    String text;
    int dxCount;
    int textLength;
    int optionsOffset;
    int options;
    Rect bounds;
    Rect clipRect;
    int graphicsMode;
    int exScale;
    int eyScale;
    int[] dx;
    public static final int TA_LEFT = 0x01;
    public static final int TA_RIGHT = 0x02;

    public TextOutRecord(DataReader reader) throws IOException {

        this.bounds = new Rect(reader.readInt(), reader.readInt(),
                reader.readInt(), reader.readInt());

        this.graphicsMode = reader.readInt();

        this.exScale = reader.readInt();

        this.eyScale = reader.readInt();

        this.x = reader.readInt();

        this.y = reader.readInt();

        this.textLength = reader.readInt();


        // With no characters, the rest of the record is not read and draw does nothing.
        if (this.textLength > 0) {
            this.optionsOffset = reader.readInt();

            this.options = reader.readInt();

            this.clipRect = new Rect(reader.readInt(), reader.readInt(),
                    reader.readInt(), reader.readInt());


            this.dxCount = reader.readInt();

            // skip whatever lies between the fixed part and the string
            if (this.optionsOffset - 76 > 0)
                reader.skip(this.optionsOffset - 76);

            // charSize() sets both the byte count and the decoding: 1 byte per character decodes
            // as ISO-8859-1 and 2 as UTF-16LE. For example, 5 characters read 5 or 10 bytes.
            byte[] buf = new byte[textLength * charSize()];
            reader.read(buf);
            this.text = charSize() == 2 ? new String(buf, StandardCharsets.UTF_16LE) : new String(buf, StandardCharsets.ISO_8859_1);


            if (this.dxCount > 0) {

                // Skips forward by dxCount minus optionsOffset and the string's byte length, then
                // reads one advance per character, with textLength rather than dxCount as the
                // count.
                reader.skip(this.dxCount - this.optionsOffset - buf.length);

                this.dx = new int[textLength];

                for (int i = 0; i < this.textLength; i++) {
                    this.dx[i] = reader.readInt();
                }
            }


        }

    }

    /** Bytes per character of the record's string. */
    protected int charSize() {
        return 1;
    }

    @Override
    public void draw(CanvasPainter painter, DrawState state) {
        if (this.textLength > 0) {

            // Saving here lets the restore at the end drop any clip set by the options.
            painter.canvas.save();
            // text is drawn with the pen paint in the text colour; the pen keeps its own colour
            int penColor = painter.paint.getColor();

            if (this.options != 0) {

                Bounds clipRect = RectOp.scaledRect(this.clipRect.left, this.clipRect.top, this.clipRect.right, this.clipRect.bottom, state);

                // Bit 0x02 clips and fills the clip area with the background colour; bit 0x04 only
                // clips. Both use the clip rectangle scaled through the draw state.
                if ((options & 2) != 0) {
                    painter.canvas.clipRect(clipRect.toRect());
                    painter.canvas.drawColor(state.getBackgroundColor());
                }
                if ((options & 4) != 0) {
                    painter.canvas.clipRect(clipRect.toRect());
                }
            }

            float x_off = 0;
            float y_off = 0;

            TextStyle textStyle = state.getFont();

            textStyle.apply(painter, state);

            Paint.FontMetrics metrics = painter.getFontMetrics();

            float textLen = painter.getPaint().measureText(text);

            float textHeight = metrics.bottom - metrics.top;

            float descent = metrics.descent;

            float ascent = -metrics.ascent;

            // The low three bits hold horizontal alignment and the rest vertical alignment; for
            // example, 0x1E splits into 6 and 0x18.
            int textHAlign = state.getTextAlign() & 0x07;

            int textVAlign = state.getTextAlign() & 0xF8;

            // When bit 0x01 is set, the origin moves to the unmapped reference point and the bit
            // is cleared, so the switch below sees only the remaining bits; for example, 7 becomes
            // 6 and centres the text.
            if ((textHAlign & TA_LEFT) != 0) {
                state.setOrigin(x, y);
                textHAlign--;
            }

            // Value 2 right-aligns by shifting left the whole measured width, and 6 centres by
            // shifting half of it. Any other value leaves the text starting at x.
            switch (textHAlign) {
                case 2:
                    x_off = -textLen;
                    break;
                case 2 + 4:
                    x_off = -textLen / 2;
                    break;
            }

            // Value 0 moves the baseline down by the ascent so that y marks the top of the text,
            // and 8 lifts it by the descent so that y marks the bottom. Other values, such as
            // 0x18, draw on the baseline at y. For example, ascent 10 and descent 3 put the
            // baseline at y+10 or y-3.
            switch (textVAlign) {
                case 0:
                    y_off = ascent;
                    break;
                case 8:
                    y_off = -descent;
                    break;

            }

            if (textStyle.getAngle() == 0) {

                if (state.getBackgroundMode() == DrawState.OPAQUE) {
                    painter.setColor(state.getBackgroundColor());
                    // The background box starts at the top of the font, ascent above the baseline,
                    // and spans the metric height from top to bottom.
                    painter.fillRect(state.mapX(x) + x_off, state.mapY(y) + y_off - ascent, textLen, textHeight);
                }

                painter.setColor(state.getTextColor());

                painter.drawText(text, state.mapX(x) + x_off, state.mapY(y) + y_off);

                if (textStyle.isUnderlined() || textStyle.isStrikethrough()) {
                    // The underline sits half the descent below the baseline and the strikethrough
                    // a third of the ascent above it; both span the measured width.
                    painter.paint.setStrokeWidth(state.toTargetHeight(textStyle.getFontLevel()));
                    if (textStyle.isUnderlined()) {
                        painter.drawLine(state.mapX(x) + x_off, state.mapY(y) + y_off + descent / 2, state.mapX(x) + x_off + textLen, state.mapY(y) + y_off + descent / 2);
                    }
                    if (textStyle.isStrikethrough()) {
                        painter.drawLine(state.mapX(x) + x_off, state.mapY(y) + y_off - ascent / 3, state.mapX(x) + x_off + textLen, state.mapY(y) + y_off - ascent / 3);
                    }
                }

            } else {

                Matrix matrix = painter.getMatrix();


                Matrix matrix2 = new Matrix();

                // Transforms apply in post order: shift for alignment, rotate about the reference
                // point, move to the mapped point, then the existing matrix. Drawing at (0,0)
                // therefore lands on the aligned, rotated text.
                matrix2.postTranslate(x_off, y_off);

                matrix2.postRotate((float) textStyle.getAngle());

                matrix2.postTranslate(state.mapX(x), state.mapY(y));

                matrix2.postConcat(matrix);
                painter.setTransform(matrix2);

                if (state.getBackgroundMode() == DrawState.OPAQUE) {

                    painter.setColor(state.getBackgroundColor());
                    painter.fillRect(0, -ascent, textLen, textHeight);
                }

                painter.setColor(state.getTextColor());

                painter.drawText(text, 0, 0);

                if (textStyle.isUnderlined() || textStyle.isStrikethrough()) {
                    painter.getPaint().setStrokeWidth(state.toTargetHeight(textStyle.getFontLevel()));
                    if (textStyle.isUnderlined()) {
                        painter.drawLine(0, descent / 2, textLen, descent / 2);
                    }
                    if (textStyle.isStrikethrough()) {
                        painter.drawLine(0, -ascent / 3, textLen, -ascent / 3);
                    }

                }

                // Putting back the saved matrix keeps the rotation from reaching later drawing.
                painter.setTransform(matrix);

            }


            painter.canvas.restore();
            // Restored separately, since canvas.save() covers only matrix and clip, not paint
            // colour.
            painter.setColor(penColor);
        }

    }
}
