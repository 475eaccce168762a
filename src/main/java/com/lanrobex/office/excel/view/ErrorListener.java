package com.lanrobex.office.excel.view;

public interface ErrorListener {
	void showMessage(String msg);

	void showError(Throwable error);

	void onSheetSelected(int sheetIndex);

	void onRowSelected(int rowIndex);

	void onColumnSelected(int columnIndex);

	void onLoadFinished();

	void onLoadStarted();
}
