/*
 * Handler bound to a ZoomableView. It ignores every message and serves only to post and cancel the
 * hide task.
 */
package com.lanrobex.office.excel.view;

import android.os.Handler;
import android.os.Message;

class OwnerHandler extends Handler {
	final ZoomableView obj;

	OwnerHandler(ZoomableView obj) {
		this.obj = obj;
	}

	@Override
	public void handleMessage(Message msg) {
	}
}
