/*
 * Handles the zoom-out click by cancelling the pending hide, zooming out, and then restarting the
 * hide timer so the controls stay visible.
 */
package com.lanrobex.office.excel.view;

import android.view.View;

class ZoomOutListener implements View.OnClickListener {
	final ZoomableView obj;

	ZoomOutListener(ZoomableView obj) {
		this.obj = obj;
	}

	@Override
	public void onClick(View v) {
		obj.handler.removeCallbacks(obj.hideTask);
		obj.zoomOut();
		obj.scheduleHide();
	}
}
