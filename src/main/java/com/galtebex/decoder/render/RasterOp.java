/*
 * Fills a mapped rectangle according to a raster code: solid black, solid white or the brush
 * colour for three fixed codes, nothing for PATPAINT, and otherwise a painter fill under a
 * temporary effect. DrawBitmapOp extends it for the codes that need no source bitmap.
 */
package com.galtebex.decoder.render;

import com.galtebex.decoder.device.Bounds;
import com.a.a.emf.parse.Effect;
import com.example.drawing.CanvasPainter;

/**
 * Draws a rectangle using a raster opcode
 */
class RasterOp extends RectOp {

    /** The op */
    int code;


    /**
     * Right and bottom get an extra 1 that makeRect takes off again: left 10 and width 5 give
     * right 16, and, if the context maps coordinates unchanged, a width of 5.
     */
    public RasterOp(int left, int top, int width, int height, int code ) {
        super(left,  top, left+width + 1, top + height + 1 );
        this.code = code;
    }

    @Override
    public void apply( final CanvasPainter painter, final RenderContext rc ) {

        Bounds r = currentRect( rc );

        // PATCOPY fills with the brush colour: the brush is applied first so secondaryPaint
        // carries its colour, and drawColor covers exactly the clipped rectangle.
        if ( code == 15728673 ) {
            // PATCOPY
            rc.getBrush().apply( painter, rc );
            // Save and restore keep the temporary clip from affecting later ops.
            painter.canvas.save();
            painter.canvas.clipRect( r.x, r.y, r.x + r.width, r.y
                    + r.height );
            // Uses the brush colour the brush has just set.
            painter.canvas.drawColor( painter.secondaryPaint.getColor() );
            painter.canvas.restore();

        } else if ( code == 66 ) {
            // BLACKNESS
            painter.canvas.save();
            painter.canvas.clipRect( r.x, r.y, r.x + r.width, r.y
                    + r.height );
            painter.canvas.drawColor( 0xff000000 );
            painter.canvas.restore();

        } else if ( code == 16711778 ) {
            // WHITENESS
            painter.canvas.save();
            painter.canvas.clipRect( r.x, r.y, r.x + r.width, r.y
                    + r.height );
            painter.canvas.drawColor( 0xffffffff );
            painter.canvas.restore();

        } else if ( code == 16452105 ) {
            // PATPAINT is not drawn
            
            
        } else {

            // The remaining codes fill through painter.fillRect under a temporary effect. Codes
            // with no branch below fill with the current effect, and the old effect is put back
            // afterwards.
            Effect oldEffect = painter.getEffect();

            if ( code == 5570569 ) {
                // DSTINVERT
                painter.applyEffect( new OpCode( OpCode.NOT ) );

            } else if ( code == 5898313 ) {
                // PATINVERT
                rc.getBrush().apply( painter, rc );
                // PATINVERT applies the brush first, then fills with the XOR_PEN effect.
                painter.applyEffect( new OpCode( OpCode.XOR_PEN ) );

            }

            painter.fillRect( r.x, r.y, r.width, r.height );

            painter.applyEffect( oldEffect );
        }
    }
}
