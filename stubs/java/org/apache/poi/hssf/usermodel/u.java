// Stand-in for the customised POI class u (a row), handing on to real POI's HSSFRow.
package org.apache.poi.hssf.usermodel;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;

public class u implements Iterable<v> {
	/** Row.RETURN_NULL_AND_BLANK */
	public static final Row.MissingCellPolicy aNN = Row.RETURN_NULL_AND_BLANK;

	private final X sheet;
	final HSSFRow row;
	private final Map<HSSFCell, v> cells = new IdentityHashMap<HSSFCell, v>();

	u(X sheet, HSSFRow row) { this.sheet = sheet; this.row = row; }

	public HSSFRow poi() { return row; }

	public X sheet() { return sheet; }

	v cell(HSSFCell c) {
		if (c == null) return null;
		v w = cells.get(c);
		if (w == null) cells.put(c, w = new v(this, c));
		return w;
	}

	/** After v.i swapped the POI cell under a wrapper. */
	void rekey(HSSFCell old, v cell) { cells.remove(old); cells.put(cell.cell, cell); }

	public v fg(int col) { return cell(row.getCell(col)); }
	public v fh(int col) { return cell(row.createCell(col)); }
	public v b(int col, Row.MissingCellPolicy policy) { return cell(row.getCell(col, policy)); }

	public void j(v cell) {
		cells.remove(cell.cell);
		row.removeCell(cell.cell);
	}

	public int yG() { return row.getRowNum(); }
	public short yH() { return row.getFirstCellNum(); }
	public short yI() { return row.getLastCellNum(); }
	public short lE() { return row.getHeight(); }
	public void ak(short twips) { row.setHeight(twips); }
	public void f(float points) { row.setHeightInPoints(points); }
	public boolean lJ() { return row.getZeroHeight(); }
	public void aK(boolean hidden) { row.setZeroHeight(hidden); }
	public boolean yM() { return row.isFormatted(); }
	public a_2 yP() { return sheet.fb().style(row.getRowStyle()); }
	public void A(a_2 style) { row.setRowStyle(style.style); }

	public Iterator<v> yO() { return iterator(); }

	public Iterator<v> iterator() {
		final Iterator<org.apache.poi.ss.usermodel.Cell> it = row.cellIterator();
		return new Iterator<v>() {
			public boolean hasNext() { return it.hasNext(); }
			public v next() { return cell((HSSFCell) it.next()); }
			public void remove() { it.remove(); }
		};
	}
}
