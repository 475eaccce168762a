package com.a.a.emf.parse;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * position counts the bytes taken from the underlying stream. length drops by one for each byte
 * read through the helpers and skip, but not through plain read calls.
 */
public class DataReader extends BufferedInputStream {
    // when set, the first byte read is the least significant one
    public boolean      bigEndian   = true;

    public boolean      eof         = false;

    public int          length      = 0;

    private byte[]      buffer;

    private int         bufferPos;

    private int         bufferEnd;

    private long        position;

    private boolean     bufferActive;

    /**
     * @param is
     *            input stream to read the data from
     */
    public DataReader (InputStream is) {
        super(is);
    }

    /**
     * Reads the next bufferLength bytes into a buffer; reads are then served from it, and give -1
     * once it is used up, until endBuffer drops what is left of it.
     * 
     * @param bufferLength
     */
    public void startBuffer(int bufferLength) throws IOException {
	// A negative length gives an empty buffer. The loop stops early at end of stream, so bufferEnd
	// can be below buffer.length, and position grows only by the bytes actually read.
	buffer = new byte[Math.max(bufferLength, 0)];
	bufferPos = 0;
	bufferEnd = 0;
	int n;
	while (bufferEnd < buffer.length && (n = super.read(buffer, bufferEnd, buffer.length - bufferEnd)) > 0)
	    bufferEnd += n;
	position += bufferEnd;
	bufferActive = true;
    }

    /**
     * Ends buffered mode; reads come from the stream again.
     */
    public void endBuffer() {
	if (bufferActive) {
	    bufferActive = false;
	    // eof tells whether the buffer came up short.
	    eof = bufferEnd < buffer.length;
	}
    }

    @Override
    public synchronized int read() throws IOException {
	if (!bufferActive) {
	    int b = super.read();
	    if (b != -1)
		position++;
	    return b;
	}
	// & 0xff maps a signed byte to 0..255, which keeps -1 for the end. An active buffer never
	// falls through to the stream.
	return bufferPos < bufferEnd ? buffer[bufferPos++] & 0xff : -1;
    }

    @Override
    public synchronized int read(byte[] b, int off, int len) throws IOException {
	if (!bufferActive) {
	    int n = super.read(b, off, len);
	    if (n > 0)
		position += n;
	    return n;
	}
	int n = Math.min(len, bufferEnd - bufferPos);
	if (n <= 0)
	    return -1;
	System.arraycopy(buffer, bufferPos, b, off, n);
	bufferPos += n;
	return n;
    }

    /**
     * @return the number of bytes taken from the stream so far
     */
    public long position() {
	return position;
    }

    /**
     * Skips n bytes, or up to the end of the data.
     */
    @Override
    public synchronized long skip(long n) throws IOException {
	long done = 0;
	// Goes through read(), so it stays inside an active buffer. An n of zero or less skips
	// nothing.
	while (done < n && read() != -1)
	    done++;
	length -= done;
	return done;
    }

    /**
     * Reads an int and interprets its bits as a float.
     * 
     * @return the float
     * @throws IOException
     */
    public float readFloat() throws IOException {
	return Float.intBitsToFloat(readInt());
    }

    /**
     * Reads and returns an int (4-byte) value.
     * 
     * @return the next int value in the stream, or Integer.MAX_VALUE at eof.
     * @throws IOException
     */
    public int readInt() throws IOException {
	long val = 0;
	long b1 = read();

	if (b1 == -1) {
	    eof = true;
	    // On a short read the bytes already consumed are lost and Integer.MAX_VALUE is returned,
	    // so callers must check eof.
	    return Integer.MAX_VALUE;
	}
	length--;

	long b2 = read();
	if (b2 == -1) {
	    eof = true;
	    return Integer.MAX_VALUE;
	}
	length--;

	long b3 = read();
	if (b3 == -1) {
	    eof = true;
	    return Integer.MAX_VALUE;
	}
	length--;

	long b4 = read();
	if (b4 == -1) {
	    eof = true;
	    return Integer.MAX_VALUE;
	}
	length--;

	// With bigEndian set, bytes 01 02 03 04 give 0x04030201; otherwise they give 0x01020304. A top
	// byte of 0x80 or more wraps to negative in the int cast.
	if (bigEndian == true)
	    val = b1 + 256 * (b2 + 256 * (b3 + 256 * b4));
	else
	    val = ((((b1 * 256 + b2) * 256) + b3) * 256) + b4;

	return (int) val;
    }

    /**
     * Reads a single byte, setting the eof flag when the stream has ended.
     * 
     * @return
     * @throws IOException
     */
    public int readByteValue() throws IOException {
	int n = read();
	if (n == -1) {
	    eof = true;
	} else {
	    length--;
	}
	return n;
    }

    /**
     * Reads in a 2byte (short) value. Calls readUnsignedShort() and treats
     * values over Short.MAX_VALUE as negative
     * 
     * @return
     * @throws IOException
     */
    public int readShort() throws IOException {
	int s = readUnsignedShort();
	// Values above 32767 are shifted down by 65536, so 0xFFFF gives -1 and 0x8000 gives -32768. At
	// eof the -1 is returned as it is.
	return ((eof == false) && (s > Short.MAX_VALUE)) ? (s - (1 << 16)) : s;
    }

    /**
     * Reads a 16 bit unsigned value and returns it as an int, or -1 at eof
     * 
     * @return
     * @throws IOException
     */
    public int readUnsignedShort() throws IOException {
	int s;
	int b1 = -1, b2 = -1;
	s = -1;

	b1 = read();
	if (b1 == -1) {
	    eof = true;
	    return s;
	}
	length--;

	b2 = read();
	if (b2 == -1) {
	    eof = true;
	    return s;
	}
	length--;

	if (bigEndian) {
	    s = b2;
	    s = (s << 8) + b1;
	} else {
	    s = b1;
	    s = (s << 8) + b2;
	}
	return s;
    }
}
