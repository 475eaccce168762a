package com.lanrobex.office.excel.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.lanrobex.office.error.ErrorHandler;
import com.lanrobex.office.excel.clipboard.WorkbookClipboard;
import com.lanrobex.office.excel.save.CsvExporter;
import com.lanrobex.office.excel.save.SaveCallback;
import com.lanrobex.office.excel.save.XlsSaver;
import com.lanrobex.office.excel.util.PasteSizeMismatchException;
import com.lanrobex.office.excel.util.SearchParams;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.poi.hssf.usermodel.X;
import org.apache.poi.hssf.usermodel.a_2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TableViewEditTest extends SheetFixture {

	private void select(int top, int left, int bottom, int right) {
		view.getSelection().set(top, left, bottom, right, top, left);
	}

	private void redo() {
		view.getBook().getUndoStack().redo();
		view.refreshLayout();
	}

	private void undo() throws Exception {
		view.undo();
	}

	@Test
	public void editsUndoAndRedoInOrder() throws Exception {
		open(sampleBook());
		view.selectCellAndScroll(4, 0);
		view.enterText("7.25");
		view.selectCellAndScroll(4, 1);
		view.enterText("pear");
		view.selectCellAndScroll(1, 0);
		view.enterText("Plum");
		assertEquals("7.25", text(4, 0));
		assertEquals("pear", text(4, 1));
		undo();
		assertEquals("Apple", text(1, 0));
		undo();
		undo();
		assertEquals("", text(4, 0));
		assertEquals("", text(4, 1));
		redo();
		assertEquals("7.25", text(4, 0));
		assertEquals("", text(4, 1));
	}

	@Test
	public void stylesBordersAndMerges() throws Exception {
		open(sampleBook());
		a_2 style = view.getBook().tj();
		style.u((short) 10);
		style.s((short) 1);
		short yellow = view.getCell(0, 0).Ae().k();
		select(0, 0, 1, 1);
		view.setCellStyle(style);
		assertEquals(style.k(), view.getCell(1, 1).Ae().k());
		undo();
		assertEquals(yellow, view.getCell(0, 0).Ae().k());
		redo();
		assertEquals(style.k(), view.getCell(0, 0).Ae().k());

		select(6, 0, 7, 1);
		view.setBorder(style, true);
		assertNotNull(view.getCell(7, 1).zY());
		undo();
		assertNull(view.getCell(7, 1).zY());

		select(0, 0, 0, 1);
		view.mergeCells();
		assertTrue(view.computeSelectionStats().hasMerged);
		view.unmergeCells();
		ViewState stats = view.computeSelectionStats();
		assertTrue(stats.hasUnmerged && !stats.hasMerged);
	}

	@Test
	public void clearsInsertsAndDeletesRowsAndColumnsWithUndo() throws Exception {
		open(sampleBook());
		select(0, 0, 1, 1);
		view.clearRange();
		assertEquals("", text(1, 0));
		undo();
		assertEquals("Apple", text(1, 0));

		select(1, 0, 1, 0);
		view.insertRow();
		assertEquals("Apple", text(2, 0));
		undo();
		assertEquals("Apple", text(1, 0));

		select(1, 0, 1, 0);
		view.clearContents(); // deletes the selected rows
		assertEquals("Merged", text(1, 0));
		undo();
		assertEquals("Apple", text(1, 0));

		select(0, 0, 0, 0);
		view.deleteRange(); // deletes the selected columns
		assertEquals("12.5", text(0, 0));
		undo();
		assertEquals("Name", text(0, 0));

		select(0, 0, 0, 0);
		view.insertColumn();
		assertEquals("Name", text(0, 1));
	}

	@Test
	public void hidesAndShowsRowsAndColumns() throws Exception {
		open(sampleBook());
		X sheet = view.getWorkbook();
		select(1, 1, 1, 1);
		view.setHidden(true, true);
		view.setHidden(true, false);
		assertTrue(sheet.ge(1));
		assertTrue(sheet.aa(1));
		assertEquals(0, view.getRowHeightPx(1));
		view.setHidden(false, true);
		view.setHidden(false, false);
		assertFalse(sheet.ge(1));
		assertFalse(sheet.aa(1));
		undo();
		assertTrue(sheet.aa(1));
	}

	@Test
	public void dragsAColumnWiderAndUndoes() throws Exception {
		open(sampleBook());
		draw();
		int before = view.getWorkbook().ab(0);
		int x = view.getColumnPixelX(1) - 2;
		touch(MotionEvent.ACTION_DOWN, x, 5);
		touch(MotionEvent.ACTION_MOVE, x + 40, 5);
		touch(MotionEvent.ACTION_MOVE, x + 80, 5);
		touch(MotionEvent.ACTION_UP, x + 80, 5);
		assertTrue(view.getWorkbook().ab(0) > before);
		assertTrue(errors.isEmpty());
		undo();
		assertEquals(before, view.getWorkbook().ab(0));
	}

	private void touch(int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	@Test
	public void freezesAndUnfreezes() throws Exception {
		open(sampleBook());
		view.selectCellAndScroll(2, 2);
		view.freezeAtSelection();
		assertEquals(2, view.getFrozenRowCount());
		assertEquals(2, view.getFrozenColumnCount());
		undo();
		assertFalse(view.hasFrozenPanes());
		redo();
		assertTrue(view.hasFrozenPanes());
		view.selectCellAndScroll(0, 0);
		view.freezeAtSelection();
		assertFalse(view.hasFrozenPanes());
	}

	@Test
	public void addsRenamesAndDeletesSheets() throws Exception {
		open(sampleBook());
		view.setFormula("Third");
		assertEquals(Arrays.asList("Data", "Second", "Third"), loader.getSheetsName());
		undo();
		assertEquals(2, loader.getSheetsName().size());
		view.setCellText("Renamed");
		assertEquals("Renamed", loader.getSheetsName().get(0));
		undo();
		assertEquals("Data", loader.getSheetsName().get(0));
		redo();
		assertEquals("Renamed", loader.getSheetsName().get(0));
		loader.changeSheet(1);
		view.deleteSheet();
		assertEquals(Arrays.asList("Renamed"), loader.getSheetsName());
	}

	@Test
	public void copiesAndPastesAndRefusesAMismatchedPaste() throws Exception {
		open(sampleBook());
		WorkbookClipboard clipboard = new WorkbookClipboard(activity);
		clipboard.open();
		clipboard.clear();
		select(0, 0, 1, 1);
		view.loadFile(clipboard);
		select(9, 3, 9, 3);
		view.pasteWorkbook(clipboard);
		view.refreshLayout();
		assertEquals("Name", text(9, 3));
		assertEquals("12.5", text(9, 4));
		assertEquals("Apple", text(10, 3));

		view.getSelection().set(5, -1);
		try {
			view.insertText("x");
			fail();
		} catch (PasteSizeMismatchException e) {
			view.reportError(e);
		}
		assertTrue(ErrorHandler.getErrorMessage(activity, errors.get(0)).startsWith("The information cannot be pasted"));
	}

	@Test
	public void findsAndReplacesWithTheSearchOptions() throws Exception {
		open(sampleBook());
		view.selectCellAndScroll(0, 0);
		SearchParams p = new SearchParams("APP", "Pine", false, false);
		p.row = p.column = -1;
		view.findNext(p);
		assertEquals(1, p.type);
		assertEquals(1, p.row);
		assertEquals(0, p.column);

		SearchParams exact = new SearchParams("APP", "", true, false);
		exact.row = exact.column = -1;
		view.findNext(exact);
		assertEquals(0, exact.type);
		SearchParams whole = new SearchParams("app", "", false, true);
		whole.row = whole.column = -1;
		view.findNext(whole);
		assertEquals(0, whole.type);

		p.row = p.column = -1;
		view.replaceAll(p);
		assertEquals("Pinele", text(1, 0));
		undo();
		assertEquals("Apple", text(1, 0));
	}

	@Test
	public void savesXlsAndCsvThatReopenWithTheEdits() throws Exception {
		open(sampleBook());
		view.selectCellAndScroll(5, 0);
		view.enterText("say \"hi\"");
		view.selectCellAndScroll(5, 1);
		view.enterText("a,b");
		final Throwable[] failed = new Throwable[1];
		SaveCallback callback = new SaveCallback() {
			public void onSaveStart() {}
			public void onSaveEnd() {}
			public void onSaveError(Throwable t) { failed[0] = t; }
			protected void onProgressChanged(int val) {}
		};
		File xls = new File(tmp.getRoot(), "saved.xls");
		new XlsSaver(callback, view.getBook(), xls.getPath(), 0).save();
		assertNull(failed[0]);
		File csv = new File(tmp.getRoot(), "saved.csv");
		new CsvExporter(callback, view.getWorkbook(), csv.getPath(), 0, activity, "UTF-8").saveTo(Uri.fromFile(csv));
		String text = new String(Files.readAllBytes(csv.toPath()), "UTF-8");
		assertEquals("\ufeffName,12.5\nApple,3\nMerged,\n,\n,\n\"say \"\"hi\"\"\",\"a,b\"", text);

		open(xls);
		assertEquals("a,b", text(5, 1));
		assertEquals("Apple", text(1, 0));
	}
}
