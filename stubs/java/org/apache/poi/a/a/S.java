// Stand-in for the customised POI interface a.a.S (ss.usermodel.CellStyle).
package org.apache.poi.a.a;

public interface S {
	/** Fill foreground colour index (64 = automatic). */
	void u(short color);
}
