/*
 * Opens the Excel file named by the filePath extra in a TableView, shows a bar with one tab per
 * sheet, and offers an edit menu built from MENU. Items that need text open a dialog first, and
 * then every choice goes through edit. edit dispatches on the item title to the TableView, reports
 * any failure through ErrorHandler, and rebuilds the sheet bar afterwards so added, renamed or
 * deleted sheets appear. Search state lives in a SearchParams shared by find, replace and
 * replace-all. Saving runs on its own thread and reports back through a SaveCallback.
 */
package com.welravia.iwork.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrobex.office.error.ErrorHandler;
import com.lanrobex.office.excel.clipboard.WorkbookClipboard;
import com.lanrobex.office.excel.input.KeyActions;
import com.lanrobex.office.excel.loader.ExcelLoader;
import com.lanrobex.office.excel.save.CsvExporter;
import com.lanrobex.office.excel.save.FileSaver;
import com.lanrobex.office.excel.save.SaveCallback;
import com.lanrobex.office.excel.save.XlsSaver;
import com.lanrobex.office.excel.util.SearchParams;
import com.lanrobex.office.excel.view.CellRegion;
import com.lanrobex.office.excel.view.ErrorListener;
import com.lanrobex.office.excel.view.StatusListener;
import com.lanrobex.office.excel.view.TableView;

import com.welravia.iwork.bean.common.CommonUtil;

import java.io.File;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.J;
import org.apache.poi.hssf.usermodel.X;
import org.apache.poi.hssf.usermodel.a_2;
import org.apache.poi.hssf.usermodel.aq;
import org.apache.poi.hssf.usermodel.n;
import org.apache.poi.hssf.usermodel.v;
import org.apache.poi.ss.usermodel.IndexedColors;

/**
 * 功能：Excel附件查看与编辑（表格视图、工作表栏、编辑菜单）
 */
