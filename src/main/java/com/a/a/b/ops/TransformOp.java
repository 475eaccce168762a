package com.a.a.b.ops;

import com.a.a.emf.parse.DataReader;
import com.a.a.emf.parse.DrawState;
import com.example.drawing.CanvasPainter;

import java.io.IOException;

/**
 * The base record with a UTF-16LE string
 * 
 */
public class TransformOp extends TextOutRecord {
    /**
     * @param edr the DataReader containing the byte stream
     * @throws IOException
     */
    public TransformOp(DataReader edr) throws IOException {
	super(edr);
    }

    @Override
    protected int charSize() {
	// Each character takes two bytes, the width of a UTF-16 code unit.
	return 2;
    }

    @Override
    public void draw(CanvasPainter dc, DrawState state) {
	super.draw(dc, state);
    }
}
