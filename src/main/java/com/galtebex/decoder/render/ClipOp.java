/*
 * Clips the canvas to this operation's rectangle, as rescaled by the render context, and records
 * the resulting clip in the context.
 */
package com.galtebex.decoder.render;

import android.graphics.Region;

import com.galtebex.decoder.device.Bounds;
import com.example.drawing.CanvasPainter;

class ClipOp extends RectOp {

    public ClipOp(int top, int left, int right, int bottom) {
        super(top, left, right, bottom);
    }

    @Override
    public void apply(CanvasPainter painter, RenderContext renderContext) {
        Bounds promoteRect = currentRect(renderContext);

        painter.canvas.clipRect(promoteRect.toRect(), Region.Op.INTERSECT);

        // The stored region comes from the canvas's clip bounds after the intersection, so it also
        // reflects any earlier clip.
        renderContext.setClipRegion(new Region(painter.canvas.getClipBounds()));
    }

}
