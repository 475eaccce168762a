/*
 * Declares the two workbook formats that ExcelLoader chooses between by file extension.
 */
package com.lanrobex.office.excel.view;

public enum FileFormat {
	XLS,
	XLSX
}
