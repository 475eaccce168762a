/*
 * Stores font attributes (height, width, a TripleSet, weight, italic, character set and face
 * name), given directly or read from a DataReader. readFrom consumes a fixed block of integers,
 * then treats the rest of the declared size as a UTF-16LE face name cut at its first NUL. getSize
 * derives a size from the face name's byte length.
 */
package com.a.a.b.ops;

import com.galtebex.format.emf.ops.values.TripleSet;
import com.a.a.emf.parse.DataReader;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class LogFontRecord {
    int height;

    int width;

    TripleSet brush;

    int weight;

    int italic;

    int charSet;

    String faceName;

    public LogFontRecord() {
        this.height = 0;

        this.width = 0;

        this.brush = null;

        this.weight = 0;

        this.italic = 0;

        this.charSet = 0x0;

        this.faceName = "";
    }

    public LogFontRecord(int height, int width, TripleSet brush, int weight, int italic, int charSet, String faceName) {
        this.height = height;
        this.width = width;
        this.brush = brush;
        this.weight = weight;
        this.italic = italic;
        this.charSet = charSet;
        this.faceName = faceName;
    }

    public LogFontRecord(DataReader reader) throws IOException {

        readFrom(reader);
    }


    public void readFrom(DataReader reader) throws IOException {

        // The first two integers are read and discarded so that the later fields line up.
        reader.readInt();

        reader.readInt();

        int size = reader.readInt();

        this.height = reader.readInt();

        this.width = reader.readInt();

        // TripleSet reads its own data from the same reader between width and weight, so
        // reordering these reads shifts every later field.
        this.brush = new TripleSet(reader);

        this.weight = reader.readInt();

        this.italic = reader.readInt();

        this.charSet = reader.readInt();

        // Seventeen 4-byte values count as the fixed part. A size of 100 leaves 32 bytes, up to 16
        // UTF-16 characters; a size of 68 or less gives an empty face name.
        int bufSize = size - 4 * 17;
        if (bufSize > 0) {
            byte[] buf = new byte[bufSize];
            for (int i = 0; i < bufSize; i++) {
                buf[i] = (byte) reader.read();
            }

            String name = new String(buf, StandardCharsets.UTF_16LE);
            // Text after the first NUL is dropped, so padding in the buffer does not reach
            // faceName.
            int nul = name.indexOf('\0');
            this.faceName = nul >= 0 ? name.substring(0, nul) : name;
        } else
            faceName = "";

    }


    public void setBrush(TripleSet brush) {
        this.brush = brush;
    }

    /**
     * Sets faceName; getFileName returns the same field.
     */
    public void setFileName(String fileName) {
        this.faceName = fileName;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setItalic(int italic) {
        this.italic = italic;
    }

    public void setCharSet(int charSet) {
        this.charSet = charSet;
    }

    public String getFileName() {
        return this.faceName;
    }

    public int getHeight() {
        return this.height;
    }

    public TripleSet getBrush() {
        return this.brush;
    }

    public int getWeight() {
        return this.weight;
    }

    public int getItalic() {
        return this.italic;
    }

    public int getCharSet() {
        return this.charSet;
    }

    public short getSize() {

        int len = 0;

        if (faceName != null)
            len = faceName.getBytes().length;
        // One byte is added before halving. For example, "Arial" gives 5+1=6 bytes and a size of
        // 34+3=37. getBytes uses the platform default charset.
        len++;

        return (short) (34 + len / 2);
    }
}
