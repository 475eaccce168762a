/*
 * Decodes a device-independent bitmap from a DataReader into an array of ARGB ints. The
 * constructor optionally reads a 14-byte file header. readImage then parses the info header and
 * any colour masks, reads the palette, skips to the pixel data and hands off to one decoder chosen
 * by bit count and compression. Each decoder fills pixels bottom-up, because rows arrive last row
 * first, and reports rows to the listener through onSelect after onBegin was sent once the header
 * is parsed. Results are read afterwards through getPixels, getSize and getPalette, and loaded
 * records whether both stages returned true.
 */
package com.a.a.emf.parse;

import java.io.IOException;

public class BitmapDecoder {
    /**
     * Set true by readImage only for 1-bit images, and settable through setFlipped; replaceColor
     * recolours only while it is true.
     */
    private boolean flipped;
    private Listener2 listener;
    private DataReader reader;
    /**
     * Has 256 slots after readPalette; slots past the colour count stay 0.
     */
    private int[] palette = null;
    private int[] pixels = null;
    private ImageSize size = null;
    private int bitCount = 0;
    private boolean loaded = false;
    /**
     * Pixel-data offset taken from the file header; skipToData discards this many bytes plus
     * reader.length before the pixels.
     */
    private int headerSkip = 0;
    /**
     * When false, readFileHeader is never called and skipToData returns at once.
     */
    private boolean hasHeader = false;

    public BitmapDecoder(DataReader reader) throws IOException {
        this(reader, null);
    }

    public BitmapDecoder(DataReader reader, Listener2 listener) throws IOException {
        this(reader, listener, false);
    }

    public BitmapDecoder(DataReader reader, Listener2 listener, boolean hasFileHeader) throws IOException {
        this.reader = reader;
        this.listener = listener;
        this.hasHeader = hasFileHeader;
        this.headerSkip = 0;
        // readImage runs only when there is no file header or it was read without error. An
        // IOException thrown while decoding propagates out of the constructor rather than leaving
        // loaded false.
        this.loaded = (!hasFileHeader || readFileHeader()) && readImage();
    }

    public ImageSize getSize() {
        // Returns a copy, so callers can change it without touching the decoder; size stays null
        // when the file header could not be read, since readImage never ran.
        return new ImageSize(this.size);
    }

    public int[] getPalette() {
        return this.palette;
    }

    public int getBitCount() {
        return this.bitCount;
    }

