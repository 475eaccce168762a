package com.lanrobex.office.excel.view;

/**
 * Told by TableView about the selection: its text and address after a change, a change about to
 * happen, and the comment of the selected cell.
 */
public interface StatusListener {
	void onSelectionChanged(String cellText, String address);

	/**
	 * Called before the selection moves, ahead of onSelectionChanged.
	 */
	void onSelectionChanging();

	void showCellNote(String note);
}
