// Stand-in for the customised POI class X (a sheet), handing on to real POI's HSSFSheet.
package org.apache.poi.hssf.usermodel;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.lanrobex.office.excel.chart.ChartSeries;

import org.apache.poi.a.d.g;
import org.apache.poi.a.d.h;
import org.apache.poi.hssf.record.NameRecord;
import org.apache.poi.hssf.record.aggregates.FormulaRecordAggregate;
import org.apache.poi.hssf.util.PaneInformation;
import org.apache.poi.hssf.util.k;
import org.apache.poi.ss.formula.ExternSheetReferenceToken;
import org.apache.poi.ss.formula.ptg.AreaErrPtg;
import org.apache.poi.ss.formula.ptg.AreaPtgBase;
import org.apache.poi.ss.formula.ptg.DeletedArea3DPtg;
import org.apache.poi.ss.formula.ptg.DeletedRef3DPtg;
import org.apache.poi.ss.formula.ptg.Ptg;
import org.apache.poi.ss.formula.ptg.RefErrorPtg;
import org.apache.poi.ss.formula.ptg.RefPtgBase;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellUtil;

public class X implements Iterable<u> {
	private final J book;
	final HSSFSheet sheet;
	private final Map<HSSFRow, u> rows = new IdentityHashMap<HSSFRow, u>();
	final ArrayList<ChartSeries> charts = new ArrayList<ChartSeries>();
	/** Frames (type 5) of the charts read from the .xls, in chart order; they join the drawing's shapes. */
	final List<D> chartShapes = new ArrayList<D>();
	private f drawing;
	private String id;
	private boolean loading, chartSheet;

	X(J book, HSSFSheet sheet) { this.book = book; this.sheet = sheet; }

	public HSSFSheet poi() { return sheet; }

	public J fb() { return book; }

	u row(HSSFRow r) {
		if (r == null) return null;
		u w = rows.get(r);
		if (w == null) rows.put(r, w = new u(this, r));
		return w;
	}

	// rows
	public u Z(int index) { return row(sheet.getRow(index)); }
	public u Y(int index) { return row(sheet.createRow(index)); }

	public void a(u row) {
		rows.remove(row.row);
		sheet.removeRow(row.row);
	}

	public int ew() { return sheet.getFirstRowNum(); }
	public int ex() { return sheet.getLastRowNum(); }
	public short ez() { return sheet.getDefaultRowHeight(); }
	public void am(short twips) { sheet.setDefaultRowHeight(twips); }
	public void a(float points) { sheet.setDefaultRowHeightInPoints(points); }
	public boolean ge(int index) { HSSFRow r = sheet.getRow(index); return r != null && r.getZeroHeight(); }

	public Iterator<u> iterator() { return eE(); }

	public Iterator<u> eE() {
		final Iterator<org.apache.poi.ss.usermodel.Row> it = sheet.rowIterator();
		return new Iterator<u>() {
			public boolean hasNext() { return it.hasNext(); }
			public u next() { return row((HSSFRow) it.next()); }
			public void remove() { it.remove(); }
		};
	}

	// columns
	public boolean aa(int col) { return sheet.isColumnHidden(col); }
	public void a(int col, boolean hidden) { sheet.setColumnHidden(col, hidden); }
	public int ab(int col) { return sheet.getColumnWidth(col); }
	public void g(int col, int width) { sheet.setColumnWidth(col, width); }
	public void ac(int width) { sheet.setDefaultColumnWidth(width); }

	/** Width of col in 1/256 of a character; 0 for a hidden column when zeroHidden is set. */
	public int m(int col, boolean zeroHidden) { return zeroHidden && sheet.isColumnHidden(col) ? 0 : sheet.getColumnWidth(col); }

	/** One past the last used column of any row. */
	public int LC() {
		int last = 0;
		for (Iterator<org.apache.poi.ss.usermodel.Row> it = sheet.rowIterator(); it.hasNext();)
			last = Math.max(last, it.next().getLastCellNum());
		return last;
	}

	/** The print area's name record, where a clipboard sheet keeps the region copied into it; null if none. */
	private NameRecord held() {
		return book.wb.getWorkbook().getSpecificBuiltinRecord(NameRecord.BUILTIN_PRINT_AREA, book.wb.getSheetIndex(sheet) + 1);
	}

