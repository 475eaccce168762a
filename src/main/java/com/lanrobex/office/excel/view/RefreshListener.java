/*
 * Declares a single callback, refreshView, with no arguments or result.
 */
package com.lanrobex.office.excel.view;

public interface RefreshListener {
	public abstract void refreshView();
}
