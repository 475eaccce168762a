/*
 * Reads twelve consecutive ints into its fields, in the order the fields are declared.
 */
package com.a.a.emf.parse;

import java.io.IOException;

public class PackedIntsRecord extends Command {
	int xPixels,yPixels,xMillimeters,yMillimeters,xResolution,yResolution,xRefMillimeters,yRefMillimeters,xNativeResolution,yNativeResolution,fontAscent,fontSizePoints;

	/**
	 * Each readInt advances the reader, so swapping two reads would swap those two values and
	 * shift nothing else.
	 */
	public PackedIntsRecord(DataReader reader) throws IOException {
		xPixels = reader.readInt();
		yPixels = reader.readInt();
		xMillimeters = reader.readInt();
		yMillimeters = reader.readInt();
		xResolution = reader.readInt();
		yResolution = reader.readInt();
		xRefMillimeters = reader.readInt();
		yRefMillimeters = reader.readInt();
		xNativeResolution= reader.readInt();
		yNativeResolution = reader.readInt();
		fontAscent= reader.readInt();
		fontSizePoints = reader.readInt();
	}

}
