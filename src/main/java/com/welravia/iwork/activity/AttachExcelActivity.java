package com.welravia.iwork.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrobex.office.error.ErrorHandler;
import com.lanrobex.office.excel.input.KeyActions;
import com.lanrobex.office.excel.loader.ExcelLoader;
import com.lanrobex.office.excel.view.ErrorListener;
import com.lanrobex.office.excel.view.StatusListener;
import com.lanrobex.office.excel.view.TableView;

import java.io.File;
import java.util.List;

/**
 * 功能：Excel附件查看（表格视图与工作表栏）
 */
public class AttachExcelActivity extends BasicActivity implements ErrorListener, StatusListener {
	private TableView tableView;
	private LinearLayout sheetBar;
	private ExcelLoader loader;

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
		sheetBar = (LinearLayout) findViewById(R.id.sheetbar);
		loader = new ExcelLoader();
		KeyActions.KEYCODE_PAGE_UP = KeyEvent.KEYCODE_PAGE_UP;
		KeyActions.KEYCODE_PAGE_DOWN = KeyEvent.KEYCODE_PAGE_DOWN;
		KeyActions.pageKeyCode = KeyEvent.KEYCODE_ZOOM_IN;
	}

	@Override
	protected void initComponent() {
		String filePath = getIntent().getStringExtra("filePath");
		((TextView) findViewById(R.id.title_txtv)).setText(new File(filePath).getName());
		View goBack = findViewById(R.id.left_btn_txtv);
		goBack.setVisibility(View.VISIBLE);
		goBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tableView.setErrorListener(this);
		tableView.setStatusListener(this);
		tableView.requestFocus();
		try {
			loader.openExcelFile(this, tableView, filePath);
		} catch (Throwable t) {
			ErrorHandler.showThrowableAndExit(this, t);
			return;
		}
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
		onSheetChanged(0);
	}

	@Override
	public void onError(Throwable error) {
		ErrorHandler.reportError(this, error);
	}

	/** 高亮当前工作表的标签 */
	@Override
	public void onSheetChanged(int sheetIndex) {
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
		if (note != null) {
			com.welravia.iwork.bean.common.CommonUtil.displayToast(this, note);
		}
	}
}
