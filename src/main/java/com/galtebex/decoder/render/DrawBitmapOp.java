/*
 * Draws a region of a decoded bitmap into a destination rectangle under a raster code. The
 * constructor precomputes the right and bottom edges of both rectangles. apply maps the
 * destination through the context, then hands codes that use no source to RasterOp, copies
 * directly for SRCCOPY, or wraps the copy in a temporary OpCode effect. Non-paletted sources are
 * decoded at construction; paletted ones wait for the context colours at the first apply.
 */
package com.galtebex.decoder.render;

import android.graphics.Bitmap;

import com.a.a.emf.parse.Effect;
import com.example.drawing.CanvasPainter;

class DrawBitmapOp extends RasterOp {

    /** The flags */
    int flags;

    /** The bitmap */
    BitmapDecoder source;

    /** The destination rectangle */
    int dstLeft;
    int dstTop;
    int dstRight;
    int dstBottom;

    /** The source rectangle */
    int srcX;
    int srcY;
    int srcBottom;
    int srcRight;

    /** The opcode */
    int code;

    /** The decoded bitmap for drawing */
    Bitmap bitmap;

    /** Set when source and destination have the same size */
    boolean unstretched;


    public DrawBitmapOp(int flags,
             int srcX,  int srcY,
             int srcW, int srcH,
            int dstX,  int dstY,
           int dstW,  int dstH,
           int code, BitmapDecoder obj) {
        super(dstX, dstY, dstW,  dstH, code);
        this.flags = flags;
        this.srcX=srcX;
        this.srcY=srcY;
        // Source edges are exclusive ends: srcX 0 with srcW 10 gives srcRight 10.
        this.srcRight=srcX+srcW;
        this.srcBottom=srcY+srcH;
        this.dstLeft=dstX;
        this.dstTop = dstY;
        // The destination gets an extra 1, matching the RasterOp constructor, so x 0 with width 10
        // gives dstRight 11.
        this.dstRight = dstX + dstW + 1;
        this.dstBottom = dstY + dstH + 1;
        this.code=code;
        this.source = obj;
        // A non-paletted bitmap does not depend on the context colours, so it is decoded once here
        // with black and white.
        if (!obj.isPaletted()) {
            this.bitmap = obj.getBitmap( 0xff000000,0xffffffff );
        }
        this.unstretched = false;

    }


    public DrawBitmapOp(int flags,
						int srcX, int srcY,
						int dstX, int dstY,
						int width, int height, int code, BitmapDecoder obj) {
         // Copies at the same width and height; unstretched is set after the delegated
         // constructor, which sets it false.
         this( flags, srcX, srcY, width, height, dstX, dstY, width, height, code, obj);
         this.unstretched = true;
    }



    @Override
    public void apply( final CanvasPainter painter, final RenderContext rc ) {
        // Paletted sources are decoded with the current foreground and background colours on the
        // first apply, and that bitmap is kept for later applies.
        if ( bitmap == null ) {
            bitmap = source.getBitmap( rc.getForegroundColor(), rc.getBackgroundColor() );
        }

        final int l = rc.mapX( dstLeft );
        final int t = rc.mapY( dstTop );
        final int r = rc.mapX( dstRight );
        final int m = rc.mapY( dstBottom );

        // Codes 66, 5570569, 5898313, 15728673, 16452105 and 16711778 go to RasterOp.apply, which
        // uses the RectOp edges given to the super constructor.
        switch (code) {
            case 66://BLACKNESS
            case 5570569://DSTINVERT
            case 5898313://PATINVERT
            case 15728673://PATCOPY
            case 16452105://PATPAINT
            case 16711778://WHITENESS
                super.apply( painter, rc ); //rectangle
                break;

            case 0x00cc0020://SRCCOPY
                painter.drawBitmapRegion( bitmap, l, t, r, m, srcX, srcY, srcRight, srcBottom);
                break;

            default:
                // The painter's effect is saved so the raster effect set here applies only to this
                // one copy.
                Effect oldEffect2 = painter.getEffect();
                // A code not listed here draws with whatever effect is already on the painter.
                switch (code) {
                    case 1114278://NOTSRCERASE
                        painter.applyEffect( new OpCode( OpCode.NOT_MERGE_PEN ) );
                        break;
                    case 3342344://NOTSRCCOPY
                        painter.applyEffect( new OpCode( OpCode.NOT_COPY_PEN ) );
                        break;
                    case 4457256://SRCERASE
                        painter.applyEffect( new OpCode( OpCode.MASK_PEN_NOT ) );
                        break;
                    case 6684742://SRCINVERT
                        painter.applyEffect( new OpCode( OpCode.XOR_PEN ) );
                        break;
                    case 8913094://SRCAND
                        painter.applyEffect( new OpCode( OpCode.MASK_PEN ) );
                        break;
                    case 12255782://MERGEPAINT
                        painter.applyEffect( new OpCode( OpCode.MERGE_NOT_PEN ) );
                        break;
                    case 15597702://SRCPAINT
                        painter.applyEffect( new OpCode( OpCode.MERGE_PEN ) );
                        break;
                }
                painter.drawBitmapRegion( bitmap, l, t, r, m, srcX, srcY, srcRight, srcBottom);
                painter.applyEffect( oldEffect2 );
                break;
        }
    }
}
