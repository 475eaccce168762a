/*
 * Checked exception with only the default constructor and no extra fields.
 */
package com.lanrobex.office.error;

public class DocumentException2 extends Exception {
	private static final long serialVersionUID = 1L;

}
