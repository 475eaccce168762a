package com.a.a.b.ops;

import com.a.a.emf.parse.DataReader;
import com.a.a.emf.parse.DrawState;
import com.example.drawing.CanvasPainter;

import java.io.IOException;

/**
 * Reads and draws through the base record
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
    public void draw(CanvasPainter dc, DrawState state) {
	super.draw(dc, state);
    }
}
