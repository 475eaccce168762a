/*
 * Reads a text record from a DataReader and, when drawn, chooses the string, a clip rectangle and
 * the start point, then hands them to a new TextCommand for drawing. The string bytes are decoded
 * as ISO-8859-1 when read and may be reinterpreted as UTF-8 at draw time.
 */
package com.a.a.emf.parse;

import android.graphics.Rect;

import com.example.drawing.CanvasPainter;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class TextOp extends Command
{
    Rect clipRect;
    int textHeight;
    int textWidth;
    int x;
    int y;
    int textCount;
    int textPosMode;
    int textOptions;
    String text;

    /**
     * x, y and the count are always read. The remaining fields are read only when the count is
     * positive.
     */
    public TextOp(DataReader is, int recordSize)
            throws IOException
    {
        this.x = is.readInt();
        this.y = is.readInt();
        this.textCount = is.readInt();

        if (this.textCount > 0) {
          this.textOptions = is.readInt();
          this.textPosMode = is.readInt();
          this.textWidth = is.readInt();
          this.textHeight = is.readInt();
          this.clipRect = new Rect(is.readInt(), is.readInt(), is.readInt(), is.readInt());

          // Everything past the first 52 bytes of the record is taken as string bytes.
          int bytesAsString = recordSize - 52;
          if (bytesAsString > 0) {
            byte[] stringBytes = new byte[bytesAsString];
            is.read(stringBytes);
            // ISO-8859-1 maps each byte to one char, so the bytes can be recovered later with
            // getBytes.
            this.text = new String(stringBytes, java.nio.charset.StandardCharsets.ISO_8859_1);
          }
        }
    }

    @Override
    public void draw(CanvasPainter painter, DrawState state) {
        if (this.textCount > 0) {
            String text = null;
            // With textOptions of exactly 4096, the stored string is used as it is. Otherwise its
            // bytes are reinterpreted as UTF-8.
            boolean unicode = this.textOptions == 4096;
            if(unicode) {
                text = this.text;
            }else {
                try {
                    // If decoding throws, the stack trace is printed and text stays null.
                    text = new String(this.text.getBytes(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            Rect clip = new Rect();
            // The clip rectangle is used only when textOptions equals 512 exactly. Any other value
            // gives an empty clip.
            if (512 == this.textOptions) {
                clip.left = clipRect.left;
                clip.top = clipRect.top;
                clip.right = clipRect.right;
                clip.bottom = clipRect.bottom;
            }
            else {
                // Clears bit 2 (value 4) in the field itself, so the cleared value persists across
                // later draws.
                this.textOptions &= -5;
                clip.setEmpty();
            }
            // Position mode 1 draws at the stored x and y. Any other mode draws at 0,0.
            if (1 == this.textPosMode) {
                new TextCommand(this.x, this.y, text, this.textOptions, clip.left, clip.top, clip.right, clip.bottom).draw(painter, state);
            }
            else {
                new TextCommand(0, 0, text,
                        this.textOptions,
                        clip.left, clip.top, clip.right, clip.bottom).draw(painter, state);
            }
        }
    }
}
