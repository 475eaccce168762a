/*
 * Callback interface receiving new left, top, right and bottom edges.
 */
package com.lanrobex.office.excel;

public interface LayoutChangeListener {
	void onLayoutChanged(int left, int top, int right, int bottom);
}
