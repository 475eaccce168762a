package com.galtebex.decoder.render;

import android.graphics.Rect;
import android.graphics.Region;

import com.example.drawing.CanvasPainter;

class ClipOffsetOp extends DrawOp {

    /** The x offset */
    int x;

    /** The y offset */
    int y;

    /**
     * Sets the clipping offset
     */
    public ClipOffsetOp(int p,  int q) {
        this.x = p;
        this.y = q;
    }

    @Override
    public void apply( final CanvasPainter painter, final RenderContext rc) {
        Rect clip = painter.getClipBounds();

        if ( clip != null ) {

            final int offsetX = rc.mapX( x );
            final int offsetY = rc.mapY( y );

            // Moves the existing clip by the mapped offset and applies it in place of the old one.
            clip = new Rect( clip.left + offsetX, clip.top  + offsetY,
                    clip.right + offsetX, clip.bottom + offsetY );

            painter.canvas.clipRect( clip, Region.Op.REPLACE );
        }
    }

}
