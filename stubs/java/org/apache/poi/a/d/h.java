// Stand-in for the customised POI class a.d.h (ss.util.CellRangeAddress), handing on to real POI's CellRangeAddress.
package org.apache.poi.a.d;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import org.apache.poi.ss.util.CellRangeAddress;

/**
 * Range rectangle that hands parsing and conversion to real POI's CellRangeAddress; c and b stream
 * its four bounds as ints, in the same order.
 */
public class h extends g {
	public h(int firstRow, int lastRow, int firstCol, int lastCol) { super(firstRow, lastRow, firstCol, lastCol); }

	/** Parses "A1:B2" (CellRangeAddress.valueOf). */
	public static org.apache.poi.hssf.util.f bu(String ref) {
		CellRangeAddress a = CellRangeAddress.valueOf(ref);
		return new org.apache.poi.hssf.util.f(a.getFirstRow(), a.getLastRow(), a.getFirstColumn(), a.getLastColumn());
	}

	public CellRangeAddress poi() { return new CellRangeAddress(firstRow, lastRow, firstCol, lastCol); }

	public void c(DataOutput out) throws IOException {
		out.writeInt(firstRow); out.writeInt(lastRow); out.writeInt(firstCol); out.writeInt(lastCol);
	}

	public void b(DataInput in) throws IOException {
		firstRow = in.readInt(); lastRow = in.readInt(); firstCol = in.readInt(); lastCol = in.readInt();
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof g)) return false;
		g r = (g) o;
		return r.ep() == firstRow && r.er() == lastRow && r.eo() == firstCol && r.eq() == lastCol;
	}

	@Override
	public int hashCode() { return ((firstRow * 31 + lastRow) * 31 + firstCol) * 31 + lastCol; }
}
