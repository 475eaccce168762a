package com.lanrobex.office.error;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.lanrobex.office.ErrorActivity;
import com.lanrobex.office.excel.util.PasteSizeMismatchException;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Provides methods for reporting errors and for formatting error messages out
 * of a generic Java exception.
 */
public class ErrorHandler {
	public static final String EXTRA_ERROR = "com.lanrobex.office.error";

	/**
	 * Formats an exception into a human-readable error message.
	 * 
	 * @param ctx
	 *            The context; not used.
	 * @param e
	 *            Is the exception that needs to be described.
	 */
    public static String getErrorMessage(Context ctx, Throwable e)
    {
        // Walks the cause chain until some exception matches a known type; the first match wins.
        do {
            // More specific messages should be placed before general messages
            if (e instanceof OutOfMemoryError){
                return "Not enough memory.";
            }else if (e instanceof CorruptFileException) {
                return "The file is corrupted.";
            } else if (e instanceof InvalidPasswordException) {
                return "Invalid password.";
            } else if (e instanceof CryptoException) {
                return "The cryptography used to encrypt this file is not supported.";
            } else if (e instanceof UnsupportedFormatException || e instanceof org.apache.poi.f || e instanceof CorruptFileException) {
                return "Corrupt or unsupported file format.";
            }else if (e instanceof FileNotFoundException){
                return String.format("File not found (%s).", e.getMessage());
            } else if (e instanceof IOException){
                return "Input-Output error. (" + e.getClass().getName()+ ": " + e.getLocalizedMessage() + ")";
            } else if (e instanceof PasteSizeMismatchException) {
                return "The information cannot be pasted because the Copy area and the paste area are not the same size and shape.";
            }
            Throwable cause = e.getCause();
            if (cause == null) {
                break;
            }
            e = cause;
		} while (true);
		// Here e is the innermost cause, so its class and message are reported, not those of the
		// outer exception.
		return "Unknown error occurred. (" + e.getClass().getName() + ": " + e.getLocalizedMessage() + ")";
    }

	/**
	 * Finishes an activity. When a message is given, the error activity is
	 * started to display it.
	 * 
	 * @param a
	 *            - Activity that is to be finished. Is also the
	 *            "parent" of the error message activity.
	 * @param message
	 *            - Will be rendered on the error message.
	 */
	public static void exitWithError(Activity a, String message) {
		// Requests garbage collection before the error activity starts; these calls are only hints
		// to the runtime.
		System.gc();
		System.gc();
		System.gc();

		// A null message finishes quietly with no error activity.
		if (message == null) {
			a.finish();
			return;
		}
		// The message goes in the EXTRA_ERROR extra, which the error activity reads back.
		Intent i = new Intent(a, ErrorActivity.class);
		i.putExtra(EXTRA_ERROR, message);
		// The error activity is started before this one finishes, so it still has a valid parent
		// to start from.
		a.startActivity(i);
		a.finish();
	}

	/**
	 * Create and show a dialog with an error message.
	 */
	public static void showErrorDialog(Activity activity, String message,
			DialogInterface.OnDismissListener dismissListener) {
		// Any failure while posting to the UI thread still calls the dismiss listener with a null
		// dialog.
		try {
			ErrorDialogTask dlgTask = new ErrorDialogTask(activity, message,
					dismissListener);
			activity.runOnUiThread(dlgTask);
		} catch (Throwable e) {
			if (dismissListener != null)
				dismissListener.onDismiss(null);
		}
	}

	/**
	 * Report an error, but do not abandon operation.
	 */
	public static void reportError(Activity a, Throwable e) {
		// Passes no listener, so nothing runs after the dialog closes and the activity stays open.
		showThrowableDialog(a, e, null);
		e.printStackTrace();
	}

	/**
	 * Show an error dialog for a throwable that occurred in an activity
	 * 
	 * @param a
	 *            The activity
	 * @param e
	 *            The throwable
	 * @param dismissListener
	 *            Callback for after the dialog was dismissed
	 */
	public static void showThrowableDialog(Activity a, Throwable e,
			DialogInterface.OnDismissListener dismissListener) {
		// The listener is called even when formatting the message fails, so a finish listener
		// still closes the activity.
		try {
			String errMessage = getErrorMessage(a, e);
			showErrorDialog(a, errMessage, dismissListener);
		} catch (Throwable ex) {
			if (dismissListener != null)
				dismissListener.onDismiss(null);
		}
	}

	/**
	 * An alias for exitWithError.
	 */
	public static void exitWithMessage(Activity a, String message) {
		exitWithError(a, message);
	}

	/**
	 * Exits the activity with the error message of the given throwable.
	 */
    public static void exitWithThrowable(Activity a, Throwable t)
    {
        exitWithError(a, ErrorHandler.getErrorMessage(a, t));
    }

	public static void ensureLoaded() {

	}

	/**
	 * Shows a modal message and quits the activity when the message is dismissed.
	 * 
	 * @param activity The activity 
	 * @param message The error message
	 */
	public static void showMessageAndExit(Activity activity, String message) {
		// The activity finishes on dismissal, and also at once when message is null or the dialog
		// cannot be shown.
		showErrorDialog(activity, message, new FinishActivityListener(activity));
	}

	/**
	 * An alias for exitWithThrowable.
	 */
	public static void exitOnError(Activity a, Throwable t) {
		exitWithThrowable(a, t);
	}

	/**
	 * Gets a message from an exception and shows dialog that closes the activity
	 */
	public static void showThrowableAndExit(Activity a, Throwable t) {
		showThrowableDialog(a, t, new FinishActivityListener(a));
	}
}
