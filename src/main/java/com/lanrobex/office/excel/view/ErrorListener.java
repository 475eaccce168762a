/*
 * Declares callbacks that take a Throwable and a sheet index.
 */
package com.lanrobex.office.excel.view;

public interface ErrorListener {
	void onError(Throwable error);

	void onSheetChanged(int sheetIndex);
}
