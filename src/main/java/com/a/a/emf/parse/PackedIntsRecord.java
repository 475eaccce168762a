package com.a.a.emf.parse;

import java.io.IOException;

/**
 * Reads twelve consecutive unsigned 32-bit fields, in the order they are stored in the stream.
 * Changing the order shifts every later value.
 */
public class PackedIntsRecord extends Command {
	int xPixels,yPixels,xMillimeters,yMillimeters,xResolution,yResolution,xRefMillimeters,yRefMillimeters,xNativeResolution,yNativeResolution,fontAscent,fontSizePoints;

	public PackedIntsRecord(DataReader reader) throws IOException {
		xPixels = reader.readUnsignedInt();
		yPixels = reader.readUnsignedInt();
		xMillimeters = reader.readUnsignedInt();
		yMillimeters = reader.readUnsignedInt();
		xResolution = reader.readUnsignedInt();
		yResolution = reader.readUnsignedInt();
		xRefMillimeters = reader.readUnsignedInt();
		yRefMillimeters = reader.readUnsignedInt();
		xNativeResolution= reader.readUnsignedInt();
		yNativeResolution = reader.readUnsignedInt();
		fontAscent= reader.readUnsignedInt();
		fontSizePoints = reader.readUnsignedInt();
	}

}
