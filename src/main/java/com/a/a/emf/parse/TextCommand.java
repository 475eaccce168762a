package com.a.a.emf.parse;

import android.graphics.Rect;

import com.example.drawing.Bounds;
import com.example.drawing.CanvasPainter;

/**
 * Writes text to the canvas. This is often written to the clipping rectangle
 * represented here. It should also be known that this can be opaque
 */
public class TextCommand extends TextDrawOp {

  int left;
  int top;
  int right;
  int bottom;
  int clipMode;

  public TextCommand(int len, int type, String text, int clipMode, int left, int top,
      int right, int bottom) {
    super(len, type, text);
    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;
    this.clipMode = clipMode;
  }

  @Override
  public void draw(CanvasPainter dc, DrawState state) {
    // The restore after the text ends any clip set below, so the clip applies to this text only.
    dc.canvas.save();

    if (clipMode != 0) {
      Bounds shape = RectOp.scaledRect(left, top, right, bottom, state);

      // Bit 0x2 fills the scaled rectangle with the background colour before the text is drawn,
      // and bit 0x4 only clips. Either bit keeps the text inside the rectangle.
      if ((clipMode & 0x2) != 0) {
        dc.canvas.clipRect(shape.toRect());
        dc.canvas.drawColor(state.getBackgroundColor());
      }
      if ((clipMode & 0x4) != 0) {
        dc.canvas.clipRect(shape.toRect());
      }
    }

    super.draw(dc, state);
    dc.canvas.restore();
  }
}
