// Stand-in for the customised POI class J (the workbook), handing on to real POI's HSSFWorkbook.
package org.apache.poi.hssf.usermodel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import com.lanrobex.office.excel.chart.ChartSeries;
import com.lanrobex.office.excel.undo.Edit;
import com.lanrobex.office.excel.undo.UndoStack;
import com.lanrobex.office.excel.util.TempFilesManager;

import org.apache.poi.OldFileFormatException;
import org.apache.poi.hssf.b.w;
import org.apache.poi.hssf.record.ExternSheetRecord;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class J {
	final HSSFWorkbook wb;
	private final ArrayList<X> sheets = new ArrayList<X>();
	private final Map<Short, a_2> styles = new HashMap<Short, a_2>();
	private final Map<Short, aq> fonts = new HashMap<Short, aq>();
	/** numFmtId of an imported .xlsx style sheet to the HSSF format index. */
	final Map<Integer, Short> formatIds = new HashMap<Integer, Short>();
	private final ArrayList<ChartSeries> charts = new ArrayList<ChartSeries>();
	private final UndoStack undo = new UndoStack();
	private final TempFilesManager files;
	private HSSFFormulaEvaluator evaluator;
	private H listener;

	public J() { this(new HSSFWorkbook(), null); }

	public J(InputStream in, TempFilesManager files) throws IOException { this(open(in), files); }

	public J(POIFSFileSystem fs, TempFilesManager files) throws IOException { this(new HSSFWorkbook(fs), files); }

	/** An empty workbook for the .xlsx importer. */
	public J(TempFilesManager files, boolean forImport) throws IOException { this(new HSSFWorkbook(), files); }

	private J(HSSFWorkbook wb, TempFilesManager files) {
		this.wb = wb;
		this.files = files;
		for (int i = 0; i < wb.getNumberOfSheets(); i++) sheets.add(new X(this, wb.getSheetAt(i)));
		for (X sheet : sheets) XlsCharts.read(sheet);
	}

	private static HSSFWorkbook open(InputStream in) throws IOException {
		try {
			return new HSSFWorkbook(in);
		} catch (OldFileFormatException e) {
			throw new org.apache.poi.f(e.getMessage());
		} catch (org.apache.poi.EncryptedDocumentException e) {
			throw new com.lanrobex.office.error.InvalidPasswordException();
		}
	}

	public HSSFWorkbook poi() { return wb; }

	public TempFilesManager getFiles() { return files; }

	/** Index of the default cell format (XF 15). */
	public static short GR() { return 15; }

	// sheets
	public int a(X sheet) { return sheets.indexOf(sheet); }
	/** The sheet at index, or null when there is none. */
	public X dF(int index) { return index >= 0 && index < sheets.size() ? sheets.get(index) : null; }
	public int tg() { return sheets.size(); }
	public int getNumberOfSheets() { return sheets.size(); }
	public int e(String name) { return wb.getSheetIndex(name); }
	public String b(int index) { return wb.getSheetName(index); }
	public void e(int index, String name) { wb.setSheetName(index, name); }
	public Collection<X> GS() { return sheets; }

	public X aY(String name) { return cG(name); }

	public X cG(String name) {
		X x = new X(this, wb.createSheet(name));
		sheets.add(x);
		return x;
	}

	public X tf() {
		X x = new X(this, wb.createSheet());
		sheets.add(x);
		return x;
	}

	public void dG(int index) {
		wb.removeSheetAt(index);
		sheets.remove(index);
	}

	/** What goes with a sheet that is about to be deleted: its charts. */
	public ArrayList hA(int index) { return new ArrayList<ChartSeries>(dF(index).charts); }

	public ArrayList getSheetsName() {
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < sheets.size(); i++) names.add(wb.getSheetName(i));
		return names;
	}

	/** Sheet index of an external-sheet (BIFF EXTERNSHEET) index. */
	public int hz(int externIndex) {
		if (wb.getWorkbook().findFirstRecordBySid(ExternSheetRecord.sid) == null) return -1; // no EXTERNSHEET: no sheet
		return wb.getWorkbook().getSheetIndexFromExternSheetIndex(externIndex);
	}

	// styles, fonts, formats, palette
	a_2 style(HSSFCellStyle s) {
		if (s == null) return null;
		a_2 w = styles.get(s.getIndex());
		if (w == null) styles.put(s.getIndex(), w = new a_2(this, s));
		return w;
	}

	aq font(HSSFFont f) {
		if (f == null) return null;
		aq w = fonts.get(f.getIndex());
		if (w == null) fonts.put(f.getIndex(), w = new aq(f));
		return w;
	}

	public a_2 tj() { return style(wb.createCellStyle()); }
	public a_2 createCellStyle() { return tj(); }
	public a_2 aT(short index) { return style(wb.getCellStyleAt(index)); }
	public short tk() { return wb.getNumCellStyles(); }
	public aq aS(short index) { return font(wb.getFontAt(index)); }
	public aq th() { return font(wb.createFont()); }
	public HSSFPalette GH() { return wb.getCustomPalette(); }
	public HSSFPalette getCustomPalette() { return wb.getCustomPalette(); }
	public w GF() { return new w(wb.getWorkbook()); }
	public ac hm() { return new ac(this); }
	public String hv(int index) { return wb.getSSTString(index); }

	/** Adds picture bytes of a POI picture type; returns the picture's index. */
	public int e(byte[] data, int format) { return wb.addPicture(data, format); }

	// charts
	public void a(int index, ChartSeries chart) {
		while (charts.size() <= index) charts.add(null);
		charts.set(index, chart);
	}

	// saving
	public void write(OutputStream out) throws IOException { wb.write(out); }

	/** Writes the workbook to the named file; does nothing without a name. */
	public void cH(String fileName) throws IOException {
		if (fileName == null) return;
		OutputStream out = new FileOutputStream(fileName);
		try { wb.write(out); } finally { out.close(); }
	}

	// editing: undo journal, recalculation, listener
	/** Records an edit for undo; the edit has already made its change when it is handed in. */
	public void c(Edit edit) {
		if (edit == null) return;
		undo.truncate();
		undo.push(edit);
	}

	public UndoStack getUndoStack() { return undo; }

	public void a(H listener) { this.listener = listener; }

	/** Replays a selection snapshot kept by an undo entry. */
	public void n(Object child) { if (listener != null) listener.a(child); }

	/** A cell's value or formula changed. */
	public void f(v cell) {
		if (evaluator != null) evaluator.notifyUpdateCell(cell.cell);
		if (listener != null) listener.a(cell);
	}

	/** Recalculates every formula of book. */
	public void i(J book) {
		if (book.evaluator == null) book.evaluator = new HSSFFormulaEvaluator(book.wb);
		book.evaluator.clearAllCachedResultValues(); // moved cells leave cached values at their old places
		try {
			book.evaluator.evaluateAll();
		} catch (RuntimeException e) {
			// a formula POI cannot evaluate keeps its cached result
		}
	}

	public void Fy() { if (listener != null) listener.a(); }

	public void a(boolean frozen, boolean hasRow, boolean hasCol) { if (listener != null) listener.a(); }

	public void a(boolean isRow, int index, short delta) { if (listener != null) listener.a(); }
}
