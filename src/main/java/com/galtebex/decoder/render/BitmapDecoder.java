package com.galtebex.decoder.render;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * Converts raw bitmap data to an Android Bitmap object.
 */

public class BitmapDecoder extends BmpDecoder {
	/**
	 * Creates a new BitmapDecoder based on a DataReader.
	 * 
	 * @param reader
	 *            The DataReader used to decode data.
	 */
	public BitmapDecoder(DataReader reader) throws IOException {
		// Passes no listener and no leading file header.
		super(reader, null);
	}

	/**
	 * Creates a new BitmapDecoder based on a DataReader with an event listener.
	 * 
	 * @param reader
	 *            The DataReader used to decode data.
	 * @param listener
	 *            The event listener informed about the current read progress.
	 */
	public BitmapDecoder(DataReader reader, RecordListener listener) throws IOException {
		super(reader, listener, false);
	}

	/**
	 * Creates a new BitmapDecoder based on a DataReader with an event listener.
	 * 
	 * @param reader
	 *            The DataReader used to decode data.
	 * @param listener
	 *            The event listener informed about the current read progress.
	 * @param hasOffset
	 *            A flag indicating, if the raw data contain a leading blank
	 *            area.
	 */
	public BitmapDecoder(DataReader reader, RecordListener listener, boolean hasOffset) throws IOException {
		super(reader, listener, hasOffset);
	}

	/**
	 * Converts the decoded pixels into an Android Bitmap instance.
	 *  
	 * @param foreground The foreground color as packed int.
	 * @param background The background color as packed int.
	 * @return The converted image instance.
	 */
	public Bitmap getBitmap(int foreground, int background) {
		// Callers must handle null, which is returned when the header or pixel format failed to
		// load.
		if (!isLoaded())
			return null;

		// Only 1-bit images are mapped to the two colours. Other formats come back as decoded and
		// both colours are ignored.
		int[] pixels = getPixels(foreground, background);

		Bitmap result = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		// Stride equals width because the decoded pixels carry no row padding.
		result.setPixels(pixels, 0, getWidth(), 0, 0, getWidth(), getHeight());

		return result;
	}
}
