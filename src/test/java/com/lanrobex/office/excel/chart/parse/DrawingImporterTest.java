/*
 * Writes a small .xlsx package as a zip of hand-written XML parts, imports it with DrawingImporter
 * and checks the resulting workbook and its drawn chart. The package holds one Data sheet with
 * shared strings, numbers, formulas with and without cached values, an error cell, a styled cell,
 * a merge, a frozen row, two comments, and a drawing with a chart and a picture. chart builds the
 * chart part for a given chart element, so one package can carry each chart kind. writeXlsx, draw,
 * count and save are also used by XlsChartTest, and draw follows TableView's order: data, then
 * bounds, then drawing onto a white bitmap.
 */
package com.lanrobex.office.excel.chart.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.lanrobex.office.excel.chart.ChartBuilder;
import com.lanrobex.office.excel.chart.ChartSeries;
import com.lanrobex.office.excel.chart.XlsChartTest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.poi.hssf.usermodel.D;
import org.apache.poi.hssf.usermodel.J;
import org.apache.poi.hssf.usermodel.X;
import org.apache.poi.hssf.usermodel.a_2;
import org.apache.poi.hssf.usermodel.n;
import org.apache.poi.hssf.usermodel.v;
import org.apache.poi.hssf.usermodel.x;
import org.apache.poi.hssf.util.HSSFColor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** An .xlsx package as a user makes it, read into the workbook model, and its chart drawn. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingImporterTest {
	/**
	 * Default and r: namespaces for the SpreadsheetML parts, so r:id attributes in the workbook
	 * and sheet resolve.
	 */
	static final String NS = "xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\""
			+ " xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\"";
	/**
	 * Ends with a slash, so rel can append the type; the drawing part strips that slash to use it
	 * as a namespace URI.
	 */
	static final String REL = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/";
	/**
	 * Opening tag of every .rels part; callers append relationships and close the element.
	 */
	static final String PKG = "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">";

	/**
	 * Example: rel("rId4", "theme", "theme/theme1.xml") gives a Type ending in
	 * "/relationships/theme".
	 */
	static String rel(String id, String type, String target) {
		return "<Relationship Id=\"" + id + "\" Type=\"" + REL + type + "\" Target=\"" + target + "\"/>";
	}

	/**
	 * extra goes inside the chart-type element before the one series, for example barDir and
	 * grouping. The series title has a cached "Sales", but the A2:A4 categories and B2:B4 values
	 * carry no cached points.
	 */
	public static String chart(String type, String extra) {
		return "<c:chartSpace xmlns:c=\"http://schemas.openxmlformats.org/drawingml/2006/chart\""
				+ " xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\"><c:chart>"
				+ "<c:title><c:tx><c:rich><a:p><a:r><a:t>Sales</a:t></a:r></a:p></c:rich></c:tx></c:title>"
				+ "<c:plotArea><c:" + type + ">" + extra
				+ "<c:ser><c:idx val=\"0\"/><c:tx><c:strRef><c:f>Data!$B$1</c:f><c:strCache><c:ptCount val=\"1\"/>"
				+ "<c:pt idx=\"0\"><c:v>Sales</c:v></c:pt></c:strCache></c:strRef></c:tx>"
				+ "<c:cat><c:strRef><c:f>Data!$A$2:$A$4</c:f></c:strRef></c:cat>"
				+ "<c:val><c:numRef><c:f>Data!$B$2:$B$4</c:f></c:numRef></c:val></c:ser>"
				+ "</c:" + type + "><c:catAx/><c:valAx/></c:plotArea><c:legend/></c:chart></c:chartSpace>";
	}

	/** Writes an .xlsx: text, numbers, a formula's cached value, a bold filled style, a merge, a frozen pane, a comment, a chart, a picture. */
	public static File writeXlsx(String chartXml) throws IOException {
		// Each call makes a new temporary file for the package.
		File file = File.createTempFile("book", ".xlsx");
		// Parts go into the zip in this order, and a null body stands for the PNG bytes. Shared
		// strings are indexed from 0: Month, Sales, Jan, Feb, Mar, a two-run "Total sales", a
		// string with a phonetic guide at 6, and Apr at 7. Style 1 combines format 164 "0.0", the
		// bold 14-point font and the solid yellow fill, and is used by C1 and C4. C5 has a formula
		// with no cached value, and D5 is an error cell.
		String[][] parts = {
			{ "[Content_Types].xml", "<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\"/>" },
			{ "_rels/.rels", PKG + rel("rId1", "officeDocument", "xl/workbook.xml") + "</Relationships>" },
			{ "xl/workbook.xml", "<workbook " + NS + "><sheets><sheet name=\"Data\" sheetId=\"1\" r:id=\"rId1\"/></sheets></workbook>" },
			{ "xl/_rels/workbook.xml.rels", PKG + rel("rId1", "worksheet", "worksheets/sheet1.xml")
					+ rel("rId2", "sharedStrings", "sharedStrings.xml") + rel("rId3", "styles", "styles.xml")
					+ rel("rId4", "theme", "theme/theme1.xml") + "</Relationships>" },
			{ "xl/theme/theme1.xml", "<a:theme xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\"><a:themeElements><a:clrScheme>"
					+ "<a:dk1><a:sysClr val=\"windowText\" lastClr=\"000000\"/></a:dk1><a:lt1><a:sysClr val=\"window\" lastClr=\"FFFFFF\"/></a:lt1>"
					+ "<a:dk2><a:srgbClr val=\"1F497D\"/></a:dk2><a:lt2><a:srgbClr val=\"EEECE1\"/></a:lt2><a:accent1><a:srgbClr val=\"4F81BD\"/></a:accent1>"
					+ "<a:accent2><a:srgbClr val=\"C0504D\"/></a:accent2><a:accent3><a:srgbClr val=\"9BBB59\"/></a:accent3>"
					+ "<a:accent4><a:srgbClr val=\"8064A2\"/></a:accent4><a:accent5><a:srgbClr val=\"4BACC6\"/></a:accent5>"
					+ "<a:accent6><a:srgbClr val=\"F79646\"/></a:accent6></a:clrScheme></a:themeElements></a:theme>" },
			{ "xl/sharedStrings.xml", "<sst " + NS + "><si><t>Month</t></si><si><t>Sales</t></si><si><t>Jan</t></si>"
					+ "<si><t>Feb</t></si><si><t>Mar</t></si><si><r><t>Total </t></r><r><t>sales</t></r></si>"
					+ "<si><t>\u6771\u4eac</t><rPh sb=\"0\" eb=\"2\"><t>\u30c8\u30a6\u30ad\u30e7\u30a6</t></rPh><phoneticPr fontId=\"0\"/></si><si><t>Apr</t></si></sst>" },
			{ "xl/styles.xml", "<styleSheet " + NS + "><numFmts count=\"1\"><numFmt numFmtId=\"164\" formatCode=\"0.0\"/></numFmts>"
					+ "<fonts><font><sz val=\"11\"/><name val=\"Calibri\"/></font><font><b/><sz val=\"14\"/><name val=\"Arial\"/></font></fonts>"
					+ "<fills><fill><patternFill patternType=\"none\"/></fill><fill><patternFill patternType=\"gray125\"/></fill>"
					+ "<fill><patternFill patternType=\"solid\"><fgColor rgb=\"FFFFFF00\"/></patternFill></fill></fills>"
					+ "<borders><border/></borders><cellStyleXfs><xf/></cellStyleXfs><cellXfs>"
					+ "<xf numFmtId=\"0\" fontId=\"0\" fillId=\"0\" borderId=\"0\"/>"
					+ "<xf numFmtId=\"164\" fontId=\"1\" fillId=\"2\" borderId=\"0\" applyFont=\"1\" applyFill=\"1\" applyNumberFormat=\"1\"/>"
					+ "</cellXfs></styleSheet>" },
			{ "xl/worksheets/sheet1.xml", "<worksheet " + NS + "><sheetViews><sheetView><pane ySplit=\"1\" topLeftCell=\"A2\" state=\"frozen\"/>"
					+ "</sheetView></sheetViews><sheetData>"
					+ "<row r=\"1\"><c r=\"A1\" t=\"s\"><v>0</v></c><c r=\"B1\" t=\"s\"><v>1</v></c><c r=\"C1\" t=\"s\" s=\"1\"><v>5</v></c></row>"
					+ "<row r=\"2\"><c r=\"A2\" t=\"s\"><v>2</v></c><c r=\"B2\"><v>10</v></c></row>"
					+ "<row r=\"3\"><c r=\"A3\" t=\"s\"><v>3</v></c><c r=\"B3\"><v>20</v></c></row>"
					+ "<row r=\"4\"><c r=\"A4\" t=\"s\"><v>4</v></c><c r=\"B4\"><v>30</v></c><c r=\"C4\" s=\"1\"><f>SUM(B2:B4)</f><v>60</v></c></row>"
					+ "<row r=\"5\"><c r=\"A5\" t=\"s\"><v>6</v></c><c r=\"B5\" t=\"s\"><v>7</v></c><c r=\"C5\"><f>B2*2</f></c><c r=\"D5\" t=\"e\"><v>#DIV/0!</v></c></row>"
					+ "</sheetData><mergeCells count=\"1\"><mergeCell ref=\"C1:D1\"/></mergeCells><drawing r:id=\"rId1\"/></worksheet>" },
			{ "xl/worksheets/_rels/sheet1.xml.rels", PKG + rel("rId1", "drawing", "../drawings/drawing1.xml")
					+ rel("rId2", "comments", "../comments1.xml") + "</Relationships>" },
			{ "xl/comments1.xml", "<comments " + NS + "><authors><author>me</author></authors><commentList>"
					+ "<comment ref=\"B2\" authorId=\"0\"><text><r><t>first month</t></r></text></comment>"
					+ "<comment ref=\"A4\" authorId=\"0\"><text><t>last month</t></text></comment></commentList></comments>" },
			{ "xl/drawings/drawing1.xml", "<xdr:wsDr xmlns:xdr=\"http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing\""
					+ " xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" xmlns:r=\"" + REL.substring(0, REL.length() - 1) + "\">"
					+ "<xdr:twoCellAnchor><xdr:from><xdr:col>3</xdr:col><xdr:colOff>0</xdr:colOff><xdr:row>5</xdr:row><xdr:rowOff>0</xdr:rowOff></xdr:from>"
					+ "<xdr:to><xdr:col>10</xdr:col><xdr:colOff>0</xdr:colOff><xdr:row>20</xdr:row><xdr:rowOff>0</xdr:rowOff></xdr:to>"
					+ "<xdr:graphicFrame><a:graphic><a:graphicData><c:chart xmlns:c=\"http://schemas.openxmlformats.org/drawingml/2006/chart\""
					+ " r:id=\"rId1\"/></a:graphicData></a:graphic></xdr:graphicFrame><xdr:clientData/></xdr:twoCellAnchor>"
					+ "<xdr:twoCellAnchor><xdr:from><xdr:col>0</xdr:col><xdr:colOff>0</xdr:colOff><xdr:row>6</xdr:row><xdr:rowOff>0</xdr:rowOff></xdr:from>"
					+ "<xdr:to><xdr:col>2</xdr:col><xdr:colOff>0</xdr:colOff><xdr:row>9</xdr:row><xdr:rowOff>0</xdr:rowOff></xdr:to>"
					+ "<xdr:pic><xdr:blipFill><a:blip r:embed=\"rId2\"/></xdr:blipFill></xdr:pic><xdr:clientData/></xdr:twoCellAnchor></xdr:wsDr>" },
			{ "xl/drawings/_rels/drawing1.xml.rels", PKG + rel("rId1", "chart", "../charts/chart1.xml")
					+ rel("rId2", "image", "../media/image1.png") + "</Relationships>" },
			{ "xl/media/image1.png", null },
			{ "xl/charts/chart1.xml", chartXml },
		};
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
		for (String[] p : parts) {
			zip.putNextEntry(new ZipEntry(p[0]));
			// Every XML body gets a declaration and is encoded as UTF-8, so the non-ASCII shared
			// strings keep their characters.
			zip.write(p[1] == null ? XlsChartTest.PNG : ("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>" + p[1]).getBytes("UTF-8"));
		}
		// Closing writes the zip's central directory, without which the file cannot be opened as a
		// zip.
		zip.close();
		return file;
	}

	static J importXlsx(String chartXml) throws IOException {
		DrawingImporter importer = new DrawingImporter();
		// Asserting both steps makes an import failure stop the test here, not at a later null.
		assertTrue(importer.open(writeXlsx(chartXml).getPath(), null));
		assertTrue(importer.importDrawings());
		return importer.getWorkbook();
	}

	/** Draws a chart of the book on a white bitmap, in TableView's order: data, bounds, draw. */
	public static Bitmap draw(J book, ChartSeries chart, int width, int height) {
		ChartBuilder builder = new ChartBuilder();
		// Passes 0 as the third argument to setChartData.
		builder.setChartData(book, chart, 0);
		builder.setBounds(new Rect(0, 0, width, height));
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// A new ARGB_8888 bitmap is transparent, so it is filled white for the colour counts and
		// white checks.
		bitmap.eraseColor(0xffffffff);
		builder.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Pixels of colour argb (give or take a little) in the bitmap. */
	public static int count(Bitmap b, int argb) {
		int hits = 0;
		for (int y = 0; y < b.getHeight(); y++)
			for (int x = 0; x < b.getWidth(); x++) {
				int p = b.getPixel(x, y);
				// Compares red, green and blue only, ignoring alpha; the sum of absolute
				// differences must be below 24. Example: 0xff5080c0 against 0xff4f81bd gives 1 + 1
				// + 3 = 5, so it counts.
				if (Math.abs((p >> 16 & 0xff) - (argb >> 16 & 0xff)) + Math.abs((p >> 8 & 0xff) - (argb >> 8 & 0xff))
						+ Math.abs((p & 0xff) - (argb & 0xff)) < 24)
					hits++;
			}
		return hits;
	}

	public static void save(Bitmap b, String name) throws IOException {
		// Relative to the working directory; mkdirs creates it on first use.
		File dir = new File("target-poi");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name));
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	@Test
	public void readsCellsStylesMergesCommentsAndChart() throws IOException {
		J book = importXlsx(chart("barChart", "<c:barDir val=\"col\"/><c:grouping val=\"clustered\"/>"));
		assertEquals(1, book.tg());
		X sheet = book.dF(0);
		assertEquals("Data", book.b(0));
		assertEquals("Month", sheet.Z(0).fg(0).Ab().getString());
		// The two rich runs "Total " and "sales" are expected joined into one string.
		assertEquals("Total sales", sheet.Z(0).fg(2).Ab().getString());
		// a string with a phonetic guide keeps its own text, and the strings after it their indexes
		assertEquals("\u6771\u4eac", sheet.Z(4).fg(0).Ab().getString());
		assertEquals("Apr", sheet.Z(4).fg(1).Ab().getString());
		assertEquals(20.0, sheet.Z(2).fg(1).iQ(), 0);
		v total = sheet.Z(3).fg(2);
		assertEquals(2, total.iP());
		// 60 is the cached value written with the formula, since nothing recomputes it here.
		assertEquals(60.0, total.iQ(), 0);
		assertEquals("SUM(B2:B4)", total.zK());
		// a formula saved without its cached value
		assertEquals("B2*2", sheet.Z(4).fg(2).zK());
		assertEquals("#DIV/0!", org.apache.poi.a.b.b.A.getText(sheet.Z(4).fg(3).zP())); // an error cell, as TableView shows it

		a_2 style = total.Ae();
		assertEquals(700, n.a(style, book).l());
		// 14 comes from font 1's sz, and 700 marks its b element.
		assertEquals(14, n.a(style, book).d());
		assertEquals(1, n.o(style));
		assertEquals(0xffffff00, HSSFColor.b(book.GH().cS(n.n(style))));
		assertEquals("60.0", new org.apache.poi.hssf.usermodel.z().v(total));

		assertEquals(3, sheet.Z(0).fg(2).zY().eq());
		assertNull(sheet.Z(1).fg(1).zY());
		assertTrue(sheet.eU().Py());
		assertEquals(1, sheet.eU().Pu());
		// The comment written as a run is expected with a trailing newline, and the one with plain
		// text without it.
		assertEquals("first month\n", sheet.Z(1).fg(1).Ad().jK().getString());
		assertEquals("last month", sheet.Z(3).fg(0).Ad().jK().getString());

		assertEquals(1, sheet.LD());
		assertEquals(6, sheet.cG(0).getType());
		// the drawing's pictures are placed first, then its charts
		x picture = (x) sheet.Lw().hS().get(0);
		// The chart is the first anchor in drawing1.xml but is expected second, after the picture.
		assertEquals(5, ((D) sheet.Lw().hS().get(1)).Dp());
		assertEquals(3, ((D) sheet.Lw().hS().get(1)).QP().js());
		assertEquals(6, picture.AD().getFormat());
		// The picture data must have the same length as the PNG bytes stored in the package.
		assertEquals(XlsChartTest.PNG.length, picture.AD().getData().length);

		Bitmap bitmap = draw(book, sheet.cG(0), 480, 320);
		save(bitmap, "xlsx-column-chart.png");
		// the one series is drawn in the palette's first colour, 0xFF4F81BD
		assertTrue(count(bitmap, 0xff4f81bd) > 2000);
	}

	@Test
	public void drawsEveryChartKind() throws IOException {
		// Each row gives the chart element, the extra XML inside it, and the hex colour expected
		// in the drawing.
		String[][] kinds = {
			{ "lineChart", "<c:grouping val=\"standard\"/>", "4f81bd" },
			{ "barChart", "<c:barDir val=\"bar\"/><c:grouping val=\"stacked\"/>", "4f81bd" },
			{ "barChart", "<c:barDir val=\"col\"/><c:grouping val=\"percentStacked\"/>", "4f81bd" },
			{ "areaChart", "<c:grouping val=\"standard\"/>", "4f81bd" },
			{ "pieChart", "", "9bbb59" }, // one slice per point, Mar's in the third palette colour
		};
		for (String[] kind : kinds) {
			J book = importXlsx(chart(kind[0], kind[1]));
			X sheet = book.dF(0);
			Bitmap bitmap = draw(book, sheet.cG(0), 480, 320);
			// Strips non-letters and the words val, grouping and barDir in one pass. Example: the
			// stacked bar row gives "barChart" + "cbarcstacked".
			String name = kind[0] + kind[1].replaceAll("[^a-zA-Z]|val|grouping|barDir", "");
			save(bitmap, "xlsx-" + name + ".png");
			// At least 300 pixels near the expected colour must be present; the name identifies
			// the failing kind.
			assertFalse(name, count(bitmap, Integer.parseInt(kind[2], 16)) < 300);
		}
	}
}
