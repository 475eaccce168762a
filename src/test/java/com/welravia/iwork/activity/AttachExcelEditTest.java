/*
 * Drives the spreadsheet editor on sample attachments the way a user would. Each test opens a book
 * through the helpers in AttachExcelActivityTest, then repeats one pattern: select cells, open the
 * 编辑 menu through tap, and fill any dialog through type. It then reads results back from the table
 * view, the POI style or cell, or the sheet tab bar. Most jobs are checked again after 撤销, and
 * some after 重做. The fields a and t are reset by openBook and used by every helper, so openBook
 * must run first in each test.
 */
package com.welravia.iwork.activity;

import static com.welravia.iwork.activity.AttachExcelActivityTest.open;
import static com.welravia.iwork.activity.AttachExcelActivityTest.sampleXls;
import static com.welravia.iwork.activity.AttachExcelActivityTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrobex.office.excel.view.TableView;

import java.io.File;
import java.nio.file.Files;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.X;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Each editing job done as a user does it on an attachment: the toolbar's 编辑 button, then a menu item. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h640dp-mdpi")
public class AttachExcelEditTest {
	private AttachExcelActivity a;
	private TableView t;

	/**
	 * Sets both shared fields together, so every later helper acts on this book's activity and
	 * table.
	 */
	private void openBook(String name) throws Exception {
		a = open(sampleXls(name));
		t = AttachExcelActivityTest.table(a);
	}

	/** Taps 编辑, then the item with this title (in a sub-menu or not). */
	private void tap(String title) {
		a.findViewById(R.id.right_btn_txtv).performClick();
		// The options menu is read only after the button click, so the items reflect the menu that
		// the click opened.
		Menu menu = shadowOf(a).getOptionsMenu();
		MenuItem item = find(menu, title);
		// If no item has this title, find returns null and the getItemId call fails the test with
		// a NullPointerException rather than an assertion message.
		assertTrue(title, menu.performIdentifierAction(item.getItemId(), 0));
	}

