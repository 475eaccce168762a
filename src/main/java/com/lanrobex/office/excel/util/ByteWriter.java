/*
 * Writes primitive values into a byte array in little-endian order, least significant byte first,
 * starting at a caller-given offset. Each writer throws AssertionError on a null array, on a
 * negative offset, or on an offset at or past the end. It then stores two or four bytes from that
 * offset. writeFloat stores a 16.16 fixed-point value, not IEEE bits.
 */
package com.lanrobex.office.excel.util;

import java.util.Arrays;

public class ByteWriter {

	public static void writeChar(byte[] buffer, int offset, char val) {
		if (buffer == null) throw new AssertionError();
		if (offset < 0) throw new AssertionError();
		if (offset >= buffer.length) throw new AssertionError();

		// The low byte goes first: 'A' (0x0041) is stored as 0x41, then 0x00.
		buffer[offset] = (byte) (val & 0x000000ff);
		buffer[offset + 1] = (byte) ((val >> 8) & 0x000000ff);
	}

	// 16.16 fixed point: fraction in the low word, integer part in the high word.
	public static void writeFloat(byte[] buffer, int offset, float val) {
		if (buffer == null) throw new AssertionError();
		if (offset < 0) throw new AssertionError();
		if (offset >= buffer.length) throw new AssertionError();

		// Flooring keeps the fraction non-negative, so only the integer word carries the sign.
		short integer = (short) Math.floor(val);
		val -= integer;
		// Example for -1.25: floor gives -2, and 0.75 * 0x10000 is 0xC000, so the bytes are 00 C0
		// FE FF.
		short fractional = (short) (val * 0x10000);

		buffer[offset + 2] = (byte) (integer & 0x00ff);
		buffer[offset + 3] = (byte) ((integer >> 8) & 0x00ff);
		buffer[offset] = (byte) (fractional & 0x00ff);
		buffer[offset + 1] = (byte) ((fractional >> 8) & 0x00ff);
	}

	public static void writeShort(byte[] buffer, int offset, short val) {
		if (buffer == null) throw new AssertionError();
		if (offset < 0) throw new AssertionError();
		if (offset >= buffer.length) throw new AssertionError();

		buffer[offset] = (byte) (val & 0x00ff);
		buffer[offset + 1] = (byte) ((val >> 8) & 0x00ff);
	}

	public static void writeInt(byte[] buffer, int offset, int val) {
		if (buffer == null) throw new AssertionError();
		if (offset < 0) throw new AssertionError();
		if (offset >= buffer.length) throw new AssertionError();

		buffer[offset] = (byte) (val & 0x00ff);
		// Masking each shifted value with 0xff keeps just the next eight bits, so a negative int
		// is stored as its two's-complement bytes.
		val >>= 8;
		buffer[offset + 1] = (byte) (val & 0x00ff);
		val >>= 8;
		buffer[offset + 2] = (byte) (val & 0x00ff);
		val >>= 8;
		buffer[offset + 3] = (byte) (val & 0x00ff);
	}

	protected static void fill(byte[] buffer) {
		Arrays.fill(buffer, (byte) (0xff));
	}

}
