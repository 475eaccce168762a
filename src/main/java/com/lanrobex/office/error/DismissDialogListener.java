/*
 * Close-button handler that dismisses its stored dialog once, then clears the field so later
 * clicks do nothing.
 */
package com.lanrobex.office.error;

import android.app.Dialog;
import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	public Dialog dialog;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (this.dialog != null) {
			this.dialog.dismiss();
			this.dialog = null;
		}
	}
}