	/** The region copied into this clipboard sheet as it was selected (empty cells and whole rows or columns too). */
	public g LA() {
		AreaPtgBase a = (AreaPtgBase) held().getNameDefinition()[0];
		return new h(a.getFirstRow(), a.getLastRow(), a.getFirstColumn(), a.getLastColumn());
	}

	/** Keeps region as the one LA() gives; it is saved with the workbook. */
	public void b(g region) {
		book.wb.setPrintArea(book.wb.getSheetIndex(sheet), region.eo(), region.eq(), region.ep(), region.er());
	}

	/** The stand-in keeps no layout cache: nothing to prepare or recompute. */
	public void Ly() {}
	public void LB() {}

	/** Set while an .xlsx sheet is being read. */
	public void ba(boolean loading) { this.loading = loading; }
	/** Marks a chart sheet. */
	public void bc(boolean chartSheet) { this.chartSheet = chartSheet; }
	public boolean ob() { return chartSheet; }
	public void bd(boolean show) { sheet.setDisplayGridlines(show); }

	public String getId() { return id; }
	public void dl(String id) { this.id = id; }

	// panes
	public void g(int colSplit, int rowSplit, int leftCol, int topRow) { sheet.createFreezePane(colSplit, rowSplit, leftCol, topRow); }
	public void nX() { sheet.createFreezePane(0, 0, 0, 0); }

	public k eU() {
		PaneInformation p = sheet.getPaneInformation();
		return p == null ? null : new k(p);
	}

	// shifting
	public void a(int start, int end, int n, boolean copyRowHeight, boolean resetRowHeight, boolean moveComments) {
		sheet.shiftRows(start, end, n, copyRowHeight, resetRowHeight, moveComments);
		rows.clear();
		g region = held() != null ? LA() : null;
		if (region != null && region.ep() >= start && region.er() <= end) b(new h(region.ep() + n, region.er() + n, region.eo(), region.eq()));
	}

	/** Moves the cells of columns start..end by n columns in every row; formulas keep pointing at the same cells. */
	public void c(int start, int end, int n, boolean copyWidth, boolean resetWidth, boolean moveComments) {
		if (n == 0) return;
		int from = n > 0 ? end : start, to = n > 0 ? start - 1 : end + 1, step = n > 0 ? -1 : 1;
		for (u r : this)
			for (int c = from; c != to; c += step) {
				if (c + n < 0) continue;
				if (r.row.getCell(c + n) != null) r.j(r.fg(c + n));
				if (r.row.getCell(c) == null) continue;
				v.copy(r.row.getCell(c), r.row.createCell(c + n));
				r.j(r.fg(c));
			}
		if (copyWidth)
			for (int c = from; c != to; c += step)
				if (c + n >= 0) sheet.setColumnWidth(c + n, sheet.getColumnWidth(c));
		shiftReferences(start, end, n);
		g region = held() != null ? LA() : null;
		if (region != null && region.eo() >= start && region.eq() <= end) b(new h(region.ep(), region.er(), region.eo() + n, region.eq() + n));
	}

	/**
	 * In every formula of the book, a reference to columns start..end of this sheet moves by n, as shiftRows does
	 * for rows; one to a column that moving left overwrites is deleted (#REF!), an area loses that part.
	 */
	private void shiftReferences(int start, int end, int n) {
		int self = book.wb.getSheetIndex(sheet);
		for (int s = 0; s < book.wb.getNumberOfSheets(); s++)
			for (org.apache.poi.ss.usermodel.Row r : book.wb.getSheetAt(s))
				for (Cell c : r) {
					if (c.getCellType() != Cell.CELL_TYPE_FORMULA) continue;
					FormulaRecordAggregate formula = (FormulaRecordAggregate) ((HSSFCell) c).getCellValueRecord();
					Ptg[] ptgs = formula.getFormulaTokens();
					boolean changed = false;
					for (int i = 0; i < ptgs.length; i++) {
						int extern = ptgs[i] instanceof ExternSheetReferenceToken ? ((ExternSheetReferenceToken) ptgs[i]).getExternSheetIndex() : -1;
						if ((extern < 0 ? s : book.hz(extern)) != self) continue;
						changed |= ptgs[i] instanceof RefPtgBase || ptgs[i] instanceof AreaPtgBase;
						if (ptgs[i] instanceof RefPtgBase) {
							RefPtgBase ref = (RefPtgBase) ptgs[i];
							int col = moved(ref.getColumn(), start, end, n);
							if (col >= 0) ref.setColumn(col);
							else ptgs[i] = extern < 0 ? new RefErrorPtg() : new DeletedRef3DPtg(extern);
						} else if (ptgs[i] instanceof AreaPtgBase) {
							AreaPtgBase area = (AreaPtgBase) ptgs[i];
							int first = moved(area.getFirstColumn(), start, end, n), last = moved(area.getLastColumn(), start, end, n);
							if (first < 0 && last < 0) ptgs[i] = extern < 0 ? new AreaErrPtg() : new DeletedArea3DPtg(extern);
							else {
								area.setFirstColumn(first >= 0 ? first : start + n);
								area.setLastColumn(last >= 0 ? last : start + n - 1);
							}
						}
					}
					if (changed) formula.setParsedExpression(ptgs);
				}
	}

