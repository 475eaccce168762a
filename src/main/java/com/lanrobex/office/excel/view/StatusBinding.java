/*
 * Implements StatusListener on behalf of a TableView; each of its three callbacks has an empty
 * body.
 */
package com.lanrobex.office.excel.view;

/**
 * No-op implementation of StatusListener.
 * 
 */
class StatusBinding implements StatusListener {

	final TableView obj;

	StatusBinding(TableView obj) {
		this.obj = obj;
	}


	@Override
	public void onSelectionChanged(String cellText, String address) {
	}


	@Override
	public void onSelectionChanging() {
	}


	@Override
	public void showCellNote(String note) {
	}
}
