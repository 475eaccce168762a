package com.a.a.emf.parse;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.example.drawing.CanvasPainter;

import java.io.IOException;

/**
 * Draws a bitmap on the canvas
 * 
 */
public class BitmapOp2 extends Command {
    Rect        bounds;
    int         left;
    int         top;
    int         srcLeft;
    int         srcTop;
    int         width;
    int         height;

    int         stretchMode;
    int         srcWidth;
    int         reserved;
    int         srcHeight;
    int         bitsPerPixel;
    int         colorUsage;

    int         rasterOp;

    BitmapImage bitmap;

    /**
     * @param edr
     *            the DataReader containing the byte stream
     * @param bytesRemaining
     *            the number of bytes which remain, for storing the bitmap
     * @throws IOException
     */
    public BitmapOp2 (DataReader edr, int bytesRemaining) throws IOException {
	this.bounds = new Rect(edr.readInt(), edr.readInt(), edr.readInt(),
		edr.readInt());

	this.left = edr.readInt();
	this.top = edr.readInt();

	this.srcLeft = edr.readInt();
	this.srcTop = edr.readInt();
	this.width = edr.readInt();
	this.height = edr.readInt();

	this.stretchMode = edr.readInt();
	this.srcWidth = edr.readInt();
	this.reserved = edr.readInt();
	this.srcHeight = edr.readInt();
	this.bitsPerPixel = edr.readInt();
	this.colorUsage = edr.readInt();

	this.rasterOp = edr.readInt();
	// bitmapSize is bytesRemaining less 76, so 1076 leaves 1000 bytes. Zero or less means there is
	// no bitmap data.
	int bitmapSize = bytesRemaining - 76;
	
	// With an empty source size the data is skipped, not parsed, and bitmap stays null. skip does
	// nothing for a size of zero or less.
	if (srcWidth <= 0 || srcHeight <= 0)
	    edr.skip(bitmapSize);	    
	else if (bitmapSize > 0) {
	    // startBuffer limits the bitmap parser to bitmapSize bytes, and reads past them give -1
	    // instead of running into the next record.
	    edr.startBuffer(bitmapSize);
	    bitmap = new BitmapImage(edr);
	}
    }

    /**
     * Draws the bitmap on the canvas of the CanvasPainter
     * 
     * @param dt
     *            the CanvasPainter
     * @param state
     *            the DrawState
     */
    @Override
    public void draw(CanvasPainter dt, DrawState state) {
	// This will form the shape of the bitmap
	Rect bitmapRepresentation = new Rect(left, top, left + width, top
		+ height);
        
	// bitmap is also null when bitmapSize was not positive, so this fallback covers every case
	// without pixel data.
	if (srcWidth <= 0 || srcHeight <= 0 || bitmap == null) {
	    // no bitmap data, so just apply a raster operation to the shape
	    RasterOpRecord stub = new RasterOpRecord(bitmapRepresentation.left,
		    bitmapRepresentation.top, bitmapRepresentation.width(),
		    bitmapRepresentation.height(), 0x00CC0020);
	    stub.draw(dt, state);
	} else {
	    // The source rect uses width and height, not srcWidth and srcHeight, so both rects are the
	    // same size.
	    Rect clipRepresentation = new Rect(srcLeft, srcTop,
		    srcLeft + width, srcTop + height);
	
	    // createBitmap is called on every draw, with the text and background colours current at
	    // that moment.
	    Bitmap image = bitmap.createBitmap(state.getTextColor(), state.getBackgroundColor());
	
	    dt.drawBitmapRegion(image, bitmapRepresentation.left,
		    bitmapRepresentation.top, bitmapRepresentation.right,
		    bitmapRepresentation.bottom, clipRepresentation.left,
		    clipRepresentation.top, clipRepresentation.right,
		    clipRepresentation.bottom);
	}
    }
}
