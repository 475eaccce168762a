// Stand-in for the customised POI class v (a cell), handing on to real POI's HSSFCell.
package org.apache.poi.hssf.usermodel;

import java.util.Date;

import org.apache.poi.a.a.S;
import org.apache.poi.a.d.h;
import org.apache.poi.hssf.record.C;
import org.apache.poi.hssf.record.CellValueRecordInterface;
import org.apache.poi.ss.util.CellRangeAddress;

public class v {
	private final u owner;
	HSSFCell cell;
	private r comment;

	v(u owner, HSSFCell cell) { this.owner = owner; this.cell = cell; }

	public HSSFCell poi() { return cell; }

	public int iP() { return cell.getCellType(); }
	public int iU() { return cell.getCachedFormulaResultType(); }
	public double iQ() { return cell.getNumericCellValue(); }
	public boolean iS() { return cell.getBooleanCellValue(); }
	public String zK() { return cell.getCellFormula(); }
	public String zZ() { return cell.getCellFormula(); }
	public byte zP() { return cell.getErrorCellValue(); }
	public g Ab() { return new g(cell.getRichStringCellValue()); }
	public a_2 Ae() { return owner.sheet().fb().style(cell.getCellStyle()); }
	public int aA() { return cell.getRowIndex(); }
	public int aB() { return cell.getColumnIndex(); }

	public r Ad() {
		if (comment == null && cell.getCellComment() != null) comment = new r(cell.getCellComment());
		return comment;
	}

	public void a(r note) { comment = note; }

	/** The merged region holding this cell, or null. */
	public h zY() {
		HSSFSheet s = owner.sheet().sheet;
		for (int i = 0; i < s.getNumMergedRegions(); i++) {
			CellRangeAddress a = s.getMergedRegion(i);
			if (a.isInRange(cell.getRowIndex(), cell.getColumnIndex()))
				return new org.apache.poi.hssf.util.f(a.getFirstRow(), a.getLastRow(), a.getFirstColumn(), a.getLastColumn());
		}
		return null;
	}

	/** The cell's value record (clone it to keep a snapshot). */
	public C zR() { return new C(cell.getCellValueRecord()); }

	/** Puts a copy of a value record snapshot back into this cell's place. */
	public void i(C snapshot) {
		CellValueRecordInterface rec = ((C) snapshot.clone()).record;
		HSSFCell old = cell;
		HSSFRow row = owner.row;
		row.removeCell(old);
		owner.sheet().sheet.getSheet().addValueRecord(row.getRowNum(), rec);
		cell = row.createCellFromRecord(rec);
		owner.rekey(old, this);
	}

	public void c(S style) { B((a_2) style); }
	public void B(a_2 style) { cell.setCellStyle(style.style); }
	public void c(g text) { cell.setCellValue(text.text); }

	/** Sets a string; null or an empty string makes the cell blank. */
	public void b(g text) {
		if (text == null || text.getString() == null || text.getString().length() == 0) cell.setCellType(HSSFCell.CELL_TYPE_BLANK);
		else cell.setCellValue(text.text);
	}

	public void y(double value) { cell.setCellValue(value); }
	public void f(Date value) { cell.setCellValue(value); }
	public void cg(boolean value) { cell.setCellValue(value); }
	public void bK(String formula) { cell.setCellFormula(formula); }
	public void fo(int type) { cell.setCellType(type); }
	public void I(byte error) { cell.setCellErrorValue(error); }

	/** What typed text holds: 0 number or date, 1 text, 2 formula, 3 nothing, 4 TRUE/FALSE. */
	public static int bM(String text) {
		String s = text == null ? "" : text.trim();
		if (s.length() == 0) return 3;
		if (s.length() > 1 && s.charAt(0) == '=') return 2;
		if (s.equalsIgnoreCase("TRUE") || s.equalsIgnoreCase("FALSE")) return 4;
		try {
			Double.parseDouble(s);
			return 0;
		} catch (NumberFormatException e) {
			return new t(s).isValid() ? 0 : 1;
		}
	}

	/** Copies value, formula and style of src into dst. */
	static void copy(HSSFCell src, HSSFCell dst) {
		dst.setCellStyle(src.getCellStyle());
		switch (src.getCellType()) {
		case HSSFCell.CELL_TYPE_NUMERIC: dst.setCellValue(src.getNumericCellValue()); break;
		case HSSFCell.CELL_TYPE_STRING: dst.setCellValue(src.getRichStringCellValue()); break;
		case HSSFCell.CELL_TYPE_FORMULA: dst.setCellFormula(src.getCellFormula()); break;
		case HSSFCell.CELL_TYPE_BOOLEAN: dst.setCellValue(src.getBooleanCellValue()); break;
		case HSSFCell.CELL_TYPE_ERROR: dst.setCellErrorValue(src.getErrorCellValue()); break;
		default: dst.setCellType(HSSFCell.CELL_TYPE_BLANK);
		}
	}
}
