package com.galtebex.decoder.render;

import java.io.IOException;

/**
 * Decodes raw device-independent bitmap data into packed ARGB pixels.
 */
public class BmpDecoder {
	private DataReader reader;
	private boolean hasOffset;
	private int offset;
	private int[] palette;
	private boolean paletted;
	private Size header;
	private int[] pixels;
	private boolean loaded;
	private RecordListener listener;

	/**
	 * Creates a new BmpDecoder based on a DataReader.
	 * 
	 * @param reader
	 *            The DataReader used to decode data.
	 */
	public BmpDecoder(DataReader reader) throws IOException {
		this(reader, null);
	}

	/**
	 * Creates a new BmpDecoder based on a DataReader with an event listener.
	 * 
	 * @param reader
	 *            The DataReader used to decode data.
	 * @param listener
	 *            The event listener informed about the current read progress.
	 */
	public BmpDecoder(DataReader reader, RecordListener listener) throws IOException {
		this(reader, listener, false);
	}

	/**
	 * Creates a new BmpDecoder based on a DataReader with an event listener.
	 * 
	 * @param reader
	 *            The DataReader used to decode data.
	 * @param listener
	 *            The event listener informed about the current read progress.
	 * @param hasOffset
	 *            A flag indicating, if the raw data contain a leading blank
	 *            area.
	 */
	public BmpDecoder(DataReader reader, RecordListener listener, boolean hasOffset) throws IOException {
		super();

		this.reader = reader;
		this.listener = listener;
		this.hasOffset = hasOffset;
		this.offset = 0;

		// With a leading file header, its offset is probed first. If that probe runs out of data,
		// loaded stays false and the info header is never read.
		if (hasOffset) {
			loaded = probeHeader();
		}

		if (!hasOffset || loaded) {
			loaded = readHeader();
		}
	}

	/**
	 * Returns null until loaded. For 1-bit data, every pixel that is not palette[0] becomes
	 * foreground. Other formats return the internal array itself, so writing to it changes the
	 * decoder's pixels.
	 */
	protected int[] getPixels(int foreground, int background) {
		if (!loaded) {
			return null;
		}

		int[] result;

		if (isPaletted()) {
			result = new int[pixels.length];

			for (int i = 0; i < pixels.length; i++) {
				if (pixels[i] != palette[0])
					result[i] = foreground;
				else
					result[i] = background;
			}

			return result;
		} else {
			result = pixels;
		}

		return result;
	}

	public void setPaletted(boolean paletted) {
		this.paletted = paletted;
	}

	protected boolean readPalette(int numColors) throws IOException {
		// Every entry gets alpha 0xff, whatever its high byte held.
		palette = new int[numColors];

		for (int i = 0; i < numColors; i++) {
			palette[i] = (0xff << 24) | ((reader.readInt()));
		}

		return true;
	}

	protected boolean readBitfields(int rMask, int gMask, int bMask) throws IOException {
		// 16-bit rows hold 2 bytes per pixel, padded to 4 bytes. Width 3 gives 6 + 2 = 8 bytes.
		pixels = new int[header.width * header.height];
		int remainder = header.width % 2;
		int bytesPerRow = 2 * header.width + 2 * remainder;
		// Masks move to the upper half to line up with each word placed there below. Each shift
		// then brings its channel's top bits into the low byte: red mask 0x7c00 shifts by 23, so
		// full red becomes 0xf8. A zero mask keeps shift 0 and yields 0.
		int realRMask = (rMask << 16);
		int realGMask = (gMask << 16);
		int realBMask = (bMask << 16);
		int rShift = 0;
		int gShift = 0;
		int bShift = 0;

		while (((realRMask >>> rShift) & 0xffffff00) != 0) {
			rShift++;
		}

		while (((realGMask >>> gShift) & 0xffffff00) != 0) {
			gShift++;
		}

		while (((realBMask >>> bShift) & 0xffffff00) != 0) {
			bShift++;
		}

		// Rows are stored bottom-up, so the first row read is the last image row. The listener
		// gets each row index once that row is finished.
		for (int y = header.height - 1; y >= 0; y--) {
			for (int x = 0; x < header.width; x++) {
				int entry = ((reader.readWord() << 16) & 0xffff0000);
				int b = ((entry & realBMask) >>> bShift) & 0xff;
				int g = (((entry & realGMask) >>> gShift) << 8) & 0xff00;
				int r = (((entry & realRMask) >>> rShift) << 16) & 0xff0000;

				pixels[(header.width * y) + x] = 0xff000000 | r | g | b;
			}

			for (int remain = 0; remain < bytesPerRow - 2 * header.width; remain++) {
				reader.readByte();
			}

			if (listener != null) {
				listener.onOpcode(y);
			}
		}

		return true;
	}

