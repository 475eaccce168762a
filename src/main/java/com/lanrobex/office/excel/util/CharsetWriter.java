/*
 * Encodes text in a named charset into an 8 KB buffer and writes the bytes to a RandomAccessFile
 * at its current file pointer. The encoder replaces unmappable characters and drops malformed
 * input. For UTF-16LE, UTF-16BE and UTF-8, the constructor puts a two- or three-byte prefix in the
 * buffer before any text. write spills the buffer to the file each time it fills, and bytes left
 * in the buffer reach the file only through flushBuffer.
 */
package com.lanrobex.office.excel.util;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;

public class CharsetWriter {
    RandomAccessFile file;
    Charset charset;
    CharsetEncoder encoder;

    ByteBuffer buffer;

    public CharsetWriter(RandomAccessFile file, String charsetName) {
        this.file = file;
        charset = Charset.forName(charsetName);
        encoder = charset.newEncoder();
        encoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
        encoder.onMalformedInput(CodingErrorAction.IGNORE);
        buffer = ByteBuffer.allocate(8192);

        if (charsetName.equals("UTF-16LE")) {
            buffer.put((byte) 0xff);
            buffer.put((byte) 0xfe);
        } else if (charsetName.equals("UTF-16BE")) {
            buffer.put((byte) 0xfe);
            buffer.put((byte) 0xff);
        } else if (charsetName.equals("UTF-8")) {
            buffer.put((byte) 0xef);
            buffer.put((byte) 0xbb);
            buffer.put((byte) 0xbf);
        }
    }

    public void flushBuffer() throws IOException {
        // Writes the bytes from the start of the array up to the current position, and leaves the
        // position where it is.
        file.write(buffer.array(), buffer.arrayOffset(), buffer.position() - buffer.arrayOffset());
    }

    public void write(CharSequence input) throws IOException {
        CharBuffer in = CharBuffer.wrap(input);
        while (true) {
            // endOfInput is false, so a trailing high surrogate is left unconsumed and not written.
            CoderResult cr = encoder.encode(in, buffer, false);
            if (cr == CoderResult.OVERFLOW) {
                file.write(buffer.array(), buffer.arrayOffset(), buffer.position() - buffer.arrayOffset());
                // The position goes back to zero, so the next encode pass reuses the array from
                // its start.
                buffer.rewind();
            }
            // length() counts the chars not yet consumed; zero means the whole input has been
            // encoded. Underflow means the encoder needs more input than is left.
            if (cr.isUnderflow() || in.length() <= 0) {
                break;
            }
        }
    }
}
