package com.a.a.b.ops;

import com.a.a.emf.parse.DataReader;

import java.io.IOException;

/**
 * Record whose fields are read by the base class
 */
public class PolyPathOp extends LogFontRecord {
    
    /**
     * @param edr DataReader containing the byte stream
     * @throws IOException
     */
    public PolyPathOp(DataReader edr) throws IOException {
	// All fields come from LogFontRecord.readFrom; this class adds none.
	readFrom(edr);
    }
}
