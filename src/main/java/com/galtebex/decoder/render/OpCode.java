/*
 * An Effect carrying one of sixteen binary raster operation codes, numbered 1 to 16 by the
 * constants below. The kind goes both to the Effect constructor and to a field read by getKind.
 * DrawBitmapOp, RasterOp and ExtendedCodeOp create instances to apply to the painter.
 */
package com.galtebex.decoder.render;

import com.a.a.emf.parse.Effect;

/**
 * 
 * Binary raster operation codes
 * 
 */
public class OpCode extends Effect {

    public static final int BLACK = 0x1;

    public static final int NOT_MERGE_PEN = 0x2;

    public static final int MASK_NOT_PEN = 0x3;

    public static final int NOT_COPY_PEN = 0x4;

    public static final int MASK_PEN_NOT = 0x5;

    public static final int NOT = 0x6;

    public static final int XOR_PEN = 0x7;

    public static final int NOT_MASK_PEN = 0x8;

    public static final int MASK_PEN = 0x9;

    public static final int NOT_XOR_PEN = 0xa;

    public static final int NOP = 0xb;

    public static final int MERGE_NOT_PEN = 0xc;

    public static final int COPY_PEN = 0xd;

    public static final int MERGE_PEN_NOT = 0xe;

    public static final int MERGE_PEN = 0xf;

    public static final int WHITE = 0x10;

    /**
     * Kept here as well as passed to the superclass, so getKind needs nothing from Effect.
     */
    private int kind;

    public OpCode(int kind) {
        super(kind);
        this.kind = kind;
    }

    public int getKind() {
        return kind;
    }

}