	/**
	 * Searches depth-first through nested sub-menus and returns the first item whose title matches
	 * exactly.
	 */
	private static MenuItem find(Menu menu, String title) {
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			// The sub-menu is searched before the parent's own title is checked, but a match on
			// the parent item still wins over a match inside its sub-menu.
			MenuItem found = item.hasSubMenu() ? find(item.getSubMenu(), title) : null;
			if (title.equals(item.getTitle().toString())) return item;
			if (found != null) return found;
		}
		return null;
	}

	/** Fills the open dialog's text fields (ticking its check boxes when asked) and presses OK. */
	private void type(String... texts) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		View v = shadowOf(d).getView();
		// A dialog whose view is a single field rather than a form has every text written into
		// that one view.
		ViewGroup form = v instanceof ViewGroup ? (ViewGroup) v : null;
		for (int i = 0; i < texts.length; i++) {
			// Texts pair with the form's children by position, so the argument order must follow
			// the dialog's field order.
			View field = form == null ? v : form.getChildAt(i);
			if (field instanceof CheckBox) ((CheckBox) field).setChecked(Boolean.parseBoolean(texts[i]));
			else ((EditText) field).setText(texts[i]);
		}
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper(); // the dialog hands the click on through its handler
	}

	/** Selects the cell, taps 输入 and types the text. */
	private void enter(int row, int column, String text) {
		t.selectCellAndScroll(row, column);
		tap("输入");
		type(text);
	}

	private String text(int row, int column) {
		return AttachExcelActivityTest.text(a, row, column);
	}

	private void select(int top, int left, int bottom, int right) {
		// The last two arguments repeat the top-left corner of the range.
		t.getSelection().set(top, left, bottom, right, top, left);
	}

	private HSSFCellStyle style(int row, int column) {
		return t.getCell(row, column).Ae().poi();
	}

	@Test
	public void editsCellsStylesBordersMergesAndClearsWithUndoAndRedo() throws Exception {
		openBook("cells.xls");
		enter(4, 1, "7.25");
		assertEquals("7.25", text(4, 1));
		tap("撤销");
		assertEquals("", text(4, 1));
		tap("重做");
		assertEquals("7.25", text(4, 1));

		// Cells 0..1 by 0..1 are A1:B2, which holds the sample's header row and first data row.
		select(0, 0, 1, 1);
		tap("黄色底纹");
		assertEquals(13, style(1, 1).getFillForegroundColor());
		tap("粗体");
		assertEquals(700, style(1, 0).getFont(t.getBook().poi()).getBoldweight());
		assertEquals(13, style(1, 1).getFillForegroundColor()); // each cell keeps its other formats
		tap("红色字体");
		assertEquals(10, style(0, 1).getFont(t.getBook().poi()).getColor());
		assertEquals(700, style(1, 0).getFont(t.getBook().poi()).getBoldweight());
		assertEquals(HSSFCellStyle.BORDER_THICK, style(0, 0).getBorderBottom());
		tap("撤销");
		assertEquals(700, style(0, 1).getFont(t.getBook().poi()).getBoldweight());
		tap("边框");
		assertEquals(1, style(1, 1).getBorderBottom());

		select(6, 0, 7, 1);
		tap("合并单元格");
		assertNotNull(t.getCell(7, 1).zY());
		tap("撤销");
		assertNull(t.getCell(7, 1).zY());
		// The unmerge targets A3:B3 and then expects A3 to have no merge.
		select(2, 0, 2, 1);
		tap("取消合并");
		assertNull(t.getCell(2, 0).zY());

		select(0, 0, 1, 1);
		tap("清除");
		assertEquals("", text(1, 0));
		tap("撤销");
		assertEquals("Apple", text(1, 0));
	}

	@Test
	public void insertsDeletesHidesResizesAndFreezesRowsAndColumns() throws Exception {
		openBook("rows.xls");
		// Each row lists the menu title, the row and column to read afterwards, and the text
		// expected there, with A2 ("Apple") selected. For example, 插入行 pushes Apple down to (2,
		// 0), and 删除列 moves B2's "3" into A2.
		String[][] jobs = { { "插入行", "2", "0", "Apple" }, { "删除行", "1", "0", "Merged" },
				{ "插入列", "1", "1", "Apple" }, { "删除列", "1", "0", "3" } };
		for (String[] job : jobs) {
			select(1, 0, 1, 0);
			tap(job[0]);
			assertEquals(job[0], job[3], text(Integer.parseInt(job[1]), Integer.parseInt(job[2])));
			tap("撤销");
			// An undo must bring Apple back to A2 before the next job, because every job starts
			// from the same selection.
			assertEquals(job[0], "Apple", text(1, 0));
		}

		X sheet = t.getCurrentSheet();
		// drag the border between the column headers A and B to the right
		t.draw(new Canvas(Bitmap.createBitmap(t.getWidth(), t.getHeight(), Bitmap.Config.ARGB_8888)));
		int before = sheet.ab(0);
		// The drag starts 2 pixels left of column B's edge at y 5 and ends 80 pixels to the right,
		// reached in two 40-pixel moves.
		int x = t.getColumnPixelX(1) - 2;
		touch(t, MotionEvent.ACTION_DOWN, x, 5);
		touch(t, MotionEvent.ACTION_MOVE, x + 40, 5);
		touch(t, MotionEvent.ACTION_MOVE, x + 80, 5);
		touch(t, MotionEvent.ACTION_UP, x + 80, 5);
		assertTrue(sheet.ab(0) > before);
		tap("撤销");
		assertEquals(before, sheet.ab(0));

		select(1, 1, 1, 1);
		tap("隐藏行");
		tap("隐藏列");
		assertTrue(sheet.ge(1) && sheet.aa(1));
		// A hidden row is drawn with zero pixel height.
		assertEquals(0, t.getRowHeightPx(1));
		tap("取消隐藏行");
		tap("取消隐藏列");
		assertFalse(sheet.ge(1) || sheet.aa(1));
		// Only the latest of the two unhide steps, 取消隐藏列, is reverted.
		tap("撤销");
		assertTrue(sheet.aa(1));


		// Freezing at C3 freezes everything above and to the left of it: 2 rows and 2 columns.
		t.selectCellAndScroll(2, 2);
		tap("冻结窗格");
		assertEquals(2, t.getFrozenRowCount());
		assertEquals(2, t.getFrozenColumnCount());
		tap("取消冻结");
		assertFalse(t.hasFrozenPanes());
		tap("撤销");
		assertTrue(t.hasFrozenPanes());
	}

	@Test
	public void formulasFollowInsertedAndDeletedColumnsAndRecalculateAfterClearAndDeleteRow() throws Exception {
		openBook("formulas.xls");
		enter(0, 2, "=B1*B2"); // 12.5 * 3
		// Each row lists the menu title, the column to select, the column the C1 formula ends up
		// in, and its rewritten text. Inserting before B moves the formula to D1 as =C1*C2, and
		// deleting A moves it to B1 as =A1*A2. In both cases the value stays 37.5.
		String[][] jobs = { { "插入列", "1", "3", "=C1*C2" }, { "删除列", "0", "1", "=A1*A2" } };
		for (String[] job : jobs) {
			int moved = Integer.parseInt(job[2]);
			select(0, Integer.parseInt(job[1]), 0, Integer.parseInt(job[1]));
			tap(job[0]);
			assertEquals(job[0], job[3], text(0, moved));
			assertEquals(job[0], 37.5, t.getCell(0, moved).poi().getNumericCellValue(), 0);
			tap("撤销");
			assertEquals(job[0], "=B1*B2", text(0, 2));
			assertEquals(job[0], 37.5, t.getCell(0, 2).poi().getNumericCellValue(), 0);
		}

		enter(4, 1, "=SUM(B1:B3)");
		select(1, 1, 1, 1);
		tap("清除"); // B2 (3) emptied
		// With B2 empty, C1's product drops to 0, and the sum becomes 12.5 + 0 + B3.
		assertEquals(0, t.getCell(0, 2).poi().getNumericCellValue(), 0);
		assertEquals(12.5, t.getCell(4, 1).poi().getNumericCellValue(), 0);
		tap("撤销");
		assertEquals(15.5, t.getCell(4, 1).poi().getNumericCellValue(), 0);
		select(1, 0, 1, 0);
		tap("删除行"); // row 2 goes, the sum moves up to B4
		// Deleting row 2 shrinks the range from B1:B3 to B1:B2 and moves the formula from B5 to
		// B4.
		assertEquals("=SUM(B1:B2)", text(3, 1));
		assertEquals(12.5, t.getCell(3, 1).poi().getNumericCellValue(), 0);
		tap("撤销");
		assertEquals(15.5, t.getCell(4, 1).poi().getNumericCellValue(), 0);
	}

	@Test
	public void addsRenamesAndDeletesSheets() throws Exception {
		openBook("sheets.xls");
		LinearLayout bar = (LinearLayout) a.findViewById(R.id.sheetbar);
		tap("新建工作表");
		type("Third");
		assertEquals(3, bar.getChildCount());
		// A new sheet gets the third tab, after the two in the sample.
		assertEquals("Third", ((TextView) bar.getChildAt(2)).getText().toString());
		tap("重命名工作表");
		type("Renamed");
		// Renaming acts on the sheet being shown, which is still the first one.
		assertEquals("Renamed", ((TextView) bar.getChildAt(0)).getText().toString());
		tap("撤销");
		assertEquals("Data", ((TextView) bar.getChildAt(0)).getText().toString());
		bar.getChildAt(1).performClick();
		tap("删除工作表");
		assertEquals(2, bar.getChildCount());
		// Deleting the second tab shifts "Third" down to index 1.
		assertEquals("Third", ((TextView) bar.getChildAt(1)).getText().toString());
		assertEquals("Name", text(0, 0)); // back on the first sheet
	}

	@Test
	public void copiesAndPastes() throws Exception {
		openBook("copy.xls");
		tap("粘贴"); // nothing copied yet
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		enter(9, 0, "keep");
		// H1 reads E10, which is empty until the paste below fills it, so its result shows whether
		// pasting recalculates dependent formulas.
		enter(0, 7, "=E10*2");
		select(0, 0, 1, 1);
		tap("复制");
		select(9, 3, 9, 3);
		tap("粘贴");
		// The copied A1:B2 block lands with its top-left corner at the single selected cell D10,
		// so it fills D10:E11.
		assertEquals("Name", text(9, 3));
		assertEquals("12.5", text(9, 4));
		assertEquals("Apple", text(10, 3));
		assertEquals("keep", text(9, 0)); // only the copied region is pasted
		assertEquals(25, t.getCell(0, 7).poi().getNumericCellValue(), 0); // with the results at once

		// Pasting A1:B2 onto B1 overwrites B1:B2 and also fills C1:C2. The undo and redo checks
		// below cover both the overwritten and the newly filled cells.
		select(0, 1, 0, 1); // pasted again, onto B1:C2, where C1 and C2 are empty
		tap("粘贴");
		assertEquals("Apple", text(1, 1));
		tap("撤销");
		assertEquals("12.5", text(0, 1));
		assertEquals("3", text(1, 1));
		assertEquals("", text(0, 2));
		assertEquals("", text(1, 2));
		tap("重做");
		assertEquals("Name", text(0, 1));
		assertEquals("12.5", text(0, 2));
		assertEquals("3", text(1, 2));

		// Row -1 selects all of column B.
		t.getSelection().set(-1, 1); // the whole column B, pasted onto cells
		tap("复制");
		select(0, 3, 1, 3);
		tap("粘贴");
		assertEquals("The information cannot be pasted because the Copy area and the paste area are not the same size "
				+ "and shape.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("", text(0, 3));
	}

	@Test
	public void findsAndReplaces() throws Exception {
		openBook("find.xls");
		t.selectCellAndScroll(0, 0);
		tap("查找替换");
		// The two texts are the search text and the replacement, in the dialog's field order.
		type("e", "E");
		assertEquals("A1", t.getCellAddress()); // "Name"
		tap("查找下一个");
		assertEquals("A2", t.getCellAddress()); // "Apple"
		tap("查找上一个");
		assertEquals("A1", t.getCellAddress());
		tap("替换");
		// 替换 changes only the cell found, A1. 全部替换 then reaches the other cells and replaces every
		// lowercase "e" in each of them ("Merged" becomes "MErgEd").
		assertEquals("NamE", text(0, 0));
		tap("撤销");
		assertEquals("Name", text(0, 0));
		tap("全部替换");
		assertEquals("ApplE", text(1, 0));
		assertEquals("MErgEd", text(2, 0));
	}

	@Test
	public void savesAnXlsAndACsvThatHoldTheEdits() throws Exception {
		openBook("Save.xls");
		// The quote and the comma make these cells need CSV quoting.
		enter(5, 0, "say \"hi\"");
		enter(5, 1, "a,b");
		tap("另存为xls");
		// The copy is written next to the attachment folder, named after the book with "_edit"
		// added.
		File xls = new File(AttachExcelActivityTest.attachment("x").getParent(), "Save_edit.xls");
		assertEquals("已保存到：" + xls.getPath(), saved());
		tap("导出CSV");
		File csv = new File(xls.getParent(), "Save_1.csv");
		assertEquals("已保存到：" + csv.getPath(), saved());
		// The expected CSV starts with a UTF-8 byte order mark. It has one line per row from 1 to
		// 6, with two fields per line and no final newline. Empty rows 4 and 5 give ",", fields
		// holding a quote or comma are wrapped in quotes, and inner quotes are doubled.
		assertEquals("\ufeffName,12.5\nApple,3\nMerged,\n,\n,\n\"say \"\"hi\"\"\",\"a,b\"",
				new String(Files.readAllBytes(csv.toPath()), "UTF-8"));

		// Reopening the saved xls checks that the edits and the untouched cells both survive in
		// the file.
		a = open(xls);
		t = AttachExcelActivityTest.table(a);
		assertEquals("a,b", text(5, 1));
		assertEquals("say \"hi\"", text(5, 0));
		assertEquals("Apple", text(1, 0));
	}

	/** Waits for the save thread's toast. */
	private static String saved() throws InterruptedException {
		// Resetting first makes sure a toast from an earlier save is not taken for this one.
		ShadowToast.reset();
		// Polls at most 250 times at 20 ms, about 5 seconds, and idles the main looper each time
		// so the toast posted by the save thread can show. It returns null if no toast appears.
		for (int i = 0; i < 250 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		return ShadowToast.getTextOfLatestToast();
	}
}
