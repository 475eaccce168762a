/*
 * Handles the zoom-in click by cancelling the pending hide, zooming in, and then restarting the
 * hide timer so the controls stay visible.
 */
package com.lanrobex.office.excel.view;

import android.view.View;

class ZoomInListener implements View.OnClickListener {
	final ZoomableView obj;

	ZoomInListener(ZoomableView obj) {
		this.obj = obj;
	}

	@Override
	public void onClick(View v) {
		obj.handler.removeCallbacks(obj.hideTask);
		obj.zoomIn();
		obj.scheduleHide();
	}
}
