/*
 * Reads a record holding a position, an RGB colour and a mode, and on draw checks the current
 * brush's style to build a PatternBrush from that brush's colour.
 */
package com.a.a.b.ops;

import android.graphics.Color;

import com.a.a.emf.parse.Command;
import com.a.a.emf.parse.DataReader;
import com.a.a.emf.parse.DrawState;
import com.a.a.emf.parse.PatternBrush;
import com.example.drawing.CanvasPainter;

import java.io.IOException;

public class ColorSelectOp extends Command {
    /** STYLE_SOLID specifies the brush should be solid. */
    public static final int STYLE_SOLID = 0;
    public static final int STYLE_HOLLOW = 1;

    int left;
    int top;
    int red;
    int green;
    int blue;
    int mode;

    /**
     * @param edr the DataReader containing the byte stream
     * @throws IOException
     */
    public ColorSelectOp(DataReader edr) throws IOException {
	this.left = edr.readInt();
	this.top = edr.readInt();
	
	// Each channel is one byte; readByteValue returns -1 and sets edr.eof once the stream has
	// ended.
	this.red = edr.readByteValue();
	this.green = edr.readByteValue();
	this.blue = edr.readByteValue();
	
	// One byte follows the three colour bytes, so mode starts at byte 12 of the record, on a
	// four-byte boundary.
	edr.skip(1);
	this.mode = edr.readInt();
    }

    @Override
    public void draw(CanvasPainter dc, DrawState state) {
	PatternBrush brush = state.getBrush();

	int colour = Color.rgb(red, green, blue);
	PatternBrush b2 = null;
	
	// Style 0 copies getColor and style 2 copies getLastColor; any other style, including
	// STYLE_HOLLOW, leaves b2 null.
	switch (brush.getStyle()) {
	case STYLE_SOLID:
		b2 = new PatternBrush(brush.getColor());
		break;
	case 2:
		b2 = new PatternBrush(brush.getLastColor());
		break;
	}
	
	switch (mode) {
	}
    }
}
