/*
 * Creates the painter's ARGB_8888 target bitmap and sets the context's window and viewport extents
 * so metafile coordinates map onto it. Images larger than the MetafileConstants limits are shrunk
 * to fit.
 */
package com.galtebex.decoder.render;

import android.graphics.Bitmap;

import com.galtebex.api.MetafileConstants;
import com.example.drawing.CanvasPainter;

class CreateBitmapOp extends DrawOp {

    /** The width */
    int width;

    /** The height */
    int height;

    /**
     * Create the target bitmap of the given size
     */
    public CreateBitmapOp( final int width, final int height) {

        this.width = width;
        this.height = height;
    }

    @Override
    public void apply( final CanvasPainter painter, final RenderContext rc ) {

        // Extents may be negative; only the bitmap size uses their magnitude, while the extents
        // keep the sign.
        int w = Math.abs( width );
        int h = Math.abs( height );

        if ( h > MetafileConstants.MAX_HEIGHT || w > MetafileConstants.MAX_WIDTH ) {
            // Scale both axes by the same factor so the image fits the limits
            float scaleY = ( MetafileConstants.MAX_HEIGHT + 0.0f ) / ( h + 0.0f );
            float scaleX = ( MetafileConstants.MAX_WIDTH + 0.0f ) / ( w + 0.0f );
            // One factor for both axes keeps the aspect ratio: 640 by 480 gives scaleX 0.5 and
            // scaleY 1, so scale 0.5, a 320 by 240 bitmap and a viewport extent of 320 by 240.
            float scale = Math.min( scaleX, scaleY );
            painter.setBitmap( Bitmap.createBitmap( (int) ( w * scale ),
                    (int) ( h * scale ), Bitmap.Config.ARGB_8888) );
                scaleY = scale;
                scaleX = scale;
            rc.setWindowExtent( width, height );
            rc.setViewportExtent( (int) ( scaleX * width ),
                    (int) ( scaleY * height ) );
        } else {
            // Within the limits, the window and viewport extents are equal.
            painter.setBitmap( Bitmap.createBitmap( w, h, Bitmap.Config.ARGB_8888) );

            rc.setWindowExtent( width, height );
            rc.setViewportExtent( width, height );
        }
    }
}
