/*
 * Holds a TableView reference and two flags, hasMerged and hasUnmerged, both starting false.
 */
package com.lanrobex.office.excel.view;

public class ViewState {
	final TableView obj;
	public boolean hasMerged, hasUnmerged;

	public ViewState(TableView obj) {
		this.obj = obj;
		this.hasMerged = false;
		this.hasUnmerged = false;
	}
}
