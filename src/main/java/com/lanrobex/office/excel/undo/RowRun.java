/*
 * One run of consecutive rows that share a style, with its row count.
 */
package com.lanrobex.office.excel.undo;

class RowRun {
	final RowCounter owner;
	int count;
	short style;

	RowRun(RowCounter parent, short style, int count) {
		super();
		this.owner = parent;
		this.style = style;
		this.count = count;
	}

}
