/*
 * Exercises AttachExcelActivity on workbooks built inside the test. attachment() prepares the
 * storage folder and app settings; sampleXls() or inline POI code writes an .xls, or an .xlsx is
 * patched from DrawingImporterTest's file. open() hands the file to AttachDetailUtil, which finds
 * it on the card and starts the viewer, and that intent is then launched. Checks go through
 * TableView's selection and scroll state, key and touch events dispatched by hand, and screenshots
 * whose colour pixels are counted. The failure tests read the error dialog's message, press its
 * button and expect the activity to finish.
 */
package com.welravia.iwork.activity;

import static com.lanrobex.office.excel.chart.parse.DrawingImporterTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.lanrobex.office.excel.chart.parse.DrawingImporterTest;
import com.lanrobex.office.excel.view.CellRegion;
import com.lanrobex.office.excel.view.FileFormat;
import com.lanrobex.office.excel.view.TableView;
import com.welravia.iwork.activity.common.AttachDetailUtil;
import com.welravia.iwork.bean.common.ContextInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFComment;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.DocumentEntry;
import org.apache.poi.poifs.filesystem.DocumentInputStream;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.util.CellRangeAddress;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Spreadsheet attachments opened from their link, as AttachDetailUtil starts AttachExcelActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h640dp-mdpi")
public class AttachExcelActivityTest {

	/** Where AttachDetailUtil looks for a downloaded attachment. */
	static File attachment(String name) {
		// Storage state and settings are set on every call, so a test gets them whatever ran
		// before it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ContextInfo.FILE_PATH = "/iwork/file/"; // as the app's settings (asset DB) give them
		ContextInfo.HOST_IP = "http://127.0.0.1:18080";
		// FILE_PATH's leading and trailing slashes do the joining: the external storage directory
		// plus "/iwork/file/".
		File dir = new File(Environment.getExternalStorageDirectory() + ContextInfo.FILE_PATH);
		// mkdirs returns false when the folder already exists; the result is ignored, so repeated
		// calls are harmless.
		dir.mkdirs();
		return new File(dir, name);
	}