	/**
	 * Gets the height of the decoded bitmap.
	 * 
	 * @return The height of the bitmap.
	 */
	public int getHeight() {
		return header.height;
	}

	/**
	 * Gets the width of the decoded bitmap.
	 * 
	 * @return The width of the bitmap.
	 */
	public int getWidth() {
		return header.width;
	}

	/**
	 * Checks, if the bitmap has been loaded successfully.
	 * 
	 * @return <code>true</code> if bitmap is loaded.
	 */
	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Gets the paletted flag of the bitmap.
	 * 
	 * @return <code>true</code>, if the bitmap is in paletted format.
	 */
	public boolean isPaletted() {
		return paletted;
	}

	/**
	 * Reads the bitmap as packed int pixel data.
	 * 
	 * @return The pixels as an int array.
	 */
	public int[] getPixelArray() {
		return loaded ? pixels : null;
	}

	/**
	 * @return a new copy of the bitmap header data.
	 */
	public Size getHeaderCopy() {
		return new Size(header);
	}

	protected boolean readPaletted1() throws IOException {
		pixels = new int[header.width * header.height];
		// One bit per pixel, rounded up to whole bytes, then padded to 4. Width 10 needs 2 bytes
		// plus 2 padding.
		int bytesPerRow = (((header.width - 1) >> 3) + 1);
		int remainder = bytesPerRow % 4;

		// A remainder of 0 becomes 4, so rows already on a 4-byte boundary get no padding.
		if (remainder == 0) {
			remainder = 4;
		}

		bytesPerRow += 4 - remainder;

		for (int y = header.height - 1; y >= 0; y--) {
			int dataByte = 0;
			int bitCount = 8;

			for (int x = 0; x < header.width; x++) {
				if (bitCount == 8) {
					dataByte = reader.readByte();
					bitCount = 0;
				}

				// Bits run from the most significant, so the leftmost pixel is bit 7.
				if ((dataByte & (0x80 >> bitCount)) != 0) {
					pixels[(header.width * y) + x] = palette[1];
				} else {
					pixels[(header.width * y) + x] = palette[0];
				}

				bitCount++;
			}

			for (int remain = 0; remain < bytesPerRow - ((((header.width - 1) >> 3) + 1)); remain++) {
				reader.readByte();
			}

			if (listener != null) {
				listener.onOpcode(y);
			}
		}

		return true;
	}

	protected boolean readBgr24() throws IOException {
		pixels = new int[header.width * header.height];
		// Width 5 gives 15 bytes, padded to 16.
		int bytesPerRow = 3 * header.width;
		int remainder = bytesPerRow % 4;

		if (remainder == 0) {
			remainder = 4;
		}

		bytesPerRow += 4 - remainder;

		for (int y = header.height - 1; y >= 0; y--) {
			for (int x = 0; x < header.width; x++) {
				// Stored byte order is blue, green, red.
				int b = reader.readByte() & 0xff;
				int g = (reader.readByte() << 8) & 0xff00;
				int r = (reader.readByte() << 16) & 0xff0000;

				pixels[(header.width * y) + x] = 0xff000000 | r | g | b;
			}

			for (int remain = 0; remain < bytesPerRow - 3 * header.width; remain++) {
				reader.readByte();
			}

			if (listener != null) {
				listener.onOpcode(y);
			}
		}

		return true;
	}

	protected boolean readBgr32() throws IOException {
		pixels = new int[header.width * header.height];

		for (int y = header.height - 1; y >= 0; y--) {
			for (int x = 0; x < header.width; x++) {
				int b = reader.readByte() & 0xff;
				int g = (reader.readByte() << 8) & 0xff00;
				int r = (reader.readByte() << 16) & 0xff0000;
				// The fourth byte is dropped and alpha forced opaque. 4-byte pixels never need row
				// padding.
				reader.readByte();

				pixels[(header.width * y) + x] = 0xff000000 | r | g | b;
			}

			if (listener != null) {
				listener.onOpcode(y);
			}
		}

		return true;
	}

