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
	public void onSelectionChanged(String refName, String selectionText) {
	}


	@Override
	public void onEditStarted() {
	}


	@Override
	public void onCommand(String commandText) {
	}
}
