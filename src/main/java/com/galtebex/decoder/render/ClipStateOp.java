/*
 * Draws a text string, optionally inside a rectangle that is filled with the background colour,
 * used as a clip, or both. The canvas state is saved before any clipping, the text is drawn
 * through the parent TextOp, and the state is restored afterwards, so the rectangle does not
 * outlive this op.
 */
package com.galtebex.decoder.render;

import android.graphics.Rect;

import com.galtebex.decoder.device.Bounds;
import com.example.drawing.CanvasPainter;

class ClipStateOp extends TextOp {

    /** The clip */
    int clipLeft;
    int clipTop;
    int clipRight;
    int clipBottom;

    /** Our flags */
    int flags;

    /**
     * Text output with an optional opaque or clipping rectangle
     */
    public ClipStateOp(int x, int y, String text, int pf, int left, int top, int right, int bottom ) {
        super( x, y, text );

        this.clipLeft = left;
        this.clipTop = top;
        this.clipRight = right;
        this.clipBottom = bottom;

        this.flags = pf;
    }

    @Override
    public void apply( final CanvasPainter painter, final RenderContext rc ) {
      
        Rect clip = painter.getClipBounds();
        // Every clip set below is undone by restoreToCount at the end.
        int saveCount = painter.canvas.save();

        // With flags 0 the rectangle is neither mapped nor used, and only the text is drawn.
        if ( flags != 0 ) {
            Bounds r = RectOp.mapRect( clipLeft, clipTop, clipRight,clipBottom, rc );

            // Bit 2 clips and paints the area with the context background colour; bit 4 only
            // clips. With both set, the same rectangle is clipped twice.
            if ( ( flags & 2 ) != 0 ) {
                painter.canvas.clipRect( r.toRect() );
                painter.canvas.drawColor( rc.getBackgroundColor() );
            }
            if ( ( flags & 4 ) != 0 ) {
                painter.canvas.clipRect( r.toRect()
                      );
            }
        }

        super.apply( painter, rc );
        painter.canvas.restoreToCount( saveCount );

        // The bounds read before saving are clipped again after the restore.
        if ( clip != null ) {
            painter.canvas.clipRect( clip );
        }
    }
}