	/** Where a reference to col goes when columns start..end move by n; -1 when moving left overwrites it. */
	private static int moved(int col, int start, int end, int n) {
		if (col >= start && col <= end) return col + n;
		return n < 0 && col >= start + n && col < start ? -1 : col;
	}

	// merged regions
	public int a(h region) { return sheet.addMergedRegion(region.poi()); }
	public void l(org.apache.poi.hssf.util.f region) { a(region); }

	public h af(int index) {
		CellRangeAddress a = sheet.getMergedRegion(index);
		return new org.apache.poi.hssf.util.f(a.getFirstRow(), a.getLastRow(), a.getFirstColumn(), a.getLastColumn());
	}

	public void ae(int index) { sheet.removeMergedRegion(index); }

	/** Indices of the merged regions that overlap range. */
	public List<Integer> m(h range) {
		List<Integer> hits = new ArrayList<Integer>();
		for (int i = 0; i < sheet.getNumMergedRegions(); i++) {
			CellRangeAddress a = sheet.getMergedRegion(i);
			if (a.getFirstRow() <= range.er() && a.getLastRow() >= range.ep() && a.getFirstColumn() <= range.eq()
					&& a.getLastColumn() >= range.eo())
				hits.add(i);
		}
		return hits;
	}

	/** Removes the merged region equal to region. */
	public void n(h region) {
		for (int i = sheet.getNumMergedRegions() - 1; i >= 0; i--)
			if (af(i).equals(region)) sheet.removeMergedRegion(i);
	}

	/** Merges range, replacing the merged regions it overlaps. */
	public void p(org.apache.poi.hssf.util.f range) {
		q(range);
		a(range);
	}

	/** Unmerges every merged region that overlaps range. */
	public void q(org.apache.poi.hssf.util.f range) {
		List<Integer> hits = m(range);
		for (int i = hits.size() - 1; i >= 0; i--) sheet.removeMergedRegion(hits.get(i));
	}

	/** Draws thin borders on every side of every cell in range. */
	public void r(org.apache.poi.hssf.util.f range) {
		for (int i = range.ep(); i <= range.er(); i++) {
			u r = Z(i) != null ? Z(i) : Y(i);
			for (int j = range.eo(); j <= range.eq(); j++) {
				Cell c = CellUtil.getCell(r.row, j);
				for (String side : new String[] { CellUtil.BORDER_TOP, CellUtil.BORDER_BOTTOM, CellUtil.BORDER_LEFT, CellUtil.BORDER_RIGHT })
					CellUtil.setCellStyleProperty(c, book.wb, side, (short) 1);
			}
		}
	}

	// drawings and charts
	public f Lw() {
		if (drawing == null) {
			HSSFPatriarch p;
			try {
				p = sheet.getDrawingPatriarch();
			} catch (RuntimeException e) {
				p = null; // drawing records POI cannot read
			}
			if (p != null || !chartShapes.isEmpty()) {
				drawing = new f(p);
				drawing.hS().addAll(chartShapes);
			}
		}
		return drawing;
	}

	public f fa() {
		if (drawing == null || drawing.patriarch == null) {
			f old = drawing;
			drawing = new f(sheet.createDrawingPatriarch());
			drawing.hS().addAll(old != null ? old.hS() : chartShapes);
		}
		return drawing;
	}

	public void a(ChartSeries chart) { charts.add(chart); }
	public int LD() { return charts.size(); }
	public ChartSeries cG(int index) { return charts.get(index); }
}
