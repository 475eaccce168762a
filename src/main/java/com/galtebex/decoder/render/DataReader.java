package com.galtebex.decoder.render;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the little-endian values of a metafile. Every read throws EOFException at the end of the
 * stream, so a truncated file ends the parse.
 */
public class DataReader extends BufferedInputStream {

    /** Counts down by one for every byte read */
    public int length = 0;

    public DataReader(InputStream is) {
        super(is);
    }

    /**
     * Reads an unsigned byte (0 to 255).
     */
    public int readByte() throws IOException {
        int b = read();
        if (b == -1) {
            throw new EOFException();
        }
        // Decremented only after a byte was actually read.
        length--;
        return b;
    }

    /**
     * Reads an unsigned 16-bit value.
     */
    public int readWord() throws IOException {
        int b1 = readByte();
        // Little-endian: bytes 0x34, 0x12 give 0x1234.
        return b1 | (readByte() << 8);
    }

    /**
     * Reads a signed 16-bit value.
     */
    public int readShort() throws IOException {
        // E.g. 0xFFFF becomes -1.
        return (short) readWord();
    }

    /**
     * Reads a signed 32-bit value.
     */
    public int readInt() throws IOException {
        int w1 = readWord();
        // The high word's top bit becomes the sign bit.
        return w1 | (readWord() << 16);
    }

    /**
     * Reads the low word of a bitmap header's compression field; the caller reads the high word.
     */
    public int readCompression() throws IOException {
        return readWord();
    }

    /**
     * Skips n bytes, throwing EOFException if the stream ends first.
     */
    public void skipBytes(long n) throws IOException {
        // Byte by byte rather than skip(), so length keeps counting every byte and EOF is still
        // detected.
        for (long i = 0; i < n; i++) {
            readByte();
        }
    }
}
