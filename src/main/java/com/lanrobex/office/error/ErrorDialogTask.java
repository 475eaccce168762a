/*
 * Runnable that shows a modal error dialog titled "Error" with a Close button;
 * ErrorHandler.showErrorDialog posts it to the UI thread with runOnUiThread.
 */
package com.lanrobex.office.error;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

class ErrorDialogTask implements Runnable {Activity activity;

String message;
DialogInterface.OnDismissListener dismissListener;

public ErrorDialogTask(Activity activity, String message, DialogInterface.OnDismissListener dismissListener) {
	this.activity = activity;
	this.message = message;
	this.dismissListener = dismissListener;}

/**
 * A null message shows nothing but still calls the listener with a null dialog, so follow-up work
 * such as finishing the activity runs.
 */
private static void showDialog(Activity activity, String message, DialogInterface.OnDismissListener dlgListener) {
	if (message != null) {
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(
				activity);
		dlgBuilder.setMessage(message);
		DismissDialogListener dismissListener = new DismissDialogListener();

		dlgBuilder.setNeutralButton("Close", dismissListener);
		dlgBuilder.setCancelable(true);
		dlgBuilder.setTitle("Error");
		AlertDialog dialog = dlgBuilder.create();
		// The button handler needs the dialog reference, which exists only after create().
		dismissListener.dialog = dialog;
		if(dlgListener != null) dialog.setOnDismissListener(dlgListener);
		dialog.show();
	} else {
		if (dlgListener != null)
			dlgListener.onDismiss(null);
	}
}

@Override
public void run() {
	// Any failure while building or showing the dialog also reports dismissal, so a caller waiting
	// for it never stalls.
	try {
		showDialog(activity, message, dismissListener);
	} catch (Throwable e) {
		if (dismissListener != null)
			dismissListener.onDismiss(null);
	}
}}
