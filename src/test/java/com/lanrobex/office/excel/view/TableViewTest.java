/*
 * Writes small workbooks with POI and loads each into a TableView laid out at 800 by 600 pixels in
 * a Robolectric activity, then drives the view directly and checks the results. The tests cover
 * undo and redo order, refusal to paste into a whole-row selection, search options, merging and
 * restyling, drawing rows past the cached positions, drawing metafile pictures, and whether a
 * header drag leaves the undo history alone. Each test calls open first, which sets the activity
 * and view fields that text and touch rely on.
 */
package com.lanrobex.office.excel.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lanrobex.office.error.ErrorHandler;
import com.lanrobex.office.excel.loader.ExcelLoader;
import com.lanrobex.office.excel.util.PasteSizeMismatchException;
import com.lanrobex.office.excel.util.SearchParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.usermodel.J;
import org.apache.poi.hssf.usermodel.L;
import org.apache.poi.hssf.usermodel.a_2;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The view's rules under its jobs (the jobs themselves are tested through AttachExcelActivity). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TableViewTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Activity activity;
	private TableView view;

	/** Sheet "Data": A1 "Name", B1 12.5, A2 "Apple", B2 3. */
	private File sampleBook() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet s = wb.createSheet("Data");
		HSSFRow r0 = s.createRow(0);
		r0.createCell(0).setCellValue("Name");
		r0.createCell(1).setCellValue(12.5);
		HSSFRow r1 = s.createRow(1);
		r1.createCell(0).setCellValue("Apple");
		r1.createCell(1).setCellValue(3);
		return write(wb, "book.xls");
	}

	private File write(HSSFWorkbook wb, String name) throws Exception {
		// Files go into the rule's temporary folder, which JUnit deletes after each test.
		File f = new File(tmp.getRoot(), name);
		FileOutputStream out = new FileOutputStream(f);
		wb.write(out);
		out.close();
		return f;
	}

	/** Lays the view out, then loads the file into it. */
	private void open(File file) throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new TableView(activity, null);
		activity.setContentView(view);
		// The view is measured and laid out before the loader runs, so it already has its 800 by
		// 600 size when the workbook arrives; the drawing tests capture bitmaps of that same size.
		view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 800, 600);
		new ExcelLoader().openExcelFile(activity, view, file.getPath());
	}

	private static int count(Bitmap b, int color) {
		// Counts only pixels that equal the colour exactly, so blended edge pixels are left out;
		// the drawing tests ask for more than 200 matches.
		int n = 0;
		for (int y = 0; y < b.getHeight(); y++)
			for (int x = 0; x < b.getWidth(); x++)
				if (b.getPixel(x, y) == color) n++;
		return n;
	}

	private String text(int row, int column) {
		// Reading a cell moves the selection to it, so every call to text also changes which cell
		// the next edit goes to.
		view.selectCellAndScroll(row, column);
		return view.getSelectedCellText(false);
	}

	@Test
	public void undoesAndRedoesSeveralEditsInOrder() throws Exception {
		open(sampleBook());
		// Three edits in order: 7.25 into A5, pear into B5, then Plum over Apple in A2.
		view.selectCellAndScroll(4, 0);
		view.enterText("7.25");
		view.selectCellAndScroll(4, 1);
		view.enterText("pear");
		view.selectCellAndScroll(1, 0);
		view.enterText("Plum");
		// One undo reverts only the last edit, Plum, and leaves pear in place.
		view.undo();
		assertEquals("Apple", text(1, 0));
		assertEquals("pear", text(4, 1));
		// The next two undos revert pear and then 7.25, so A5 is empty again.
		view.undo();
		view.undo();
		assertEquals("", text(4, 0));
		// Redo is taken straight from the book's undo stack, outside the view, so the view is
		// refreshed before cells are read through it. Only the earliest undone edit, 7.25, comes
		// back, and B5 stays empty.
		view.getBook().getUndoStack().redo();
		view.refreshLayout();
		assertEquals("7.25", text(4, 0));
		assertEquals("", text(4, 1));
	}

	@Test
	public void refusesToPasteIntoWholeRowsAndSaysWhy() throws Exception {
		open(sampleBook());
		// Row 5 with column -1 is the whole-row selection that pasting must refuse.
		view.getSelection().set(5, -1);
		try {
			view.insertText("x");
			fail();
		} catch (PasteSizeMismatchException e) {
			// The exception is wrapped in a RuntimeException before ErrorHandler builds the
			// message, and only the message's opening words are checked.
			assertTrue(ErrorHandler.getErrorMessage(activity, new RuntimeException(e)).startsWith("The information cannot be pasted"));
		}
		// The first cell of the refused row stays empty, so nothing was written.
		assertEquals("", text(5, 0));
	}

	@Test
	public void searchHonoursMatchCaseAndWholeCell() throws Exception {
		open(sampleBook());
		view.selectCellAndScroll(0, 0);
		// Each case gives the search text, match case, whole cell and the expected result type.
		// "APP" finds Apple in row 1 only when case is ignored. "app" fails as a whole cell
		// because the cell holds Apple. "apple" matches the whole cell once case is ignored.
		String[][] cases = { { "APP", "false", "false", "1" }, { "APP", "true", "false", "0" }, { "app", "false", "true", "0" },
				{ "apple", "false", "true", "1" } };
		for (String[] c : cases) {
			SearchParams p = new SearchParams(c[0], "", Boolean.parseBoolean(c[1]), Boolean.parseBoolean(c[2]));
			// Row and column are set to -1 before each case; on a hit, p.row holds the found row,
			// which the check below reads.
			p.row = p.column = -1;
			view.findNext(p);
			// The message joins the three inputs so a failing case can be told apart.
			assertEquals(c[0] + c[1] + c[2], Integer.parseInt(c[3]), p.type);
			if (p.type == 1) assertEquals(1, p.row);
		}
	}

	/** Merging a whole row reaches cells and rows the sheet does not have. */
	@Test
	public void mergesAWholeRowWithMissingCells() throws Exception {
		open(sampleBook());
		// Row 1 holds Apple and 3, while row 7 does not exist in the sheet, so the second merge
		// covers cells with no row behind them.
		view.getSelection().set(1, -1);
		view.setStyleAndMerge(view.getActiveCellStyle(), true);
		view.getSelection().set(7, -1);
		view.setStyleAndMerge(view.getActiveCellStyle(), true);
		// After both merges, A2 still reads Apple.
		assertEquals("Apple", text(1, 0));
	}

	/** A cell formatted with its whole row takes a new style like any other cell. */
	@Test
	public void restylesACellThatHasItsRowsStyle() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFCellStyle rowStyle = wb.createCellStyle();
		HSSFRow r0 = wb.createSheet("Rows").createRow(0);
		// The same style object goes on the row and on its cell, which gives a cell whose style is
		// its row's.
		r0.setRowStyle(rowStyle);
		r0.createCell(0).setCellValue("Name");
		r0.getCell(0).setCellStyle(rowStyle);
		open(write(wb, "rows.xls"));
		// The new style comes from the book after loading, and a one-by-one array applies it to
		// the single selected cell.
		a_2 fresh = view.getBook().tj();
		view.selectCellAndScroll(0, 0);
		view.setCellStyle(new a_2[][] { { fresh } });
		// The cell's style after the change must report the same k() value as the new style.
		assertEquals(fresh.k(), view.getCell(0, 0).Ae().k());
	}

	/** At the end of a sheet of over 1024 rows the view reaches below the cached row positions and still draws the last row. */
	@Test
	public void drawsRowsPastTheCachedOnes() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet s = wb.createSheet("Long");
		HSSFCellStyle yellow = wb.createCellStyle();
		yellow.setFillForegroundColor((short) 13);
		// The solid fill on the row-1100 cell is what the yellow pixel count further down has to
		// find.
		yellow.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
		s.createRow(0).createCell(0).setCellValue("Top");
		// Row 1100 lies beyond the first 1024 rows, and rows 1 to 1099 are never created.
		s.createRow(1100).createCell(0).setCellStyle(yellow);
		open(write(wb, "long.xls"));
		// Selecting a cell in row 1100 scrolls the view to the end of the sheet before it is
		// drawn.
		view.selectCellAndScroll(1100, 2);
		Bitmap shot = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		// More than 200 yellow pixels means the filled cell was drawn, not a stray pixel.
		assertTrue(count(shot, Color.YELLOW) > 200);
	}

	/** A drag in the column header away from any border scrolls and leaves nothing to undo. */
	@Test
	public void aDragInTheHeaderLeavesUndoToTheLastEdit() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		// Widths are in 1/256ths of a character, so column A is 40 characters wide and its middle
		// lies far from either border.
		wb.createSheet("Wide").setColumnWidth(0, 40 * 256);
		open(write(wb, "wide.xls"));
		view.selectCellAndScroll(1, 0);
		view.enterText("Plum");
		// The horizontal midpoint of column A, used with y 5 to press inside the column header.
		int x = view.getColumnPixelX(0) + view.getColumnWidth(0) / 2;
		// Press, drag 100 pixels to the left, then release, all at the same height.
		touch(MotionEvent.ACTION_DOWN, x, 5);
		touch(MotionEvent.ACTION_MOVE, x - 100, 5);
		touch(MotionEvent.ACTION_UP, x - 100, 5);
		// Had the drag recorded an undo step, this undo would revert the drag instead, and Plum
		// would stay in A2.
		view.undo();
		assertEquals("", text(1, 0));
	}

	private void touch(int action, int x, int y) {
		// Each event gets the current time as both its down time and its event time, with meta
		// state 0.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	@Test
	public void drawsEmfAndWmfPictures() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		wb.createSheet("Pictures");
		open(write(wb, "metafiles.xls"));
		// added in memory: POI 3.8 writes metafile blips it cannot read back
		J book = view.getBook();
		view.getCurrentSheet().fa().a(new L(0, 0, 0, 0, (short) 1, 1, (short) 3, 6),
				book.e(emf(80, 60, 0x00FF00), HSSFWorkbook.PICTURE_TYPE_EMF));
		view.getCurrentSheet().fa().a(new L(0, 0, 0, 0, (short) 4, 1, (short) 6, 6),
				book.e(wmf(80, 60, 0xFFFF00), HSSFWorkbook.PICTURE_TYPE_WMF));
		// Both pictures are drawn in a single pass of the view into an 800 by 600 bitmap.
		Bitmap shot = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		// The EMF brush 0x00FF00 gives green. The WMF brush 0xFFFF00, read as a COLORREF with red
		// in the low byte, has full green and blue and no red, hence cyan.
		assertTrue("EMF", count(shot, Color.GREEN) > 200);
		assertTrue("WMF", count(shot, Color.CYAN) > 200);
	}

	/** An EMF filling w x h with a brush of the COLORREF colour. */
	private static byte[] emf(int w, int h, int color) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		// Header record: bounds 0,0..w,h, the frame, signature and version, a handle count of 8, a
		// device size of w by h, and millimetre and micrometre sizes derived from w and h.
		emfRecord(o, 1, 0, 0, w, h, 0, 0, w * 26, h * 26, 0x464D4520, 0x10000, 0, 0, 8, 0, 0, 0, w, h, w / 4, h / 4,
				0, 0, 0, w * 250, h * 250);
		// Creates solid brush 1 in the given colour, selects it, fills the rectangle 0,0..w,h,
		// then ends the file.
		emfRecord(o, 39, 1, 0, color, 0);
		emfRecord(o, 37, 1);
		emfRecord(o, 43, 0, 0, w, h);
		emfRecord(o, 14, 0, 16, 20);
		return o.toByteArray();
	}

	private static void emfRecord(ByteArrayOutputStream o, int type, int... body) {
		le(o, 4, type);
		// The record size in bytes counts 8 for the type and size fields plus 4 per value, so the
		// four-value rectangle gives 24.
		le(o, 4, 8 + 4 * body.length);
		for (int v : body) le(o, 4, v);
	}

	/** A placeable WMF filling w x h with a brush of the COLORREF colour. */
	private static byte[] wmf(int w, int h, int color) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		// Placeable key, written as one little-endian dword.
		le(o, 4, 0x9AC6CDD7);
		// Nine words of placeable header (handle, bounds 0,0..w,h, 1440 units per inch, a reserved
		// dword, checksum), then nine words of standard header declaring one object.
		for (int v : new int[] { 0, 0, 0, w, h, 1440, 0, 0, 0, 1, 9, 0x300, 0, 0, 1, 0, 0, 0 }) le(o, 2, v);
		// A solid brush with its COLORREF split into low and high words, selected as object 0.
		// Then comes a rectangle with its corners in reverse order (bottom h, right w, top 0, left
		// 0), and finally the end record.
		wmfRecord(o, 0x02FC, 0, color & 0xffff, color >>> 16, 0);
		wmfRecord(o, 0x012D, 0);
		wmfRecord(o, 0x041B, h, w, 0, 0);
		wmfRecord(o, 0);
		return o.toByteArray();
	}

	private static void wmfRecord(ByteArrayOutputStream o, int function, int... words) {
		// The size is in 16-bit words: 3 for the size dword and the function word, plus 1 per
		// parameter, so the rectangle record is 7.
		le(o, 4, 3 + words.length);
		le(o, 2, function);
		for (int v : words) le(o, 2, v);
	}

	private static void le(ByteArrayOutputStream o, int bytes, int v) {
		// Writes the lowest byte first; ByteArrayOutputStream.write keeps only the low 8 bits of
		// each shifted value, so 0x02FC as two bytes comes out as FC 02.
		for (int i = 0; i < bytes; i++) o.write(v >>> (8 * i));
	}
}
