package com.a.a.emf.parse;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DataReader extends BufferedInputStream {
    // when set, the first byte read is the least significant one
    public boolean      bigEndian   = true;

    public boolean      eof         = false;

    public int          length      = 0;

    private byte[]      buffer;

    private int         bufferPos;

    private boolean     bufferActive;

    /**
     * @param is
     *            input stream to read the data from
     */
    public DataReader (InputStream is) {
        super(is);
    }

    /**
     * Allocates a buffer of the given length and marks buffered mode as
     * active.
     * 
     * @param bufferLength
     */
    public void startBuffer(int bufferLength) {
	buffer = new byte[bufferLength];
	bufferPos = 0;
	bufferActive = true;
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
