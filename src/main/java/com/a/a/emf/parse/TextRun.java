package com.a.a.emf.parse;

import android.graphics.Rect;

/**
 * Text Run Information
 */
public class TextRun {

    /**
     * Host object
     */
    final TextBlockCommand owner;

    /**
     * 	The x-axis coordinate of the text string.
     */
    int startX;

    /**
     * The Y-axis coordinate of the text string.
     */
    int startY;

    /**
     * The number of characters in the text string.
     */
    int textLength;

    /**
     * The offset, in bytes, of the text string within the record.
     */
    int dataOffset;

    int flags;

    /**
     * The bounding rectangle of the text.
     */
    Rect bounds;

    /**
     * Read as a byte offset within the record to the per-character values; TextBlockCommand skips
     * forward to it.
     */
    int extraSize;


    /**
     * Decoded as ISO-8859-1, one byte per character.
     */
    String text;

    /**
     * Holds textLength ints.
     */
    int[] values;

    public TextRun(TextBlockCommand owner) {
        super();
        this.owner = owner;
    }

}
