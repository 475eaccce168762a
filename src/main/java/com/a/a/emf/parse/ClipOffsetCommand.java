/*
 * Shifts the current clip rectangle by the stored offset, mapped through mapX and mapY, and
 * replaces the clip with the result; nothing happens when the painter reports no clip bounds.
 */
package com.a.a.emf.parse;

import android.graphics.Rect;
import android.graphics.Region;

import com.example.drawing.CanvasPainter;

class ClipOffsetCommand extends Command {
    int x;
    int y;

    public ClipOffsetCommand(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public void draw(CanvasPainter canvasPainter, DrawState graphicsState) {
        Rect clipBounds = canvasPainter.getClipBounds();
        if (clipBounds != null) {
            int offX = graphicsState.mapX(this.x);
            int offY = graphicsState.mapY(this.y);
            Rect rect = new Rect(clipBounds.left + offX, clipBounds.top + offY, offX + clipBounds.right, clipBounds.bottom + offY);
            // REPLACE discards the previous clip rather than intersecting with it.
            canvasPainter.canvas.clipRect(rect, Region.Op.REPLACE);
        }
    }
}
