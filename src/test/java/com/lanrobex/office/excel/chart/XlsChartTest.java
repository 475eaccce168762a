/*
 * Builds an .xls workbook in memory with Apache POI, writes it to bytes and passes them to J's
 * constructor, then checks cells, styles and shapes and draws charts with ChartBuilder. The
 * workbook has a Data sheet holding month names, the values 10, 20 and 30, a bold, yellow-filled
 * SUM formula, a merged header, a frozen first row, a cell comment and a picture, plus a second
 * sheet holding a bar chart. readXls is the shared fixture, and monthChart builds a ChartSeries
 * over Data!B2:B4 with the months as categories. Drawing goes through DrawingImporterTest's draw,
 * count and save helpers, and results are judged by pixel counts and column heights rather than by
 * exact images.
 */
package com.lanrobex.office.excel.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.lanrobex.office.excel.chart.parse.DrawingImporterTest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;

import org.apache.poi.hssf.record.chart.ChartRecord;
import org.apache.poi.hssf.usermodel.D;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFChart;
import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFComment;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFFormulaEvaluator;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.usermodel.J;
import org.apache.poi.hssf.usermodel.L;
import org.apache.poi.hssf.usermodel.X;
import org.apache.poi.hssf.usermodel.a_2;
import org.apache.poi.hssf.usermodel.n;
import org.apache.poi.hssf.usermodel.v;
import org.apache.poi.hssf.usermodel.x;
import org.apache.poi.hssf.usermodel.z;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.util.CellRangeAddress;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** An .xls as a user makes it, read into the workbook model, and a chart drawn from its cells. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class XlsChartTest {
	/**
	 * Public so DrawingImporterTest can store the same bytes as the .xlsx package's image part;
	 * here they are added as PNG picture data.
	 */
	public static final byte[] PNG = { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13, 'I', 'H', 'D', 'R', 0, 0, 0, 1, 0, 0, 0, 1, 8, 6,
		0, 0, 0, 0x1f, 0x15, (byte) 0xc4, (byte) 0x89, 0, 0, 0, 0, 'I', 'E', 'N', 'D', (byte) 0xae, 'B', 0x60, (byte) 0x82 };

	/**
	 * Writing the workbook and reading the bytes back means the later checks see only what
	 * survives the file format.
	 */
	static J readXls() throws IOException {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet("Data");
		String[] months = { "Month", "Jan", "Feb", "Mar" };
		// Row 0 holds the headers "Month" and "Sales"; rows 1 to 3 hold Jan, Feb and Mar with i *
		// 10, that is 10, 20 and 30.
		for (int i = 0; i < 4; i++) {
			HSSFRow row = sheet.createRow(i);
			row.createCell(0).setCellValue(months[i]);
			if (i == 0) row.createCell(1).setCellValue("Sales");
			else row.createCell(1).setCellValue(i * 10);
		}
		HSSFCellStyle bold = wb.createCellStyle();
		HSSFFont font = wb.createFont();
		font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		bold.setFont(font);
		bold.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
		bold.setFillForegroundColor((short) 13); // yellow
		// With format "0.0", the total of 60 is expected to appear as "60.0".
		bold.setDataFormat(wb.createDataFormat().getFormat("0.0"));
		// Cell C4 sums B2:B4, so 10 + 20 + 30 = 60.
		sheet.getRow(3).createCell(2).setCellFormula("SUM(B2:B4)");
		sheet.getRow(3).getCell(2).setCellStyle(bold);
		// Stores 60 as the formula's cached result in the written file.
		HSSFFormulaEvaluator.evaluateAllFormulaCells(wb);
		sheet.getRow(0).createCell(2).setCellValue("Total");
		// Merges C1:D1: row 0, columns 2 to 3.
		sheet.addMergedRegion(new CellRangeAddress(0, 0, 2, 3));
		// Freezes the first row.
		sheet.createFreezePane(0, 1);
		HSSFPatriarch drawing = sheet.createDrawingPatriarch();
		// Anchored from column 3, row 1 to column 5, row 4, and attached to B2 below.
		HSSFComment note = drawing.createComment(new HSSFClientAnchor(0, 0, 0, 0, (short) 3, 1, (short) 5, 4));
		note.setString(new HSSFRichTextString("first month"));
		sheet.getRow(1).getCell(1).setCellComment(note);
		// Anchored from column 4, row 5 to column 6, row 8.
		drawing.createPicture(new HSSFClientAnchor(0, 0, 0, 0, (short) 4, 5, (short) 6, 8), wb.addPicture(PNG, HSSFWorkbook.PICTURE_TYPE_PNG));
		// a column chart of Data!B2:B4 by month on its own sheet, stored as BIFF chart records by POI
		HSSFSheet charts = wb.createSheet("Chart");
		charts.createRow(0).createCell(0).setCellFormula("Data!B2"); // the EXTERNSHEET entry the chart's references use
		try {
			// The blank instance is used only to call createBarChart, so a null sheet and a null
			// record are passed to the private constructor.
			Constructor<HSSFChart> blank = HSSFChart.class.getDeclaredConstructor(HSSFSheet.class, ChartRecord.class);
			blank.setAccessible(true); // createBarChart is an instance method of a class with no public constructor
			blank.newInstance(null, null).createBarChart(wb, charts);
		} catch (ReflectiveOperationException e) {
			// Any reflection failure fails the test instead of being declared by the method.
			throw new AssertionError(e);
		}
		// Points the first series of the Chart sheet's first chart at B2:B4 for values and A2:A4
		// for categories.
		HSSFChart.HSSFSeries series = HSSFChart.getSheetCharts(charts)[0].getSeries()[0];
		series.setValuesCellRange(new CellRangeAddress(1, 3, 1, 1));
		series.setCategoryLabelsCellRange(new CellRangeAddress(1, 3, 0, 0));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		wb.write(out);
		return new J(new ByteArrayInputStream(out.toByteArray()), null);
	}

	@Test
	public void readsTheXlsModelAndDrawsAChartOfItsCells() throws IOException {
		// The value checks expect "Feb" in A3, 30 in B4 and the formula total in C4.
		J book = readXls();
		X sheet = book.dF(0);
		assertEquals("Data", book.b(0));
		assertEquals("Feb", sheet.Z(2).fg(0).Ab().getString());
		assertEquals(30.0, sheet.Z(3).fg(1).iQ(), 0);
		v total = sheet.Z(3).fg(2);
		assertEquals(2, total.iP());
		assertEquals(0, total.iU());
		// 60 formatted with "0.0".
		assertEquals("60.0", new z().v(total));
		a_2 style = total.Ae();
		// 700 is POI's BOLDWEIGHT_BOLD, the weight set on the font above.
		assertEquals(700, n.a(style, book).l());
		assertEquals(1, n.o(style));
		// 0xffffff00 is the yellow expected from fill index 13.
		assertEquals(0xffffff00, HSSFColor.b(book.GH().cS(n.n(style))));
		assertEquals(3, sheet.Z(0).fg(2).zY().eq());
		assertNull(sheet.Z(2).fg(1).zY());
		assertTrue(sheet.eU().Py());
		assertEquals("first month", sheet.Z(1).fg(1).Ad().jK().getString());
		x picture = null;
		for (Object shape : sheet.Lw().hS())
			if (shape instanceof x) picture = (x) shape;
		// 6 equals HSSFWorkbook.PICTURE_TYPE_PNG, the type given to addPicture.
		assertEquals(6, picture.AD().getFormat());

		// a column chart over Data!B2:B4 with the months as categories, as the .xlsx importer builds it
		ChartSeries chart = new ChartSeries();
		// Builds the same chart as monthChart does, inline.
		chart.setExternSheetIndexes(false);
		chart.setType((short) 6);
		chart.addSeries();
		chart.setSeriesBorder(org.apache.poi.hssf.util.f.b("Data!$B$2:$B$4", book));
		chart.setSeriesFill(org.apache.poi.hssf.util.f.b("Data!$A$2:$A$4", book));
		Bitmap bitmap = DrawingImporterTest.draw(book, chart, 480, 320);
		DrawingImporterTest.save(bitmap, "xls-column-chart.png");
		int blue = 0xff4f81bd;
		// More than 2000 pixels near the first series colour show that the columns were drawn.
		assertTrue(DrawingImporterTest.count(bitmap, blue) > 2000);
		// columns grow with the values 10, 20, 30: equal steps from Jan to Feb to Mar, from a value axis at zero
		int[] heights = new int[3];
		// For each pixel row and each third of the first 320 columns, px * 3 / 320 picks the third
		// (0..106, 107..213, 214..319); the break counts a row once if any pixel in that third
		// matches the blue exactly.
		for (int y = 0; y < bitmap.getHeight(); y++)
			for (int c = 0; c < 3; c++)
				for (int px = 0; px < 320; px++)
					if (bitmap.getPixel(px, y) == blue && px * 3 / 320 == c) { heights[c]++; break; }
		assertTrue(heights[0] > 10 && heights[1] > heights[0] && heights[2] > heights[1]);
		// Equal steps within 3 pixels show that the heights are linear in 10, 20 and 30.
		assertEquals(heights[1] - heights[0], heights[2] - heights[1], 3);
		// Feb's height being about twice Jan's (20 against 10) only holds if the value axis starts
		// at zero.
		assertEquals(2 * heights[0], heights[1], 3);
	}

	@Test
	public void showsTheChartStoredInTheXls() throws IOException {
		J book = readXls();
		// Sheet index 1 is the "Chart" sheet that readXls created.
		X sheet = book.dF(1);
		assertEquals(1, sheet.LD());
		ChartSeries chart = sheet.cG(0);
		assertEquals(6, chart.getType());
		assertEquals(1, chart.getSeriesCount());
		L anchor = null;
		for (Object shape : sheet.Lw().hS())
			if (shape instanceof D && ((D) shape).Dp() == 5) anchor = (L) ((D) shape).QP();
		assertEquals(4, anchor.js()); // where createBarChart puts the chart: E11
		assertEquals(10, anchor.xa());
		// drawn for its own sheet "Chart" as TableView draws it: the values come from Data through the EXTERNSHEET
		ChartBuilder builder = new ChartBuilder();
		// The third argument is 1 here, the chart's own sheet, while the shared draw helper passes
		// 0.
		builder.setChartData(book, chart, 1);
		builder.setBounds(new Rect(0, 0, 480, 320));
		Bitmap bitmap = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
		builder.draw(new Canvas(bitmap));
		DrawingImporterTest.save(bitmap, "xls-stored-chart.png");
		// Pixels in the first series colour show that the values from Data!B2:B4 were resolved.
		assertTrue(DrawingImporterTest.count(bitmap, 0xff4f81bd) > 2000);
	}

	/** A chart of the given type over Data!B2:B4 by month, as in the first test. */
	static ChartSeries monthChart(J book, short type) {
		// The border range carries the values and the fill range carries the category labels, as
		// in the first test.
		ChartSeries chart = new ChartSeries();
		chart.setExternSheetIndexes(false);
		chart.setType(type);
		chart.addSeries();
		chart.setSeriesBorder(org.apache.poi.hssf.util.f.b("Data!$B$2:$B$4", book));
		chart.setSeriesFill(org.apache.poi.hssf.util.f.b("Data!$A$2:$A$4", book));
		return chart;
	}

	@Test
	public void drawsEachPieSliceInItsOwnColour() throws IOException {
		J book = readXls();
		// The type passed is 3.
		ChartSeries chart = monthChart(book, (short) 3);
		int[] colours = { 0xffff0000, 0xff00ff00, 0xff0000ff }; // Jan, Feb, Mar
		for (int i = 0; i < 3; i++)
			chart.setSeriesRange(i, colours[i]);
		Bitmap bitmap = DrawingImporterTest.draw(book, chart, 480, 320);
		DrawingImporterTest.save(bitmap, "xls-pie-point-colours.png");
		// slices of 10, 20 and 30: Jan's a sixth of the pie, Feb's a third, Mar's a half
		int jan = DrawingImporterTest.count(bitmap, colours[0]);
		assertTrue(jan > 1000);
		// 20 / 10 = 2 and 30 / 10 = 3; the tolerances are 10 percent of each ratio.
		assertEquals(2.0, DrawingImporterTest.count(bitmap, colours[1]) / (double) jan, 0.2);
		assertEquals(3.0, DrawingImporterTest.count(bitmap, colours[2]) / (double) jan, 0.3);
	}

	@Test
	public void drawsLongTitlesAndLabelsOnANarrowChart() throws IOException {
		J book = readXls();
		// Two narrow widths, each tried with a title that has a space and a title that is one long
		// word that cannot break.
		for (int width : new int[] { 120, 60 })
			for (String title : new String[] { "Monthly Sales Supercalifragilisticexpialidocious", "Supercalifragilisticexpialidocious" }) {
				ChartSeries chart = monthChart(book, (short) 6);
				chart.setCenterText(title);
				Bitmap bitmap = DrawingImporterTest.draw(book, chart, width, 320);
				// Counts pixels whose channel sum is below 200, inside the band y 4..39 and x
				// 4..width-5.
				int dark = 0; // the title's pixels, inside the border
				for (int y = 4; y < 40; y++)
					for (int x = 4; x < width - 4; x++)
						if (Color.red(bitmap.getPixel(x, y)) + Color.green(bitmap.getPixel(x, y)) + Color.blue(bitmap.getPixel(x, y)) < 200)
							dark++;
				// The message names the failing width and title.
				assertTrue(width + " " + title, dark > 20);
			}
	}

	@Test
	public void percentChartsDrawNothingForACategoryOfZeros() throws IOException {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet data = wb.createSheet("Data");
		// Column A holds 10, 0, 30 and column B holds 5, 0, 15; the middle category totals zero,
		// so it has no share to divide.
		double[][] values = { { 10, 5 }, { 0, 0 }, { 30, 15 } };
		for (int i = 0; i < 3; i++) {
			HSSFRow row = data.createRow(i);
			row.createCell(0).setCellValue(values[i][0]);
			row.createCell(1).setCellValue(values[i][1]);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		wb.write(out);
		J book = new J(new ByteArrayInputStream(out.toByteArray()), null);
		// 100% stacked: flat columns, 3-D columns, area (in the first colour of its palette)
		short[] types = { 6, 6, 5 };
		boolean[] threeD = { false, true, false };
		int[] blue = { 0xff4f81bd, 0xff4f81bd, 0xff40699c };
		for (int k = 0; k < types.length; k++) {
			ChartSeries chart = new ChartSeries();
			chart.setExternSheetIndexes(false);
			chart.setType(types[k]);
			chart.set3D(threeD[k]);
			chart.setStacked(true);
			chart.setPercentStacked(true);
			for (String col : new String[] { "A", "B" }) {
				chart.addSeries();
				// One series per column, each over rows 1 to 3.
				chart.setSeriesBorder(org.apache.poi.hssf.util.f.b("Data!$" + col + "$1:$" + col + "$3", book));
			}
			Bitmap bitmap = DrawingImporterTest.draw(book, chart, 480, 320);
			DrawingImporterTest.save(bitmap, "xls-percent-" + k + ".png");
			assertTrue(k + "", DrawingImporterTest.count(bitmap, blue[k]) > 2000);
			// no bar rises from the zero category into the empty strip above the plot
			assertEquals(k + "", 0, DrawingImporterTest.count(Bitmap.createBitmap(bitmap, 0, 0, 480, 30), blue[k]));
		}
	}

	@Test
	public void barChartValueAxisEndsAtThePlotEdge() throws IOException {
		J book = readXls();
		ChartBuilder builder = new ChartBuilder();
		// Type 4 with the same month values.
		builder.setChartData(book, monthChart(book, (short) 4), 0); // bars of 10, 20, 30 along a value axis of unit 4
		builder.setBounds(new Rect(0, 0, 480, 320));
		Bitmap bitmap = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xffffffff);
		builder.draw(new Canvas(bitmap));
		DrawingImporterTest.save(bitmap, "xls-bar-chart.png");
		// plot is read from the builder after it has drawn.
		Rect plot = builder.box.plotArea;
		// no gridline right of the plot, before the legend
		for (int y = plot.top; y < plot.bottom; y++)
			for (int x = plot.right + 3; x < plot.right + 40; x++)
				assertEquals(x + "," + y, 0xffffffff, bitmap.getPixel(x, y));
	}

	@Test
	public void barChartTakesItsAxisColour() throws IOException {
		J book = readXls();
		ChartSeries chart = monthChart(book, (short) 4);
		// Every pixel is counted whose red channel exceeds its green channel by more than 100, so
		// part-transparent red on white still counts.
		chart.setLineColor(0xffff0000);
		Bitmap b = DrawingImporterTest.draw(book, chart, 480, 320);
		int red = 0; // the axis and gridlines, drawn part-transparent
		for (int y = 0; y < 320; y++)
			for (int x = 0; x < 480; x++)
				if (Color.red(b.getPixel(x, y)) - Color.green(b.getPixel(x, y)) > 100) red++;
		// More than 300 such pixels means the axis and gridlines took the red line colour.
		assertTrue(red > 300);
	}
}
