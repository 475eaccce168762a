package com.lanrobex.office.excel.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.lanrobex.office.excel.loader.ExcelLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFComment;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

/** Opens a workbook made with real POI in a TableView the way a host activity does. */
abstract class SheetFixture implements StatusListener, ErrorListener {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	Activity activity;
	TableView view;
	ExcelLoader loader;
	final List<String> addresses = new ArrayList<String>();
	final List<Throwable> errors = new ArrayList<Throwable>();
	String note;
	int sheetShown = -1;

	/** Sheet "Data": A1 "Name" bold on yellow with borders, B1 12.5, A2 "Apple" with a comment,
	 * B2 3, A3:B3 merged "Merged", a blue PNG over D2:E5, row 1 frozen; sheet "Second": A1 "Other". */
	File sampleBook() throws Exception {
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
		HSSFCell a1 = r0.createCell(0);
		a1.setCellValue("Name");
		a1.setCellStyle(style);
		r0.createCell(1).setCellValue(12.5);
		HSSFRow r1 = s.createRow(1);
		HSSFCell a2 = r1.createCell(0);
		a2.setCellValue("Apple");
		r1.createCell(1).setCellValue(3);
		s.createRow(2).createCell(0).setCellValue("Merged");
		s.addMergedRegion(new CellRangeAddress(2, 2, 0, 1));
		HSSFPatriarch p = s.createDrawingPatriarch();
		HSSFComment c = p.createComment(new HSSFClientAnchor(0, 0, 0, 0, (short) 6, 6, (short) 8, 9));
		c.setString(new HSSFRichTextString("Fresh"));
		a2.setCellComment(c);
		Bitmap blue = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		blue.eraseColor(Color.BLUE);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		blue.compress(Bitmap.CompressFormat.PNG, 100, png);
		p.createPicture(new HSSFClientAnchor(0, 0, 0, 0, (short) 3, 1, (short) 5, 5),
				wb.addPicture(png.toByteArray(), HSSFWorkbook.PICTURE_TYPE_PNG));
		s.createFreezePane(0, 1);
		wb.createSheet("Second").createRow(0).createCell(0).setCellValue("Other");
		return write(wb, "book.xls");
	}

	File write(HSSFWorkbook wb, String name) throws Exception {
		File f = new File(tmp.getRoot(), name);
		FileOutputStream out = new FileOutputStream(f);
		wb.write(out);
		out.close();
		return f;
	}

	/** The host's order: view, listeners, content view, then the loader. */
	void open(File file) throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new TableView(activity, null);
		view.setErrorListener(this);
		view.setStatusListener(this);
		activity.setContentView(view);
		view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 800, 600);
		loader = new ExcelLoader();
		loader.openExcelFile(activity, view, file.getPath());
	}

	Bitmap draw() {
		Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(b));
		return b;
	}

	/** Keeps a picture of the view under target-core/ to look at. */
	static void save(Bitmap b, String name) throws Exception {
		new File("target-core").mkdirs();
		FileOutputStream out = new FileOutputStream("target-core/" + name);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	static int count(Bitmap b, int color) {
		int n = 0;
		for (int y = 0; y < b.getHeight(); y++)
			for (int x = 0; x < b.getWidth(); x++)
				if (b.getPixel(x, y) == color) n++;
		return n;
	}

	String text(int row, int column) {
		view.selectCellAndScroll(row, column);
		return view.getSelectedCellText(false);
	}

	@Override
	public void onSelectionChanged(String cellText, String address) {
		addresses.add(address);
	}

	@Override
	public void onSelectionChanging() {
	}

	@Override
	public void showCellNote(String note) {
		this.note = note;
	}

	@Override
	public void onError(Throwable error) {
		errors.add(error);
	}

	@Override
	public void onSheetChanged(int sheetIndex) {
		sheetShown = sheetIndex;
	}
}
