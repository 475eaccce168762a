package com.lanrobex.office.error;

/**
 * Thrown when an unsupported document format is processed. The format can be
 * known but it's not supported, or the format might not be known at all.
 * 
 */
public class UnsupportedFormatException extends RuntimeException {
	/**
	 * The message, if any, is plain text with no format arguments.
	 */
	public UnsupportedFormatException() {
		super();
	}

	public UnsupportedFormatException(String detailMessage) {
		super(detailMessage);
	}
}
