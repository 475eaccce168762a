package com.lanrobex.office.excel.view;

public class ViewState {
	final TableView obj;
	public boolean canScrollHorizontal, canScrollVertical;

	public ViewState(TableView obj) {
		this.obj = obj;
		this.canScrollHorizontal = false;
		this.canScrollVertical  = false;
	}
}
