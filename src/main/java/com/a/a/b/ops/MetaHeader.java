/*
 * Reads a fixed 40-byte header from a DataReader: two 16-bit fields, a 32-bit version, twenty
 * single-byte fields and three 32-bit reserved fields, in that order. Multi-byte values follow the
 * reader's byte order.
 */
package com.a.a.b.ops;

import com.a.a.emf.parse.DataReader;

import java.io.IOException;

public class MetaHeader {
	int headerType;
	int headerSize;
	int version;
	int flagsA;
	int flagsB;
	int flagsC;
	int flagsD;
	int flagsE;	
	int flagsF;
	int flagsG;
	int flagsH;
	int flagsI;
	int flagsJ;
	int flagsK;
	int flagsL;
	int flagsM;
	int flagsN;
	int flagsO;
	int flagsP;
	int flagsQ;
	int flagsR;
	int flagsS;
	int flagsT;

	int reservedA;
	int reservedB;
	int reservedC;
	
	public MetaHeader(DataReader edr) throws IOException {
	    // All fields come from readFrom, which can be called again to reread the header.
	    readFrom(edr);
	}

	public void readFrom(DataReader edr) throws IOException {
	    // readShort is signed, so a stored 0xFFFF becomes -1; at the end of the stream it also
	    // returns -1 and sets edr.eof.
	    headerType = edr.readShort();
	    headerSize = edr.readShort();
	    version = edr.readInt();
	    // Single bytes stay unsigned, 0 to 255, or -1 once the stream has ended.
	    flagsA = edr.readByteValue();
	    flagsB = edr.readByteValue();
	    flagsC = edr.readByteValue();
	    flagsD = edr.readByteValue();
	    flagsE = edr.readByteValue();
	    flagsF = edr.readByteValue();
	    flagsG = edr.readByteValue();
	    flagsH = edr.readByteValue();
	    flagsI = edr.readByteValue();
	    flagsJ = edr.readByteValue();
	    flagsK = edr.readByteValue();
	    flagsL = edr.readByteValue();
	    flagsM = edr.readByteValue();
	    flagsN = edr.readByteValue();
	    flagsO = edr.readByteValue();
	    flagsP = edr.readByteValue();
	    flagsQ = edr.readByteValue();
	    flagsR = edr.readByteValue();
	    flagsS = edr.readByteValue();
	    flagsT = edr.readByteValue();

	    // readInt returns Integer.MAX_VALUE if the stream ends within the four bytes.
	    reservedA = edr.readInt();
	    reservedB = edr.readInt();
	    reservedC = edr.readInt();
	}
}
