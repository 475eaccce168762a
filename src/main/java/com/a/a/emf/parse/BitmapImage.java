package com.a.a.emf.parse;

import android.graphics.Bitmap;

import java.io.IOException;

public class BitmapImage extends BitmapDecoder {

	/**
	 * Passing null decode options goes to the two-argument superclass constructor.
	 */
	public BitmapImage(DataReader r) throws IOException {
		super(r, null);
	}

	public BitmapImage(DataReader r, Listener2 dummy)
			throws IOException {
		super(r, dummy, false);
	}

	public BitmapImage(DataReader r, Listener2 dummy, boolean dumpFile)
			throws IOException {
		super(r, dummy, dumpFile);
	}

	/**
	 * Fills the raw data with foreground and background colours
	 * 
	 * @param backgroundColour
	 * @param foregroundColour
	 * @return bitmap, or null if the image is not loaded
	 */
	public Bitmap createBitmap(int backgroundColour, int foregroundColour) {
		if (!isLoaded())
			return null;
		Bitmap bmImg;

		// Expected to return width*height pixels, since setPixels reads a full image with stride =
		// width.
		int[] colourMap = replaceColor(backgroundColour, foregroundColour);
		bmImg = Bitmap.createBitmap(this.getWidth(),
				this.getHeight(), Bitmap.Config.ARGB_8888);
		bmImg.setPixels(colourMap, 0, this.getWidth(), 0,
				0, this.getWidth(),this.getHeight());
		return bmImg;
	}
}
