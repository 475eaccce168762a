/*
 * Dismiss listener that finishes its activity; it also runs when ErrorHandler reports dismissal
 * with a null dialog.
 */
package com.lanrobex.office.error;

import android.app.Activity;
import android.content.DialogInterface;

class FinishActivityListener implements DialogInterface.OnDismissListener {
	Activity activity;

	public FinishActivityListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.finish();
	}
}