	protected boolean readPaletted4() throws IOException {
		pixels = new int[header.width * header.height];
		int bytesPerRow = (header.width - 1) / 2 + 1;
		int remainder = bytesPerRow % 4;

		if (remainder == 0) {
			remainder = 4;
		}

		bytesPerRow += 4 - remainder;

		for (int y = header.height - 1; y >= 0; y--) {
			for (int x = 0; x < (header.width / 2); x++) {
				int dataByte = reader.readByte();

				// The high nibble is the left pixel of each pair.
				pixels[(header.width * y) + (2 * x)] = palette[(dataByte & 0xf0) >>> 4];
				pixels[(header.width * y) + (2 * x) + 1] = palette[dataByte & 0x0f];
			}

			// An odd width ends on a byte whose high nibble alone is the row's last pixel.
			if ((header.width % 2) != 0) {
				int dataByte = reader.readByte();

				pixels[(y + 1) * header.width - 1] = palette[(dataByte & 0xf0) >>> 4];
			}

			for (int remain = 0; remain < bytesPerRow - ((header.width - 1) / 2 + 1); remain++) {
				reader.readByte();
			}

			if (listener != null) {
				listener.onOpcode(y);
			}
		}

		return true;
	}

	protected boolean readPaletted8() throws IOException {
		pixels = new int[header.width * header.height];
		int bytesPerRow = header.width;
		int remainder = bytesPerRow % 4;

		if (remainder == 0) {
			remainder = 4;
		}

		bytesPerRow += 4 - remainder;

		for (int y = header.height - 1; y >= 0; y--) {
			for (int x = 0; x < header.width; x++) {
				pixels[(header.width * y) + x] = palette[reader.readByte()];
			}

			for (int remain = 0; remain < bytesPerRow - header.width; remain++) {
				reader.readByte();
			}

			if (listener != null) {
				listener.onOpcode(y);
			}
		}

		return true;
	}

	protected boolean readHeader() throws IOException {
		pixels = null;

		// BITMAPINFOHEADER
		//
		int size = reader.readInt();

		int width = reader.readInt();

		int height = reader.readInt();

		reader.readWord();

		int bitCount = reader.readWord();

		int compression = reader.readCompression();

		// fields that are read but not used
		reader.readWord();
		reader.readInt();
		reader.readInt();
		reader.readInt();

		int clrUsed = reader.readInt();

		reader.readInt();

		// These defaults give 5-5-5 RGB for 16-bit data without masks.
		int rMask = 0x7c00; // default for BI_RGB
		int gMask = 0x03e0; // default for BI_RGB
		int bMask = 0x001f; // default for BI_RGB

		// Masks follow a header of 52 bytes or more, or compression 3. size drops by 12 so the
		// skip below does not count them again: a 56-byte header reads the masks, then skips 4
		// more bytes.
		if ((size >= 52) || (compression == 3)) {
			// read RGB Quad masks
			//
			rMask = reader.readInt();

			gMask = reader.readInt();

			bMask = reader.readInt();

			size -= 12;
		}

		// skip the rest of the header
		//
		for (int remain = 0; remain < size - 40; remain++) {
			reader.readByte();
		}

		if (listener != null) {
			listener.onBegin();
		}

		// The header is stored before validation, so width and height stay readable when loading
		// fails.
		header = new Size(width, height);

		// Negative sizes are rejected. The product is checked as a long so the pixel array size
		// cannot overflow an int.
		if (width < 0 || height < 0 || (long) width * height > Integer.MAX_VALUE) {
			return false;
		}

		// check known bpp values
		//
		switch (bitCount) {
		default:
			return false;
		case 32:
			paletted = false;

			skipOffset();

			return readBgr32();
		case 24:
			paletted = false;

			skipOffset();

			return readBgr24();
		case 16:
			paletted = false;

			skipOffset();

			return readBitfields(rMask, gMask, bMask);
		case 8:
			// Paletted stays false for 4- and 8-bit data because the pixels already hold palette
			// colours. A clrUsed of 0 means the full palette.
			paletted = false;

			readPalette(clrUsed == 0 ? 256 : clrUsed);

			skipOffset();

			switch (compression) {
			default:
				return false;
			case 0:
				return readPaletted8();
			case 1:
				return readRle8();
			}

		case 4:
			paletted = false;

			readPalette(clrUsed == 0 ? 16 : clrUsed);

			skipOffset();

			switch (compression) {
			default:
				return false;
			case 0:
				return readPaletted4();
			case 2:
				return readRle4();
			}

		case 1:
			// Only 1-bit data keeps this flag, which makes getPixels map it to two colours.
			paletted = true;

			readPalette(clrUsed == 0 ? 2 : clrUsed);

			skipOffset();

			return readPaletted1();
		}
	}

