/*
 * Checked exception that can carry an optional detail message.
 */
package com.lanrobex.office.error;

public class ViewerException extends Exception {
	public ViewerException() {
		super();
	}

	public ViewerException(String msg) {
		super(msg);
	}
}