	/** Sheet "Data": A1 "Name" bold on yellow with a border, B1 12.5, A2 "Apple" with a note, B2 3,
	 * A3:B3 merged "Merged", a blue picture over D2:E5, row 1 frozen; sheet "Second": A1 "Other". */
	static File sampleXls(String name) throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet s = wb.createSheet("Data");
		HSSFCellStyle style = wb.createCellStyle();
		HSSFFont bold = wb.createFont();
		bold.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		style.setFont(bold);
		style.setFillForegroundColor((short) 13); // yellow
		style.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
		style.setBorderBottom(HSSFCellStyle.BORDER_THICK);
		HSSFRow r0 = s.createRow(0);
		r0.createCell(0).setCellValue("Name");
		r0.getCell(0).setCellStyle(style);
		r0.createCell(1).setCellValue(12.5);
		HSSFRow r1 = s.createRow(1);
		r1.createCell(0).setCellValue("Apple");
		r1.createCell(1).setCellValue(3);
		s.createRow(2).createCell(0).setCellValue("Merged");
		// Rows 2 to 2 and columns 0 to 1 give the merge A3:B3; only A3 holds a cell.
		s.addMergedRegion(new CellRangeAddress(2, 2, 0, 1));
		HSSFPatriarch p = s.createDrawingPatriarch();
		// The anchor here places the note's box, not the cell it belongs to; setCellComment below
		// ties it to A2.
		HSSFComment c = p.createComment(new HSSFClientAnchor(0, 0, 0, 0, (short) 6, 6, (short) 8, 9));
		c.setString(new HSSFRichTextString("Fresh"));
		r1.getCell(0).setCellComment(c);
		Bitmap blue = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		blue.eraseColor(Color.BLUE);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		blue.compress(Bitmap.CompressFormat.PNG, 100, png);
		// The picture bytes are added to the workbook first; the index this returns links them to
		// the picture's anchor.
		p.createPicture(new HSSFClientAnchor(0, 0, 0, 0, (short) 3, 1, (short) 5, 5),
				wb.addPicture(png.toByteArray(), HSSFWorkbook.PICTURE_TYPE_PNG));
		// No frozen columns and one frozen row, which the test reads back as getFrozenRowCount()
		// == 1.
		s.createFreezePane(0, 1);
		wb.createSheet("Second").createRow(0).createCell(0).setCellValue("Other");
		File f = attachment(name);
		FileOutputStream out = new FileOutputStream(f);
		wb.write(out);
		out.close();
		return f;
	}

	/** Opens the attachment as the app does: AttachDetailUtil finds it downloaded and starts the viewer with its path. */
	static AttachExcelActivity open(File file) {
		// A bare Activity hosts the call. Robolectric records the intent it starts instead of
		// launching it, and the next line launches that intent with its extras.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The link is only a path ending in the file's name. AttachDetailUtil finds the copy
		// attachment() wrote, so nothing is downloaded.
		new AttachDetailUtil(host, "/attach/" + file.getName()).showAttachDetail();
		return Robolectric.buildActivity(AttachExcelActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
	}

	static TableView table(Activity a) {
		return (TableView) a.findViewById(R.id.tableview);
	}

	static String text(Activity a, int row, int column) {
		// This has a side effect: it moves the selection. Later checks of getSelection() rely on
		// the cell text() last read.
		table(a).selectCellAndScroll(row, column);
		return table(a).getSelectedCellText(false);
	}

	/** Draws the window (the screen, or a dialog's) and keeps it under target-excel/screens/ to look at. */
	static Bitmap shot(View root, String name) throws Exception {
		// The root must already be laid out, since Bitmap.createBitmap rejects a width or height
		// of zero.
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		new File("target-excel/screens").mkdirs();
		// The path is relative to the working directory, and a repeated name overwrites the
		// earlier image.
		FileOutputStream out = new FileOutputStream("target-excel/screens/" + name);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return b;
	}

	private static LinearLayout sheetBar(Activity a) {
		return (LinearLayout) a.findViewById(R.id.sheetbar);
	}

	@Test
	public void showsTheXlsAndSwitchesSheetsWithTheTrialNotice() throws Exception {
		AttachExcelActivity a = open(sampleXls("book.xls"));
		assertEquals("book.xls", ((TextView) a.findViewById(R.id.title_txtv)).getText().toString());
		// One tab per sheet: "Data" and "Second".
		assertEquals(2, sheetBar(a).getChildCount());
		assertEquals("Second", ((TextView) sheetBar(a).getChildAt(1)).getText().toString());
		TableView t = table(a);
		assertEquals("Name", text(a, 0, 0));
		assertEquals("12.5", text(a, 0, 1));
		assertEquals(1, t.getFrozenRowCount());
		text(a, 2, 0);
		// Reading A3 selects the merge A3:B3, so the right edge is column 1 even though only
		// column 0 was asked for.
		assertEquals(1, t.getSelection().right); // the merged range is selected whole
		text(a, 1, 0);
		// Selecting A2 shows its note as a toast.
		assertEquals("Fresh", ShadowToast.getTextOfLatestToast()); // the cell's note
		// C4 is already visible, so selecting it must not scroll.
		t.selectCellAndScroll(3, 2);
		assertEquals(0, t.getViewScrollY());

		Bitmap shot = shot(a.getWindow().getDecorView(), "xls-sheet.png");
		assertTrue("yellow fill", count(shot, Color.YELLOW) > 200);
		assertTrue("picture", count(shot, Color.BLUE) > 200);
		assertTrue("trial text and watermark, no licence", count(shot, Color.RED) > 50);

		// Tapping the second sheet tab swaps the whole table, including frozen panes.
		sheetBar(a).getChildAt(1).performClick();
		assertEquals("Other", text(a, 0, 0));
		// The "Second" sheet was written without a freeze pane.
		assertFalse(t.hasFrozenPanes());
		shot(a.getWindow().getDecorView(), "xls-second-sheet.png");
	}

	/** The importer's test .xlsx (styles, merge, frozen row, note, picture, a column chart) with a second sheet added. */
	@Test
	public void showsTheXlsxWithItsChart() throws Exception {
		// This is DrawingImporterTest's workbook with a column bar chart.
		File one = DrawingImporterTest.writeXlsx(DrawingImporterTest.chart("barChart", "<c:barDir val=\"col\"/>"));
		File f = attachment("chart.xlsx");
		ZipFile in = new ZipFile(one);
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f));
		for (ZipEntry e : Collections.list(in.entries())) {
			// Decoding and encoding as ISO-8859-1 maps every byte to itself, so binary entries
			// such as the picture copy through unchanged. The replacements touch only the
			// workbook's <sheets> list and its relationships, adding sheet "Second" as rId9 ahead
			// of the existing rId4.
			String part = new String(in.getInputStream(e).readAllBytes(), "ISO-8859-1")
					.replace("</sheets>", "<sheet name=\"Second\" sheetId=\"2\" r:id=\"rId9\"/></sheets>")
					.replace("<Relationship Id=\"rId4\"", "<Relationship Id=\"rId9\" Type=\"http://schemas.openxmlformats.org/"
							+ "officeDocument/2006/relationships/worksheet\" Target=\"worksheets/sheet2.xml\"/><Relationship Id=\"rId4\"");
			out.putNextEntry(new ZipEntry(e.getName()));
			out.write(part.getBytes("ISO-8859-1"));
		}
		in.close();
		// This is the part the new rId9 relationship targets: a sheet with 42 in A1.
		out.putNextEntry(new ZipEntry("xl/worksheets/sheet2.xml"));
		out.write(("<worksheet xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\"><sheetData><row r=\"1\">"
				+ "<c r=\"A1\"><v>42</v></c></row></sheetData></worksheet>").getBytes("UTF-8"));
		// Closing writes the zip's central directory; without it the viewer could not read the
		// file.
		out.close();

		AttachExcelActivity a = open(f);
		TableView t = table(a);
		assertEquals(FileFormat.XLSX, t.getFileFormat());
		assertEquals(2, sheetBar(a).getChildCount());
		// "Jan" is in row 1 of the importer's data, below the frozen header row.
		assertEquals("Jan", text(a, 1, 0));
		assertEquals(1, t.getFrozenRowCount());
		text(a, 0, 2);
		// Selecting C1 widens to the header merge, which ends at column index 3.
		assertEquals(3, t.getSelection().right);
		t.selectCellAndScroll(0, 0);
		Bitmap shot = shot(a.getWindow().getDecorView(), "xlsx-sheet.png");
		assertTrue("chart columns", count(shot, 0xff4f81bd) > 500);
		assertTrue("yellow fill", count(shot, Color.YELLOW) > 100);
		sheetBar(a).getChildAt(1).performClick();
		assertEquals("42", text(a, 0, 0));
	}

	@Test
	public void keysTouchAndZoomNavigate() throws Exception {
		AttachExcelActivity a = open(sampleXls("keys.xls"));
		TableView t = table(a);
		// The bitmap takes the view's own size; drawing once fixes the visible area before any key
		// arrives.
		t.draw(new Canvas(Bitmap.createBitmap(t.getWidth(), t.getHeight(), Bitmap.Config.ARGB_8888))); // on screen before a key comes
		// Starting from A1, Right moves the selection to B1.
		key(a, KeyEvent.KEYCODE_DPAD_RIGHT, 0);
		assertEquals("B1", t.getCellAddress());
		// Shift+Down extends the selection from row 0 to row 1 instead of moving it.
		key(a, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.META_SHIFT_ON);
		CellRegion s = t.getSelection();
		assertEquals(0, s.top);
		assertEquals(1, s.bottom);
		// Page Down jumps more than ten rows and scrolls the view with the selection.
		key(a, KeyEvent.KEYCODE_PAGE_DOWN, 0);
		assertTrue(t.getSelection().activeRow > 10);
		assertTrue(t.getViewScrollY() > 0);

		key(a, KeyEvent.KEYCODE_ZOOM_IN, 0); // 75 -> 100
		int in = 0;
		while (t.canZoomIn()) {
			t.zoomIn();
			in++;
		}
		// Two steps from 100 to 150 means steps of 25: 125, then 150.
		assertEquals(2, in); // up to 150
		t.selectCellAndScroll(0, 0);
		shot(a.getWindow().getDecorView(), "xls-zoomed.png");
		int out = 0;
		while (t.canZoomOut()) {
			t.zoomOut();
			out++;
		}
		// From 150 down to 25 in steps of 25 is five steps: 125, 100, 75, 50, 25.
		assertEquals(5, out); // down to 25
		// Back to the opening zoom, so the pixel positions computed next match the first layout.
		t.setZoom(75);
		t.selectCellAndScroll(0, 0); // C5 on screen

		// Five pixels inside the top-left corner of C5 (column 2, row 4), so the tap lands in that
		// cell rather than on a grid line.
		int x = t.getColumnPixelX(2) + 5;
		int y = t.getRowPixelY(4) + 5;
		touch(t, MotionEvent.ACTION_DOWN, x, y);
		touch(t, MotionEvent.ACTION_UP, x, y);
		assertEquals("C5", t.getCellAddress());
		// Dragging up and to the left by 200 and 300 pixels moves the sheet so both scroll offsets
		// become positive.
		touch(t, MotionEvent.ACTION_DOWN, 300, 400);
		touch(t, MotionEvent.ACTION_MOVE, 200, 250);
		touch(t, MotionEvent.ACTION_MOVE, 100, 100);
		assertTrue(t.getViewScrollX() > 0 && t.getViewScrollY() > 0);
		int before = t.getViewScrollY();
		t.fling(0, 3000);
		// Calling computeScroll after each 50 ms idle advances the fling's scroller by hand, 250
		// ms in all.
		for (int i = 0; i < 5; i++) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			t.computeScroll();
		}
		assertTrue(t.getViewScrollY() > before);
	}

	private static void key(Activity a, int code, int meta) {
		// The KeyEvent arguments are down time, event time, action, key code, repeat count and
		// meta state. Down and up are sent with the same meta, so Shift holds for the whole key.
		a.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, 0, meta));
		a.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, code, 0, meta));
	}

	static void touch(View v, int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are both now, and the last argument is a meta state of 0.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** A touch shows the zoom buttons on the sheet; zooming out with them at A1 still draws the sheet from A1. */
	@Test
	public void zoomButtonsShowOnTheSheetAndZoomOutAtA1() throws Exception {
		AttachExcelActivity a = open(sampleXls("zoom.xls"));
		TableView t = table(a);
		// A down alone, with no up, is enough to show the zoom controls.
		touch(t, MotionEvent.ACTION_DOWN, 200, 300);
		ZoomControls zoom = (ZoomControls) t.getZoomControls();
		assertTrue(zoom.isShown());
		// Idling 600 ms lets the controls' fade-in finish before the screenshot.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS); // faded in
		shot(a.getWindow().getDecorView(), "xls-zoom-buttons.png");
		// Child 0 of the ZoomControls is its zoom-out button.
		zoom.getChildAt(0).performClick(); // zoom out, 75 -> 50
		// At A1, zooming out must leave both scroll offsets at zero, so drawing still starts at
		// A1.
		assertEquals(0, t.getViewScrollX());
		assertEquals(0, t.getViewScrollY());
		shot(a.getWindow().getDecorView(), "xls-zoomed-out.png");
	}

	/** B3 lies in the merge A3:B3 but has no cell of its own; a tap on it selects the merge. */
	@Test
	public void aTapInAMergeSelectsTheMerge() throws Exception {
		TableView t = table(open(sampleXls("merge.xls")));
		// Column 1 and row 2 are B3, inside the merge A3:B3.
		int x = t.getColumnPixelX(1) + 5;
		int y = t.getRowPixelY(2) + 5;
		touch(t, MotionEvent.ACTION_DOWN, x, y);
		touch(t, MotionEvent.ACTION_UP, x, y);
		CellRegion s = t.getSelection();
		// The expected "2,0:2,1" is rows 2 to 2 and columns 0 to 1, the whole merge A3:B3.
		assertEquals("2,0:2,1", s.top + "," + s.left + ":" + s.bottom + "," + s.right);
	}

	/** A1:D1 merged over blank cells, frozen at B3: the sheet draws at once, A1:D4 selected across the
	 * split keeps column B right after A and row 3 right after row 2, and with the scrolled panes
	 * scrolled its frozen part stays shaded and a tap on a frozen cell selects that cell. */
	@Test
	public void aMergeAcrossFrozenPanesDrawsAndASelectionAcrossThemKeepsThemInPlace() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet s = wb.createSheet("Frozen");
		HSSFRow title = s.createRow(0);
		title.createCell(0).setCellValue("Quarterly stock report");
		for (int c = 1; c < 4; c++) {
			title.createCell(c); // blank, as spreadsheet programs write a merge
		}
		s.addMergedRegion(new CellRangeAddress(0, 0, 0, 3));
		// One column and two rows frozen puts the split at B3.
		s.createFreezePane(1, 2);
		File f = attachment("frozen.xls");
		FileOutputStream out = new FileOutputStream(f);
		wb.write(out);
		out.close();
		AttachExcelActivity a = open(f);
		TableView t = table(a);
		shot(a.getWindow().getDecorView(), "xls-frozen-merge.png");
		// Three Shift+Downs from the merge A1:D1 grow the selection to A1:D4, crossing the frozen
		// split.
		for (int i = 0; i < 3; i++) {
			key(a, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.META_SHIFT_ON);
		}
		assertEquals(3, t.getSelection().bottom);
		// Extending across the split must not scroll either pane.
		assertEquals(0, t.getViewScrollX());
		assertEquals(0, t.getViewScrollY());
		// Drags up and left by 200 and 300 pixels, then lifts, so only the scrolled panes move.
		touch(t, MotionEvent.ACTION_DOWN, 300, 400);
		touch(t, MotionEvent.ACTION_MOVE, 200, 250);
		touch(t, MotionEvent.ACTION_MOVE, 100, 100);
		touch(t, MotionEvent.ACTION_UP, 100, 100);
		assertTrue(t.getViewScrollX() > 0 && t.getViewScrollY() > 0);
		// A2 (column 0, row 1) lies in the frozen part, so its pixel position does not change with
		// scrolling.
		int x = t.getColumnPixelX(0) + 5;
		int y = t.getRowPixelY(1) + 5;
		// This shoots the table itself, not the decor view, so x and y are in the table's own
		// coordinates.
		assertTrue(shot(t, "xls-frozen-scrolled.png").getPixel(x, y) != Color.WHITE); // A2 stays shaded
		touch(t, MotionEvent.ACTION_DOWN, x, y);
		touch(t, MotionEvent.ACTION_UP, x, y);
		// The tap selects the frozen cell under it, not a cell in the scrolled pane behind it.
		assertEquals("A2", t.getCellAddress());
	}

	@Test
	public void damagedOldAndEncryptedFilesShowTheErrorDialogAndClose() throws Exception {
		File damaged = attachment("damaged.xls");
		FileOutputStream out = new FileOutputStream(damaged);
		out.write("not a workbook at all".getBytes());
		out.close();
		// Only the first 19 characters are compared, the exact length of "Input-Output error.".
		assertEquals("Input-Output error.", failure(damaged, "error-dialog.png").substring(0, 19));

		POIFSFileSystem old = new POIFSFileSystem();
		// The container's only stream is "Book", 64 zero bytes, with no "Workbook" stream.
		old.createDocument(new ByteArrayInputStream(new byte[64]), "Book");
		File biff5 = attachment("old.xls");
		out = new FileOutputStream(biff5);
		old.writeFilesystem(out);
		out.close();
		assertEquals("Corrupt or unsupported file format.", failure(biff5, null));

		assertEquals("Invalid password.", failure(encrypted(), null));
	}

	@Test
	public void aDamagedXlsxShowsTheSameErrorDialogAndCloses() throws Exception {
		File damaged = attachment("damaged.xlsx");
		Files.write(damaged.toPath(), "not a workbook at all".getBytes());
		assertEquals("The file is corrupted.", failure(damaged, "xlsx-error-dialog.png"));
	}

	/** Opens the file, takes the error dialog's message, closes the dialog and checks that the screen closes. */
	private static String failure(File file, String screen) throws Exception {
		AttachExcelActivity a = open(file);
		// The screen behind the dialog must still draw before the dialog is read.
		shot(a.getWindow().getDecorView(), "behind-" + file.getName() + ".png"); // the view behind the dialog draws, as on a device
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// A null name skips the dialog's own screenshot.
		if (screen != null) shot(dialog.getWindow().getDecorView(), screen);
		String message = shadowOf(dialog).getMessage().toString();
		// Pressing the neutral button and idling lets its handler run; the activity must then be
		// finishing.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(a.isFinishing());
		return message;
	}

	/** A workbook whose stream starts with an RC4 FILEPASS record that no default password opens. */
	private static File encrypted() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		wb.createSheet("Secret");
		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		wb.write(plain);
		POIFSFileSystem fs = new POIFSFileSystem(new ByteArrayInputStream(plain.toByteArray()));
		DocumentEntry entry = (DocumentEntry) fs.getRoot().getEntry("Workbook");
		byte[] stream = new DocumentInputStream(entry).readAllBytes();
		// The first record's length is a little-endian 16-bit value in bytes 2 and 3, plus the
		// 4-byte header. For example, a length of 16 gives 20, so the new record goes right after
		// the first record.
		int bof = 4 + (stream[2] & 0xFF) + ((stream[3] & 0xFF) << 8);
		// A 4-byte header plus a 54-byte body, 58 bytes in all; filePass[2] carries the 54.
		byte[] filePass = new byte[4 + 54];
		filePass[0] = 0x2F;
		filePass[2] = 54;
		filePass[4] = filePass[6] = filePass[8] = 1;
		// The body from index 10 on is filled with the index values 10 to 57.
		for (int i = 10; i < filePass.length; i++) filePass[i] = (byte) i;
		ByteArrayOutputStream changed = new ByteArrayOutputStream();
		changed.write(stream, 0, bof);
		changed.write(filePass);
		changed.write(stream, bof, stream.length - bof);
		// The old stream is deleted and a new one created under the same name, so the container
		// holds the changed stream in its place.
		entry.delete();
		fs.createDocument(new ByteArrayInputStream(changed.toByteArray()), "Workbook");
		File f = attachment("secret.xls");
		FileOutputStream out = new FileOutputStream(f);
		fs.writeFilesystem(out);
		out.close();
		return f;
	}
}
