/*
 * An unchecked exception with no message or fields of its own.
 */
package com.lanrobex.office.excel.util;

public class PasteSizeMismatchException extends RuntimeException 
{
	private static final long serialVersionUID = 1L;
}
