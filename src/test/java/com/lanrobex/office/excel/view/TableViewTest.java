package com.lanrobex.office.excel.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lanrobex.office.error.ErrorHandler;
import com.lanrobex.office.excel.input.KeyActions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.poi.hssf.usermodel.J;
import org.apache.poi.hssf.usermodel.L;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.DocumentEntry;
import org.apache.poi.poifs.filesystem.DocumentInputStream;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TableViewTest extends SheetFixture {

	@Test
	public void showsFirstSheetWithStylesMergesCommentsPictureAndTrialNotice() throws Exception {
		open(sampleBook());
		assertEquals(Arrays.asList("Data", "Second"), loader.getSheetsName());
		assertEquals(0, sheetShown);
		assertEquals("Name", text(0, 0));
		assertEquals("12.5", text(0, 1));
		assertTrue(view.hasFrozenPanes());
		assertEquals(1, view.getFrozenRowCount());
		text(2, 0);
		assertEquals(0, view.getSelection().left);
		assertEquals(1, view.getSelection().right);
		text(1, 0);
		assertEquals("Fresh", note);

		Bitmap shot = draw();
		save(shot, "tableview.png");
		assertTrue("yellow fill", count(shot, Color.YELLOW) > 200);
		assertTrue("picture", count(shot, Color.BLUE) > 200);
		int red = 0;
		for (int y = 0; y < shot.getHeight(); y++)
			for (int x = 0; x < shot.getWidth(); x++) {
				int p = shot.getPixel(x, y);
				if (Color.red(p) > 200 && Color.green(p) < 80 && Color.blue(p) < 80) red++;
			}
		assertTrue("trial text", red > 50);
	}

	@Test
	public void drawsEmfAndWmfPictures() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		wb.createSheet("Pictures");
		open(write(wb, "metafiles.xls"));
		// added in memory: POI 3.8 writes metafile blips it cannot read back
		J book = view.getBook();
		view.getWorkbook().fa().a(new L(0, 0, 0, 0, (short) 1, 1, (short) 3, 6),
				book.e(emf(80, 60, 0x00FF00), HSSFWorkbook.PICTURE_TYPE_EMF));
		view.getWorkbook().fa().a(new L(0, 0, 0, 0, (short) 4, 1, (short) 6, 6),
				book.e(wmf(80, 60, 0xFFFF00), HSSFWorkbook.PICTURE_TYPE_WMF));
		Bitmap shot = draw();
		assertTrue("EMF", count(shot, Color.GREEN) > 200);
		assertTrue("WMF", count(shot, Color.CYAN) > 200);
	}

	/** An EMF filling w x h with a brush of the COLORREF colour. */
	private static byte[] emf(int w, int h, int color) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		emfRecord(o, 1, 0, 0, w, h, 0, 0, w * 26, h * 26, 0x464D4520, 0x10000, 0, 0, 8, 0, 0, 0, w, h, w / 4, h / 4,
				0, 0, 0, w * 250, h * 250);
		emfRecord(o, 39, 1, 0, color, 0);
		emfRecord(o, 37, 1);
		emfRecord(o, 43, 0, 0, w, h);
		emfRecord(o, 14, 0, 16, 20);
		return o.toByteArray();
	}

	private static void emfRecord(ByteArrayOutputStream o, int type, int... body) {
		le(o, 4, type);
		le(o, 4, 8 + 4 * body.length);
		for (int v : body) le(o, 4, v);
	}

	/** A placeable WMF filling w x h with a brush of the COLORREF colour. */
	private static byte[] wmf(int w, int h, int color) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		le(o, 4, 0x9AC6CDD7);
		for (int v : new int[] { 0, 0, 0, w, h, 1440, 0, 0, 0, 1, 9, 0x300, 0, 0, 1, 0, 0, 0 }) le(o, 2, v);
		wmfRecord(o, 0x02FC, 0, color & 0xffff, color >>> 16, 0);
		wmfRecord(o, 0x012D, 0);
		wmfRecord(o, 0x041B, h, w, 0, 0);
		wmfRecord(o, 0);
		return o.toByteArray();
	}

	private static void wmfRecord(ByteArrayOutputStream o, int function, int... words) {
		le(o, 4, 3 + words.length);
		le(o, 2, function);
		for (int v : words) le(o, 2, v);
	}

	private static void le(ByteArrayOutputStream o, int bytes, int v) {
		for (int i = 0; i < bytes; i++) o.write(v >>> (8 * i));
	}

	@Test
	public void opensXlsxAndDrawsItsChart() throws Exception {
		String ns = "xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\" xmlns:r=\"" + REL + "\"";
		String c = "xmlns:c=\"http://schemas.openxmlformats.org/drawingml/2006/chart\"";
		String[][] parts = {
			{ "[Content_Types].xml", "<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\"/>" },
			{ "_rels/.rels", rels("officeDocument", "xl/workbook.xml") },
			{ "xl/workbook.xml", "<workbook " + ns + "><sheets><sheet name=\"Data\" sheetId=\"1\" r:id=\"rId1\"/></sheets></workbook>" },
			{ "xl/_rels/workbook.xml.rels", rels("worksheet", "worksheets/sheet1.xml").replace("</R", rel("rId2", "styles", "styles.xml")
					+ rel("rId3", "theme", "theme1.xml") + "</R") },
			{ "xl/styles.xml", "<styleSheet " + ns + "><fonts><font><sz val=\"11\"/><name val=\"Arial\"/></font></fonts>"
					+ "<fills><fill><patternFill patternType=\"none\"/></fill></fills><borders><border/></borders>"
					+ "<cellXfs><xf numFmtId=\"0\" fontId=\"0\" fillId=\"0\" borderId=\"0\"/></cellXfs></styleSheet>" },
			{ "xl/theme1.xml", "<a:theme xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\"><a:themeElements>"
					+ "<a:clrScheme/></a:themeElements></a:theme>" },
			{ "xl/worksheets/sheet1.xml", "<worksheet " + ns + "><sheetData><row r=\"1\"><c r=\"A1\"><v>10</v></c></row>"
					+ "<row r=\"2\"><c r=\"A2\"><v>20</v></c></row><row r=\"3\"><c r=\"A3\"><v>30</v></c></row></sheetData>"
					+ "<drawing r:id=\"rId1\"/></worksheet>" },
			{ "xl/worksheets/_rels/sheet1.xml.rels", rels("drawing", "../drawings/drawing1.xml") },
			{ "xl/drawings/drawing1.xml", "<xdr:wsDr xmlns:xdr=\"http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing\""
					+ " xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" xmlns:r=\"" + REL + "\"><xdr:twoCellAnchor>"
					+ "<xdr:from><xdr:col>2</xdr:col><xdr:colOff>0</xdr:colOff><xdr:row>1</xdr:row><xdr:rowOff>0</xdr:rowOff></xdr:from>"
					+ "<xdr:to><xdr:col>8</xdr:col><xdr:colOff>0</xdr:colOff><xdr:row>16</xdr:row><xdr:rowOff>0</xdr:rowOff></xdr:to>"
					+ "<xdr:graphicFrame><a:graphic><a:graphicData><c:chart " + c + " r:id=\"rId1\"/></a:graphicData></a:graphic>"
					+ "</xdr:graphicFrame><xdr:clientData/></xdr:twoCellAnchor></xdr:wsDr>" },
			{ "xl/drawings/_rels/drawing1.xml.rels", rels("chart", "../charts/chart1.xml") },
			{ "xl/charts/chart1.xml", "<c:chartSpace " + c + "><c:chart><c:plotArea><c:barChart><c:barDir val=\"col\"/>"
					+ "<c:ser><c:idx val=\"0\"/><c:spPr><a:solidFill xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\">"
					+ "<a:srgbClr val=\"FF00FF\"/></a:solidFill></c:spPr><c:val><c:numRef><c:f>Data!$A$1:$A$3</c:f></c:numRef></c:val>"
					+ "</c:ser></c:barChart><c:catAx/><c:valAx/></c:plotArea></c:chart></c:chartSpace>" },
		};
		File xlsx = new File(tmp.getRoot(), "chart.xlsx");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(xlsx));
		for (String[] p : parts) {
			zip.putNextEntry(new ZipEntry(p[0]));
			zip.write(p[1].getBytes("UTF-8"));
		}
		zip.close();
		open(xlsx);
		assertEquals(FileFormat.XLSX, view.getFileFormat());
		assertEquals("20", text(1, 0));
		assertEquals(1, view.getWorkbook().LD());
		Bitmap shot = draw();
		save(shot, "tableview-chart.png");
		int coloured = 0;
		for (int y = 0; y < shot.getHeight(); y++)
			for (int x = 0; x < shot.getWidth(); x++) {
				int p = shot.getPixel(x, y);
				if (Math.abs(Color.red(p) - Color.green(p)) > 100 && Math.abs(Color.blue(p) - Color.green(p)) > 100) coloured++;
			}
		assertTrue("chart bars", coloured > 500);
	}

	private static final String REL = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";

	private static String rels(String type, String target) {
		return "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">" + rel("rId1", type, target)
				+ "</Relationships>";
	}

	private static String rel(String id, String type, String target) {
		return "<Relationship Id=\"" + id + "\" Type=\"" + REL + "/" + type + "\" Target=\"" + target + "\"/>";
	}

	@Test
	public void switchesSheets() throws Exception {
		open(sampleBook());
		loader.changeSheet(1);
		assertEquals(1, sheetShown);
		assertEquals("Other", text(0, 0));
		assertFalse(view.hasFrozenPanes());
	}

	@Test
	public void keysMoveExtendPageAndZoom() throws Exception {
		open(sampleBook());
		draw();
		view.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		view.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_DPAD_DOWN, 0, KeyEvent.META_SHIFT_ON));
		assertEquals("B1", addresses.get(addresses.size() - 2));
		CellRegion s = view.getSelection();
		assertEquals(0, s.top);
		assertEquals(1, s.bottom);

		KeyActions.KEYCODE_PAGE_DOWN = KeyEvent.KEYCODE_PAGE_DOWN;
		KeyActions.pageKeyCode = KeyEvent.KEYCODE_ZOOM_IN;
		try {
			view.onKeyDown(KeyEvent.KEYCODE_PAGE_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PAGE_DOWN));
			assertTrue(view.getSelection().activeRow > 10);
			assertTrue(view.getViewScrollY() > 0);
			view.onKeyDown(KeyEvent.KEYCODE_ZOOM_IN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ZOOM_IN));
			assertEquals(100, view.zoom);
		} finally {
			KeyActions.dispatchAction(KeyActions.ACTION_RESET);
		}
		while (view.canZoomIn()) view.zoomIn();
		assertEquals(150, view.zoom);
		while (view.canZoomOut()) view.zoomOut();
		assertEquals(25, view.zoom);
	}

	@Test
	public void tapSelectsAndDragScrolls() throws Exception {
		open(sampleBook());
		draw();
		int x = view.getColumnPixelX(2) + 5;
		int y = view.getRowPixelY(4) + 5;
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		assertEquals("C5", addresses.get(addresses.size() - 1));

		touch(MotionEvent.ACTION_DOWN, 400, 500);
		touch(MotionEvent.ACTION_MOVE, 300, 300);
		touch(MotionEvent.ACTION_MOVE, 200, 100);
		assertTrue(view.getViewScrollX() > 0 && view.getViewScrollY() > 0);
		int before = view.getViewScrollY();
		view.fling(0, 3000);
		for (int i = 0; i < 5; i++) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			view.computeScroll();
		}
		assertTrue(view.getViewScrollY() > before);
	}

	private void touch(int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	@Test
	public void badFilesShowTheErrorDialog() throws Exception {
		File damaged = new File(tmp.getRoot(), "damaged.xls");
		FileOutputStream out = new FileOutputStream(damaged);
		out.write("not a workbook at all".getBytes());
		out.close();
		assertEquals("Input-Output error.", failure(damaged).substring(0, 19));

		POIFSFileSystem old = new POIFSFileSystem();
		old.createDocument(new ByteArrayInputStream(new byte[64]), "Book");
		File biff5 = new File(tmp.getRoot(), "old.xls");
		out = new FileOutputStream(biff5);
		old.writeFilesystem(out);
		out.close();
		assertEquals("Corrupt or unsupported file format.", failure(biff5));

		assertEquals("Invalid password.", failure(encrypted()));
	}

	/** Opens the file as the host does and returns the message of the dialog ErrorHandler shows. */
	private String failure(File file) throws Exception {
		try {
			open(file);
			fail("opened " + file);
		} catch (Exception e) {
			ErrorHandler.showThrowableAndExit(activity, e);
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		return org.robolectric.Shadows.shadowOf(dialog).getMessage().toString();
	}

	/** A workbook whose stream starts with an RC4 FILEPASS record that no default password opens. */
	private File encrypted() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		wb.createSheet("Secret");
		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		wb.write(plain);
		POIFSFileSystem fs = new POIFSFileSystem(new ByteArrayInputStream(plain.toByteArray()));
		DocumentEntry entry = (DocumentEntry) fs.getRoot().getEntry("Workbook");
		byte[] stream = new byte[entry.getSize()];
		InputStream in = new DocumentInputStream(entry);
		in.read(stream);
		in.close();
		int bof = 4 + (stream[2] & 0xFF) + ((stream[3] & 0xFF) << 8);
		byte[] filePass = new byte[4 + 54];
		filePass[0] = 0x2F;
		filePass[2] = 54;
		filePass[4] = 1;
		filePass[6] = 1;
		filePass[8] = 1;
		for (int i = 10; i < filePass.length; i++) filePass[i] = (byte) i;
		ByteArrayOutputStream changed = new ByteArrayOutputStream();
		changed.write(stream, 0, bof);
		changed.write(filePass);
		changed.write(stream, bof, stream.length - bof);
		entry.delete();
		fs.createDocument(new ByteArrayInputStream(changed.toByteArray()), "Workbook");
		File f = new File(tmp.getRoot(), "secret.xls");
		FileOutputStream out = new FileOutputStream(f);
		fs.writeFilesystem(out);
		out.close();
		return f;
	}
}
