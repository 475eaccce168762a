/*
 * Cuts the op's current rectangle out of the canvas clip, then stores the new clip in the render
 * context.
 */
package com.galtebex.decoder.render;

import android.graphics.Region;

import com.galtebex.decoder.device.Bounds;
import com.example.drawing.CanvasPainter;

/**
 * Cuts a rectangle out of the clip (EXCLUDECLIPRECT); the twin of ClipOp.
 */
class ExcludeClipOp extends RectOp {

    public ExcludeClipOp(int left, int top, int right, int bottom) {
        super(left, top, right, bottom);
    }

    @Override
    public void apply(CanvasPainter painter, RenderContext renderContext) {
        Bounds r = currentRect(renderContext);
        painter.canvas.clipRect(r.toRect(), Region.Op.DIFFERENCE);
        // Only the bounding box of the clip is stored, so a hole cut from its middle is not
        // reflected in the context.
        renderContext.setClipRegion(new Region(painter.canvas.getClipBounds()));
    }
}
