/*
 * Hides the zoom controls of its view when run, after the hide timeout.
 */
package com.lanrobex.office.excel.view;

class HideZoomControlsTask implements Runnable {
	final ZoomableView obj;

	HideZoomControlsTask(ZoomableView obj) {
		this.obj = obj;
	}

	@Override
	public void run() {
		obj.zoomControls.hide();
	}
}