    /**
     * Returns null when nothing was decoded, and the live pixel array itself when not flipped.
     * Otherwise it builds a new array where pixels equal to palette[0] become firstColor and every
     * other pixel becomes replacement. For example, in a 1-bit image whose palette[0] is black,
     * black pixels turn into firstColor and the rest into replacement.
     */
    protected int[] replaceColor(int firstColor, int replacement) {
        if (!this.loaded) {
            return null;
        }
        if (!isFlipped()) {
            return this.pixels;
        }
        int[] replaced = new int[this.pixels.length];
        for (int i = 0; i < this.pixels.length; i++) {
            if (this.pixels[i] != this.palette[0]) {
                replaced[i] = replacement;
            } else {
                replaced[i] = firstColor;
            }
        }
        return replaced;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    protected boolean readPalette(int length) throws IOException {
        // pixel indexes are at most 8 bits wide, so 256 entries cover every index
        this.palette = new int[256];
        // All length entries are consumed so the stream stays aligned, but entries past 256 are
        // dropped; each kept colour gets alpha 0xFF by ORing in the top byte.
        for (int i = 0; i < length; i++) {
            int color = this.reader.readInt() | (-16777216);
            if (i < this.palette.length) {
                this.palette[i] = color;
            }
        }
        return true;
    }

    /**
     * Bounds check that lets the RLE decoders drop writes that a run or delta would place outside
     * the array, such as rows below zero.
     */
    private void setPixel(int pos, int color) {
        if (pos >= 0 && pos < this.pixels.length) {
            this.pixels[pos] = color;
        }
    }

    protected boolean readBitfieldPixels(int redMask, int greenMask, int blueMask) throws IOException {
        this.pixels = new int[this.size.width * this.size.height];
        // Each 16-bit pixel takes 2 bytes, so an odd width leaves a row 2 bytes short of a 4-byte
        // boundary: width 3 gives 6 bytes plus 2 padding bytes.
        int rPadding = this.size.width % 2 * 2;
        // Masks and pixel are both moved into the upper 16 bits, so even a mask in the lowest bits
        // can be aligned to the top of a byte by right shifts alone.
        int shiftedRed = redMask << 16;
        int shiftedGreen = greenMask << 16;
        int shiftedBlue = blueMask << 16;
        // shifts that bring each mask down into the low byte
        int redShift;
        // Each loop stops at the first shift leaving nothing above bit 7, which puts the mask's
        // top bit at bit 7. The default red mask 0x7C00 becomes 0x7C000000, and shift 23 gives
        // 0xF8, so a 5-bit value of 31 becomes 248; a zero mask stops at shift 0 and yields 0.
        for (redShift = 0; ((shiftedRed >>> redShift) & ~0xff) != 0; redShift++) {
        }
        int greenShift;
        for (greenShift = 0; ((shiftedGreen >>> greenShift) & ~0xff) != 0; greenShift++) {
        }
        int blueShift;
        for (blueShift = 0; ((shiftedBlue >>> blueShift) & ~0xff) != 0; blueShift++) {
        }
        // Rows are stored bottom-up, so the first row read fills the last row of the array.
        for (int y = this.size.height - 1; y >= 0; y--) {
            for (int x = 0; x < this.size.width; x++) {
                // The pixel goes into the upper half to line up with the shifted masks; each
                // component is then masked, shifted to a byte and placed at bits 16, 8 or 0, with
                // alpha set to 0xFF.
                int pixel = (this.reader.readUnsignedShort() << 16) & (-65536);
                this.pixels[(this.size.width * y) + x] = (((pixel & shiftedBlue) >>> blueShift) & 255) | (((((pixel & shiftedRed) >>> redShift) << 16) & 16711680) | ((((pixel & shiftedGreen) >>> greenShift) << 8) & 0xff00)) | (-16777216);
            }
            for (int i = 0; i < rPadding; i++) {
                this.reader.readByteValue();
            }
            if (this.listener != null) {
                this.listener.onSelect(y);
            }
        }
        return true;
    }

    public int getHeight() {
        return this.size.height;
    }

    public int getWidth() {
        return this.size.width;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public boolean isFlipped() {
        return this.flipped;
    }

    /**
     * Returns the live array, not a copy, and null when loading failed.
     */
    public int[] getPixels() {
        if (this.loaded) {
            return this.pixels;
        }
        return null;
    }

    /**
     * Expands 1 bit per pixel, most significant bit first, a set bit giving palette[1] and a clear
     * bit palette[0].
     */
    protected boolean readPaletted1() throws IOException {
        this.pixels = new int[this.size.width * this.size.height];
        // A row holds ceil(width/8) bytes padded to a multiple of 4: width 20 needs 3 bytes and 1
        // padding byte, while a result of 4 means no padding.
        int rPadding = 4 - ((((this.size.width - 1) >> 3) + 1) % 4);
        if (rPadding == 4) {
            rPadding = 0;
        }
        int value = 0;
        for (int y = this.size.height - 1; y >= 0; y--) {
            // Starting at 8 forces a fresh byte at the start of every row, so unused low bits of a
            // row's last byte are never carried into the next row.
            int bitN = 8;
            for (int x = 0; x < this.size.width; x++) {
                if (bitN == 8) {
                    value = this.reader.readByteValue();
                    bitN = 0;
                }
                if ((value & (128 >> bitN)) != 0) {
                    this.pixels[(this.size.width * y) + x] = this.palette[1];
                } else {
                    this.pixels[(this.size.width * y) + x] = this.palette[0];
                }
                bitN++;
            }
            for (int i = 0; i < rPadding; i++) {
                this.reader.readByteValue();
            }
            if (this.listener != null) {
                this.listener.onSelect(y);
            }
        }
        return true;
    }

    protected boolean readRgb24() throws IOException {
        this.pixels = new int[this.size.width * this.size.height];
        // Three bytes per pixel: width 5 gives 15 bytes per row and 1 padding byte.
        int rPadding = 4 - ((this.size.width * 3) % 4);
        if (rPadding == 4) {
            rPadding = 0;
        }
        for (int y = this.size.height - 1; y >= 0; y--) {
            for (int x = 0; x < this.size.width; x++) {
                // Bytes arrive in blue, green, red order; alpha is forced to 0xFF.
                int blue = this.reader.readByteValue();
                int green = this.reader.readByteValue();
                int red = this.reader.readByteValue();
                this.pixels[(this.size.width * y) + x] = (((green << 8) & 0xff00) | (-16777216) | ((red << 16) & 16711680)) | (blue & 255);
            }
            for (int i = 0; i < rPadding; i++) {
                this.reader.readByteValue();
            }
            if (this.listener != null) {
                this.listener.onSelect(y);
            }
        }
        return true;
    }

    protected boolean readRgb32() throws IOException {
        this.pixels = new int[this.size.width * this.size.height];
        for (int y = this.size.height - 1; y >= 0; y--) {
            for (int x = 0; x < this.size.width; x++) {
                int blue = this.reader.readByteValue();
                int green = this.reader.readByteValue();
                int red = this.reader.readByteValue();
                // The fourth byte of each pixel is dropped, and rows of 4-byte pixels need no
                // padding.
                this.reader.readByteValue();
                this.pixels[(this.size.width * y) + x] = (((green << 8) & 0xff00) | (-16777216) | ((red << 16) & 16711680)) | (blue & 255);
            }
            if (this.listener != null) {
                this.listener.onSelect(y);
            }
        }
        return true;
    }

    protected boolean readPaletted4() throws IOException {
        this.pixels = new int[this.size.width * this.size.height];
        // Two pixels per byte, so a row holds ceil(width/2) bytes: width 5 gives 3 bytes and 1
        // padding byte.
        int rPadding = 4 - ((1 + ((this.size.width - 1) / 2)) % 4);
        if (rPadding == 4) {
            rPadding = 0;
        }
        for (int y = this.size.height - 1; y >= 0; y--) {
            for (int x = 0; x < this.size.width / 2; x++) {
                int data = this.reader.readByteValue();
                // The high nibble is the left pixel of each pair.
                this.pixels[(this.size.width * y) + (x * 2)] = this.palette[(data & 240) >>> 4];
                this.pixels[(this.size.width * y) + (x * 2) + 1] = this.palette[data & 15];
            }
            // For odd widths the last byte carries one pixel in its high nibble; its low nibble is
            // ignored.
            if (this.size.width % 2 != 0) {
                int data2 = this.reader.readByteValue();
                this.pixels[((y + 1) * this.size.width) - 1] = this.palette[(data2 & 240) >>> 4];
            }
            for (int i = 0; i < rPadding; i++) {
                this.reader.readByteValue();
            }
            if (this.listener != null) {
                this.listener.onSelect(y);
            }
        }
        return true;
    }

    protected boolean readPaletted8() throws IOException {
        this.pixels = new int[this.size.width * this.size.height];
        // One index byte per pixel: width 6 gives 2 padding bytes.
        int rPadding = 4 - (this.size.width % 4);
        if (rPadding == 4) {
            rPadding = 0;
        }
        for (int y = this.size.height - 1; y >= 0; y--) {
            for (int x = 0; x < this.size.width; x++) {
                this.pixels[(this.size.width * y) + x] = this.palette[this.reader.readByteValue()];
            }
            for (int i = 0; i < rPadding; i++) {
                this.reader.readByteValue();
            }
            if (this.listener != null) {
                this.listener.onSelect(y);
            }
        }
        return true;
    }

    /**
     * Header fields are read in a fixed 40-byte layout: size, width, height, a discarded plane
     * count, the bit count, then compression from two bytes with the next two discarded, three
     * discarded ints, colours used and one more discarded int.
     */
    protected boolean readImage() throws IOException {
        this.pixels = null;
        int biSize = this.reader.readInt();
        int imageWidth = this.reader.readInt();
        int imageHeight = this.reader.readInt();
        this.reader.readUnsignedShort();
        this.bitCount = this.reader.readUnsignedShort();
        int compression = this.reader.readShort();
        this.reader.readUnsignedShort();
        this.reader.readInt();
        this.reader.readInt();
        this.reader.readInt();
        int colorsUsed = this.reader.readInt();
        this.reader.readInt();
        // default 5-5-5 masks for 16-bit images
        int redMask = 31744;
        int greenMask = 992;
        int blueMask = 31;
        // Masks follow the 40 bytes when the header is at least 52 bytes or compression is 3.
        // Subtracting 12 makes the loop below skip only what lies beyond the masks: a 108-byte
        // header reads 12 mask bytes and skips 56. With compression 3 and a 40-byte header the
        // count goes negative and nothing is skipped.
        if (biSize >= 52 || compression == 3) {
            redMask = this.reader.readInt();
            greenMask = this.reader.readInt();
            blueMask = this.reader.readInt();
            biSize -= 12;
        }
        for (int i = 0; i < biSize - 40; i++) {
            this.reader.readByteValue();
        }
        // onBegin fires before the size check, so a listener may receive it for an image that is
        // then rejected.
        if (this.listener != null) {
            this.listener.onBegin();
        }
        // Size is stored before validation, so getSize works even when false is returned.
        this.size = new ImageSize(imageWidth, imageHeight);
        // Negative dimensions, including a negative height, and pixel counts beyond int range are
        // rejected before any array is allocated.
        if (imageWidth < 0 || imageHeight < 0 || (long) imageWidth * imageHeight > Integer.MAX_VALUE) {
            return false;
        }
        switch (this.bitCount) {
            case 1:
                this.flipped = true;
                // A colour count of 0 means the full table for the depth: 2, 16 or 256 entries.
                if (colorsUsed == 0) {
                    colorsUsed = 2;
                }
                readPalette(colorsUsed);
                skipToData();
                return readPaletted1();
            case 4:
                this.flipped = false;
                if (colorsUsed == 0) {
                    colorsUsed = 16;
                }
                readPalette(colorsUsed);
                skipToData();
                // Compression 0 is read as plain nibbles and 2 as 4-bit run-length data; any other
                // value makes loading fail.
                if (compression == 0) {
                    return readPaletted4();
                }
                if (compression == 2) {
                    return readRle4();
                }
                return false;
            case 8:
                this.flipped = false;
                if (colorsUsed == 0) {
                    colorsUsed = 256;
                }
                readPalette(colorsUsed);
                skipToData();
                // Compression 0 is plain bytes and 1 is 8-bit run-length data; any other value
                // makes loading fail.
                if (compression == 0) {
                    return readPaletted8();
                }
                if (compression == 1) {
                    return readRle8();
                }
                return false;
            // 16-bit data ignores compression and uses either the masks read from the header or
            // the 5-5-5 defaults.
            case 16:
                this.flipped = false;
                skipToData();
                return readBitfieldPixels(redMask, greenMask, blueMask);
            case 24:
                this.flipped = false;
                skipToData();
                return readRgb24();
            case 32:
                this.flipped = false;
                skipToData();
                return readRgb32();
            default:
                return false;
        }
    }

    /**
     * Reads the 14-byte file header: a 2-byte type and two ints that are discarded, then the
     * pixel-data offset kept in headerSkip. reader.length is zeroed first. A read error makes it
     * return false instead of throwing.
     */
    protected boolean readFileHeader() {
        try {
            this.reader.length = 0;
            this.reader.readUnsignedShort();
            this.reader.readInt();
            this.reader.readInt();
            this.headerSkip = this.reader.readInt();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Without a file header this returns at once; otherwise headerSkip plus reader.length bytes
     * are discarded one at a time.
     */
    protected boolean skipToData() throws IOException {
        if (!this.hasHeader) {
            return true;
        }
        int end = this.headerSkip + this.reader.length;
        for (int i = 0; i < end; i++) {
            this.reader.readByteValue();
        }
        return true;
    }

    /**
     * Decodes 4-bit run-length data. A nonzero count byte repeats the two nibbles of the next byte
     * alternately, high first, and a zero byte introduces an escape. Decoding stops at the
     * end-of-bitmap escape or when the reader reports eof, and returns true in both cases.
     */
    protected boolean readRle4() throws IOException {
        int bytesToRead;
        boolean endOfBitmap = false;
        this.pixels = new int[this.size.width * this.size.height];
        int y = this.size.height - 1;
        int pos = this.size.width * y;
        int x = 0;
        while (!endOfBitmap && !this.reader.eof) {
            int runLength = this.reader.readByteValue();
            if (runLength != 0) {
                int packed = this.reader.readByteValue();
                int pack0col = this.palette[(packed & 240) >> 4];
                int pack1col = this.palette[packed & 15];
                for (int i = 0; i < runLength / 2; i++) {
                    // Checking x against the width cuts a run off at the end of the row instead of
                    // letting it spill into the next row.
                    if (x < this.size.width) {
                        setPixel(pos, pack0col);
                        x++;
                        pos++;
                    }
                    if (x < this.size.width) {
                        setPixel(pos, pack1col);
                        x++;
                        pos++;
                    }
                }
                if (runLength % 2 != 0) {
                    if (x < this.size.width) {
                        setPixel(pos, pack0col);
                        x++;
                        pos++;
                    }
                }
            } else {
                int cmd = this.reader.readByteValue();
                switch (cmd) {
                    // End of line: the current row is reported and decoding moves to the start of
                    // the row above, because rows are filled from the end of the array.
                    case 0:
                        if (this.listener != null) {
                            this.listener.onSelect(y);
                        }
                        y--;
                        pos = this.size.width * y;
                        x = 0;
                        continue;
                    case 1:
                        endOfBitmap = true;
                        continue;
                    // Delta: the next two bytes move right by dx and up by dy. y decreases because
                    // rows are filled from the end of the array, and x is not reset.
                    case 2:
                        x += this.reader.readByteValue();
                        y -= this.reader.readByteValue();
                        pos = x + (this.size.width * y);
                        continue;
                    default:
                        // Any other escape value starts an absolute run of that many pixels,
                        // packed two per byte.
                        bytesToRead = cmd;
                        break;
                }
                for (int i = 0; i < bytesToRead / 2; i++) {
                    int data2 = this.reader.readByteValue();
                    if (x < this.size.width) {
                        setPixel(pos, this.palette[(data2 & 240) >> 4]);
                        x++;
                        pos++;
                    }
                    if (x < this.size.width) {
                        setPixel(pos, this.palette[data2 & 15]);
                        x++;
                        pos++;
                    }
                }
                if (bytesToRead % 2 != 0) {
                    int data3 = this.reader.readByteValue();
                    if (x < this.size.width) {
                        setPixel(pos, this.palette[(data3 & 240) >> 4]);
                        x++;
                        pos++;
                    }
                }
                // Absolute runs are padded to a 2-byte boundary: 5 pixels use 3 bytes, and since 3
                // is odd, one more byte is skipped.
                if (((bytesToRead + 1) / 2) % 2 != 0) {
                    this.reader.readByteValue();
                }
            }
        }
        return true;
    }

    /**
     * Decodes 8-bit run-length data with the same escapes as readRle4, one palette index per byte.
     */
    protected boolean readRle8() throws IOException {
        boolean endOfBitmap = false;
        this.pixels = new int[this.size.width * this.size.height];
        int y = this.size.height - 1;
        int pos = this.size.width * y;
        int x = 0;
        while (!endOfBitmap && !this.reader.eof) {
            int runLength = this.reader.readByteValue();
            if (runLength != 0) {
                int col = this.palette[this.reader.readByteValue()];
                // Unlike readRle4, runs are not limited to the row width: pos advances past the
                // row end and only setPixel bounds the writes, while x is updated but never
                // checked.
                for (int i = 0; i < runLength; i++) {
                    setPixel(pos, col);
                    pos++;
                }
                x += runLength;
            } else {
                int cmd = this.reader.readByteValue();
                switch (cmd) {
                    case 0:
                        if (this.listener != null) {
                            this.listener.onSelect(y);
                        }
                        y--;
                        pos = this.size.width * y;
                        x = 0;
                        continue;
                    case 1:
                        endOfBitmap = true;
                        continue;
                    case 2:
                        x += this.reader.readByteValue();
                        y -= this.reader.readByteValue();
                        pos = x + (this.size.width * y);
                        continue;
                    default:
                        for (int i = 0; i < cmd; i++) {
                            setPixel(pos, this.palette[this.reader.readByteValue()]);
                            pos++;
                        }
                        x += cmd;
                        // An odd-length absolute run is followed by one padding byte to keep
                        // 2-byte alignment, so 3 pixels consume 4 bytes.
                        if (cmd % 2 != 0) {
                            this.reader.readByteValue();
                        }
                        continue;
                }
            }
        }
        return true;
    }
}