	/**
	 * Keeps the last int read as the offset. Early end of data returns false instead of throwing.
	 */
	protected boolean probeHeader() {
		try {
			reader.length = 0;

			reader.readWord();
			reader.readInt();
			reader.readInt();
			offset = reader.readInt();

			return true;
		} catch (IOException e) {
		} // simply ignore early eof

		return false;
	}

	protected boolean skipOffset() throws IOException {
		if (hasOffset) {
			int offsetStart = this.offset;
			int startPos = offsetStart + reader.length;

			for (int pos = 0; pos < startPos; pos++) {
				reader.readByte();
			}
		}

		return true;
	}

	protected boolean readRle4() throws IOException {
		// Decoding starts at the bottom row. The column checks drop writes past the row width, and
		// putPixel drops writes outside the array.
		pixels = new int[header.width * header.height];
		int scanLine = header.height - 1;
		int offset = scanLine * header.width;
		int column = 0;
		boolean endOfBitmap = false;

		while (!endOfBitmap) {
			int count = reader.readByte();

			// A run alternates the byte's two nibble colours, high nibble first. Count 5 with byte
			// 0x12 gives indices 1, 2, 1, 2, 1.
			if (count != 0) {
				int val = reader.readByte();
				int colorA = palette[(val & 0xf0) >> 4];
				int colorB = palette[val & 0x0f];

				for (int i = 0; i < count / 2; i++) {
					if (column < header.width) {
						putPixel(offset++, colorA);

						column++;
					}

					if (column < header.width) {
						putPixel(offset++, colorB);

						column++;
					}
				}

				if ((count % 2) != 0) {
					// an odd run ends on the high nibble of the same byte
					if (column < header.width) {
						putPixel(offset++, colorA);

						column++;
					}
				}
			} else {
				int escape = reader.readByte();

				switch (escape) {
				case 0: // end of scanline
					if (listener != null) {
						listener.onOpcode(scanLine);
					}

					column = 0;
					scanLine--;
					offset = scanLine * header.width;

					break;
				case 1: // end of bitmap
					endOfBitmap = true;
					break;
				case 2: // delta
					// Delta moves right by the first byte and toward lower row indices by the
					// second, continuing the bottom-up order.
					column += reader.readByte();
					scanLine -= reader.readByte();
					offset = scanLine * header.width + column;
					break;
				default: // absolute mode
					// Escape values from 3 upward are that many literal nibbles, packed two per
					// byte.
					for (int i = 0; i < escape / 2; i++) {
						int val = reader.readByte();

						if (column < header.width) {
							putPixel(offset++, palette[(val & 0xf0) >> 4]);

							column++;
						}

						if (column < header.width) {
							putPixel(offset++, palette[val & 0x0f]);

							column++;
						}
					}

					if ((escape % 2) != 0) {
						int val = reader.readByte();

						if (column < header.width) {
							putPixel(offset++, palette[(val & 0xf0) >> 4]);

							column++;
						}
					}

					// the run's (escape + 1) / 2 bytes are padded to a word
					if ((((escape + 1) / 2) % 2) != 0) {
						reader.readByte();
					}

					break;
				}
			}
		}

		return true;
	}

	protected boolean readRle8() throws IOException {
		pixels = new int[header.width * header.height];

		int scanLine = header.height - 1;
		int offset = scanLine * header.width;
		int column = 0;
		boolean endOfBitmap = false;

		while (!endOfBitmap) {
			int count = reader.readByte();

			if (count != 0) {
				int val = palette[reader.readByte()];

				for (int i = 0; i < count; i++) {
					putPixel(offset++, val);
				}

				column += count;
			} else {
				int escape = reader.readByte();

				switch (escape) {
				case 0: // end of scanline
					if (listener != null) {
						listener.onOpcode(scanLine);
					}

					column = 0;
					scanLine--;
					offset = scanLine * header.width;

					break;
				case 1: // end of bitmap
					endOfBitmap = true;
					break;
				case 2: // delta
					column += reader.readByte();
					scanLine -= reader.readByte();
					offset = scanLine * header.width + column;
					break;
				default: // absolute mode
					for (int i = 0; i < escape; i++) {
						putPixel(offset++, palette[reader.readByte()]);
					}

					// Literal runs are padded to an even byte count.
					if ((escape % 2) != 0) {
						reader.readByte();
					}

					column += escape;
					break;
				}
			}
		}

		return true;
	}

	/**
	 * Out-of-range indices from malformed run or delta data are ignored rather than throwing.
	 */
	private void putPixel(int index, int color) {
		if (index >= 0 && index < pixels.length) {
			pixels[index] = color;
		}
	}
}