public class AttachExcelActivity extends BasicActivity implements ErrorListener, StatusListener {
	private TableView tableView;
	private LinearLayout sheetBar;
	private ExcelLoader loader;
	private String filePath;
	/** 复制、粘贴所用的表格剪贴板 */
	private WorkbookClipboard clipboard;
	/** 查找替换的内容与选项 */
	private SearchParams search;
	/** 编辑菜单 */
	private static final String[][] MENU = {
			{ null, "撤销", "重做", "复制", "粘贴", "另存为xls", "导出CSV" },
			{ "单元格", "输入", "粗体", "红色字体", "黄色底纹", "边框", "合并单元格", "取消合并", "清除" },
			{ "行和列", "插入行", "插入列", "删除行", "删除列", "隐藏行", "隐藏列", "取消隐藏行", "取消隐藏列", "冻结窗格", "取消冻结" },
			{ "工作表", "新建工作表", "重命名工作表", "删除工作表" },
			{ "查找", "查找替换", "查找下一个", "查找上一个", "替换", "全部替换" } };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attach_excel);
		initActivity();
		initComponent();
	}

	@Override
	protected void initActivity() {
		tableView = (TableView) findViewById(R.id.tableview);
		// 缩放按钮：触摸表格时出现在表格右下角
		((FrameLayout) tableView.getParent()).addView(tableView.getZoomControls(), new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				android.view.Gravity.BOTTOM | android.view.Gravity.RIGHT));
		sheetBar = (LinearLayout) findViewById(R.id.sheetbar);
		loader = new ExcelLoader();
		clipboard = new WorkbookClipboard(this);
		// KeyActions holds its key codes in static fields, so they are set here before the table
		// takes focus; pageKeyCode is given the zoom-in key.
		KeyActions.KEYCODE_PAGE_UP = KeyEvent.KEYCODE_PAGE_UP;
		KeyActions.KEYCODE_PAGE_DOWN = KeyEvent.KEYCODE_PAGE_DOWN;
		KeyActions.pageKeyCode = KeyEvent.KEYCODE_ZOOM_IN;
	}

	@Override
	protected void initComponent() {
		// The filePath extra is required: without it new File(null) throws a NullPointerException.
		filePath = getIntent().getStringExtra("filePath");
		initToolbar(new File(filePath).getName());
		TextView editBtn = (TextView) findViewById(R.id.right_btn_txtv);
		editBtn.setText("编辑");
		editBtn.setVisibility(View.VISIBLE);
		editBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openOptionsMenu();
			}
		});
		tableView.setErrorListener(this);
		tableView.setStatusListener(this);
		tableView.setFocusableInTouchMode(true); // 按键（方向、翻页、缩放）交给表格
		tableView.requestFocus();
		// A load failure goes to ErrorHandler.showThrowableAndExit, and the return skips building
		// the sheet bar.
		try {
			loader.openExcelFile(this, tableView, filePath);
		} catch (Throwable t) {
			ErrorHandler.showThrowableAndExit(this, t);
			return;
		}
		showSheetBar();
	}

	/** 工作表栏：每个工作表一个标签，点击切换 */
	private void showSheetBar() {
		if (tableView.getCurrentSheetIndex() < 0) {
			loader.changeSheet(0); // 当前工作表已删除
		}
		// The bar is rebuilt from scratch each time, so tab i always matches sheet name i after
		// sheets are added, renamed or deleted.
		sheetBar.removeAllViews();
		List<?> names = loader.getSheetsName();
		for (int i = 0; i < names.size(); i++) {
			final int index = i;
			TextView tab = new TextView(this);
			tab.setText(String.valueOf(names.get(i)));
			tab.setPadding(30, 0, 30, 0);
			tab.setGravity(android.view.Gravity.CENTER);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loader.changeSheet(index);
				}
			});
			sheetBar.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
		// Highlighting must come after the tabs are added, because onSheetChanged colours children
		// by position.
		onSheetChanged(tableView.getCurrentSheetIndex());
	}

	/** 编辑菜单：每组第一项为子菜单名（null为顶层），其后为菜单项 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Ids start at 1 and run on across all groups, so each item gets a distinct id and order;
		// dispatch uses the title, not the id.
		int id = 1;
		for (String[] group : MENU) {
			Menu target = group[0] == null ? menu : menu.addSubMenu(group[0]);
			for (int i = 1; i < group.length; i++) {
				target.add(Menu.NONE, id, id++, group[i]);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Selecting a submenu header only opens the submenu, so false lets the system handle it.
		if (item.hasSubMenu()) {
			return false;
		}
		// Dispatch is by title text, so changing a MENU entry means changing the matching string
		// in edit or here.
		String action = item.getTitle().toString();
		if ("输入".equals(action)) {
			inputText(action, tableView.getSelectedCellText(true));
		} else if ("新建工作表".equals(action)) {
			// The suggested name counts existing sheets: with 3 sheets it offers Sheet4.
			inputText(action, "Sheet" + (loader.getSheetsName().size() + 1));
		} else if ("重命名工作表".equals(action)) {
			inputText(action, String.valueOf(loader.getSheetsName().get(tableView.getCurrentSheetIndex())));
		} else if ("查找替换".equals(action)) {
			inputSearch();
		} else {
			edit(action, null);
		}
		return true;
	}

	/** 调用表格库完成一项编辑，出错时显示库的错误对话框 */
	private void edit(String action, String text) {
		try {
			if ("撤销".equals(action)) {
				tableView.undo();
			} else if ("重做".equals(action)) {
				// Redo goes straight to the book's undo stack, so the view has to be refreshed by
				// hand afterwards.
				tableView.getBook().getUndoStack().redo();
				tableView.refreshWorkbook();
			} else if ("复制".equals(action)) {
				clipboard.open();
				clipboard.clear();
				tableView.copySelection(clipboard);
			} else if ("粘贴".equals(action)) {
				clipboard.open(); // 每次粘贴都从剪贴板文件读取（上次粘贴已释放存储）
				tableView.pasteWorkbook(clipboard);
				tableView.refreshWorkbook();
			} else if ("另存为xls".equals(action) || "导出CSV".equals(action)) {
				save("导出CSV".equals(action));
			} else if ("输入".equals(action)) {
				tableView.enterText(text);
			} else if ("粗体".equals(action) || "红色字体".equals(action) || "黄色底纹".equals(action)) {
				tableView.setCellStyle(styles(action));
			} else if ("边框".equals(action)) {
				tableView.applyBorders();
			} else if ("合并单元格".equals(action) || "取消合并".equals(action)) {
				tableView.setStyleAndMerge(tableView.getActiveCellStyle(), "合并单元格".equals(action));
			} else if ("清除".equals(action)) {
				tableView.clearRange();
			} else if ("插入行".equals(action)) {
				tableView.insertRow();
			} else if ("插入列".equals(action)) {
				tableView.insertColumn();
			} else if ("删除行".equals(action)) {
				tableView.deleteRows();
			} else if ("删除列".equals(action)) {
				tableView.deleteColumns();
			} else if (action.endsWith("隐藏行") || action.endsWith("隐藏列")) {
				// For 取消隐藏列 both arguments are false (starts with 取消, ends with 列), so columns are
				// unhidden; 隐藏行 gives true, true.
				tableView.setHidden(!action.startsWith("取消"), action.endsWith("行"));
			} else if ("冻结窗格".equals(action)) {
				tableView.freezeAtSelection();
			} else if ("取消冻结".equals(action)) {
				// The selection has to move to A1 first because the freeze is placed at the
				// selected cell.
				tableView.selectCellAndScroll(0, 0);
				tableView.freezeAtSelection(); // 在A1处冻结即取消冻结
			} else if ("新建工作表".equals(action)) {
				tableView.addSheet(text);
			} else if ("重命名工作表".equals(action)) {
				tableView.renameSheet(text);
			} else if ("删除工作表".equals(action)) {
				tableView.deleteSheet();
			} else if ("替换".equals(action) && search != null && search.type == 1) {
				tableView.replaceCurrent(search);
			} else if ("全部替换".equals(action) && search != null) {
				// Replace-all restarts from row 0, column 0 with a zeroed count, so the toast
				// reflects only this pass.
				search.row = search.column = 0;
				search.count = 0;
				tableView.replaceAll(search);
				CommonUtil.displayToast(this, search.count > 0 ? "已全部替换" : "未找到");
			} else if (action.startsWith("查找") && search != null) {
				// 查找下一个 steps +1 and 查找上一个 steps -1 from the active cell; before any search has
				// been set up, these items do nothing.
				find("查找下一个".equals(action) ? 1 : -1);
			}
		} catch (Throwable t) {
			ErrorHandler.reportError(this, t);
		}
		showSheetBar();
	}

	/** 选区内每个单元格各以自己的样式为底（整行、整列只到已用的行列），同一样式只新建一次 */
	private a_2[][] styles(String action) {
		CellRegion s = tableView.getSelection();
		X sheet = tableView.getCurrentSheet();
		int bottom = s.wholeColumns ? sheet.ex() : s.bottom;
		int right = s.wholeRows ? sheet.LC() - 1 : s.right;
		// Math.max stops a negative size when the computed bottom or right lies before top or
		// left: top 5 with bottom 3 gives 3 - 5 + 1 = -1, which is clamped to 0 rows, so nothing
		// is restyled.
		a_2[][] styles = new a_2[Math.max(0, bottom - s.top + 1)][Math.max(0, right - s.left + 1)];
		SparseArray<a_2> made = new SparseArray<a_2>();
		for (int i = 0; i < styles.length; i++) {
			for (int j = 0; j < styles[i].length; j++) {
				v cell = tableView.getCell(s.top + i, s.left + j);
				a_2 base = cell != null ? cell.Ae() : tableView.getBook().aT(J.GR());
				// Cells whose bases share a k() value share one new style, so 100 cells with two
				// distinct bases create only two styles.
				if (made.get(base.k()) == null) {
					made.put(base.k(), style(action, base));
				}
				styles[i][j] = made.get(base.k());
			}
		}
		return styles;
	}

	/** base的副本，只改底纹，或只改字体的粗细或颜色 */
	private a_2 style(String action, a_2 base) {
		J book = tableView.getBook();
		a_2 style = book.tj();
		style.a(base);
		if ("黄色底纹".equals(action)) {
			style.u(IndexedColors.YELLOW.getIndex());
			style.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
		} else {
			aq old = n.a(base, book);
			aq font = book.th();
			font.a(old.b());
			font.a(old.c());
			font.a(old.e());
			font.a(old.i());
			font.b(old.f());
			font.poi().setTypeOffset(old.h());
			// For 粗体 only e becomes bold and c keeps old.g(); for 红色字体 only c becomes red and e
			// keeps old.l(), so each action leaves the other attribute as it was.
			font.e("粗体".equals(action) ? HSSFFont.BOLDWEIGHT_BOLD : old.l());
			font.c("粗体".equals(action) ? old.g() : IndexedColors.RED.getIndex());
			style.a(font);
		}
		return style;
	}

	/** 从当前单元格（step=0）或其后、其前一格起查找，找到则选中 */
	private void find(int step) {
		CellRegion selection = tableView.getSelection();
		// type is reset first so a match from the previous search is not taken as a new one; 1
		// after the call means found.
		search.type = 0;
		search.row = selection.activeRow;
		search.column = selection.activeColumn + step;
		// Stepping back from column 0 gives -1, which wraps to the row above starting at
		// sheet.LC(); from row 0 the row becomes -1, no search runs, and 未找到 is shown.
		if (search.column < 0) {
			search.row--;
			search.column = tableView.getCurrentSheet().LC();
		}
		if (search.row >= 0) {
			if (step < 0) {
				tableView.findPrevious(search);
			} else {
				tableView.findNext(search);
			}
		}
		if (search.type == 1) {
			tableView.selectCellAndScroll(search.row, search.column);
		} else {
			CommonUtil.displayToast(this, "未找到");
		}
	}

	/** 另存为xls或把当前工作表导出为CSV，放在原文件旁，在后台线程保存 */
	private void save(final boolean csv) {
		File source = new File(filePath);
		// Only the last extension is removed: report.v2.xls gives report.v2, so sheet index 1
		// exports to report.v2_2.csv and the xls copy goes to report.v2_edit.xls.
		String base = source.getName().replaceFirst("\\.[^.]*$", "");
		final int sheet = tableView.getCurrentSheetIndex();
		final File target = new File(source.getParent(), base + (csv ? "_" + (sheet + 1) + ".csv" : "_edit.xls"));
		final SaveCallback callback = new SaveCallback() {
			private Throwable error;

			@Override
			public void onSaveStart() {
			}

			@Override
			public void onSaveError(Throwable t) {
				// error is written on the saving thread and read later in the runnable that
				// onSaveEnd posts to the UI thread.
				error = t;
			}

			@Override
			public void onSaveEnd() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (error != null) {
							ErrorHandler.reportError(AttachExcelActivity.this, error);
						} else {
							CommonUtil.displayToast(AttachExcelActivity.this, "已保存到：" + target.getPath());
						}
					}
				});
			}

			@Override
			protected void onProgressChanged(int val) {
			}
		};
		// CsvExporter is given the current sheet and XlsSaver the whole book, both with the same
		// sheet index.
		final FileSaver saver = csv
				? new CsvExporter(callback, tableView.getCurrentSheet(), target.getPath(), sheet, this, "UTF-8")
				: new XlsSaver(callback, tableView.getBook(), target.getPath(), sheet);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					saver.saveTo(Uri.fromFile(target));
				} catch (Throwable t) {
					// When saveTo throws, the callback is driven here so the user still gets the
					// error dialog.
					callback.onSaveError(t);
					callback.onSaveEnd();
				}
			}
		}).start();
	}

	/** 输入一行文字，确定后执行该项编辑 */
	private void inputText(final String action, String text) {
		final EditText input = new EditText(this);
		input.setSingleLine(true);
		input.setText(text);
		new AlertDialog.Builder(this).setTitle(action).setView(input)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						edit(action, input.getText().toString());
					}
				}).setNegativeButton("取消", null).show();
	}

	/** 查找内容、替换为、区分大小写、单元格匹配；确定后从当前单元格起查找 */
	private void inputSearch() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		Context dialog = builder.getContext(); // 对话框的主题，文字在深色底上可读
		final LinearLayout form = new LinearLayout(dialog);
		form.setOrientation(LinearLayout.VERTICAL);
		final EditText findText = new EditText(dialog);
		findText.setHint("查找内容");
		final EditText replaceText = new EditText(dialog);
		replaceText.setHint("替换为");
		final CheckBox matchCase = new CheckBox(dialog);
		matchCase.setText("区分大小写");
		final CheckBox wholeCell = new CheckBox(dialog);
		wholeCell.setText("单元格匹配");
		for (View v : new View[] { findText, replaceText, matchCase, wholeCell }) {
			form.addView(v);
		}
		builder.setTitle("查找替换").setView(form)
				.setPositiveButton("查找", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Each confirmation replaces the earlier SearchParams, so later replace
						// and find-next use the latest options; find(0) starts at the active cell
						// itself.
						search = new SearchParams(findText.getText(), replaceText.getText(), matchCase.isChecked(),
								wholeCell.isChecked());
						find(0);
					}
				}).setNegativeButton("取消", null).show();
	}

	@Override
	public void onError(Throwable error) {
		ErrorHandler.reportError(this, error);
	}

	/** 高亮当前工作表的标签 */
	@Override
	public void onSheetChanged(int sheetIndex) {
		// Children match sheets by position, which holds because showSheetBar adds one tab per
		// sheet in order.
		for (int i = 0; i < sheetBar.getChildCount(); i++) {
			sheetBar.getChildAt(i).setBackgroundResource(
					i == sheetIndex ? R.drawable.excel_selected_sheet : R.drawable.excel_unselected_sheet);
		}
	}

	@Override
	public void onSelectionChanged(String cellText, String address) {
	}

	@Override
	public void onSelectionChanging() {
	}

	@Override
	public void showCellNote(String note) {
		// A null note shows nothing.
		if (note != null) {
			CommonUtil.displayToast(this, note);
		}
	}
}
