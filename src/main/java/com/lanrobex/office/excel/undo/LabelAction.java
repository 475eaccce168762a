/*
 * Edit of type 11. On setup and redo it passes one name to workbook.aY. On undo it passes to dG
 * the index that workbook.e returns for that name.
 */
package com.lanrobex.office.excel.undo;

import java.io.IOException;
import java.io.RandomAccessFile;

import org.apache.poi.hssf.usermodel.J;

public class LabelAction extends Edit {
	private String name;
	private J workbook;

	/**
	 * Only the name is stored; apply calls setup, so a replay calls aY again.
	 */
	@Override
	public void write(RandomAccessFile oo) throws IOException {
		oo.writeUTF(this.name);
	}

	@Override
	public void apply(J workbook, RandomAccessFile oi) throws IOException {
		String name = oi.readUTF();
		this.setup(workbook, name);
	}

	public void setup(J workbook, String name) {
		this.workbook = workbook;
		this.name = name;
		workbook.aY(name);
	}

	@Override
	public void clear() {
		this.workbook = null;
	}

	@Override
	public int getType() {
		return 11;
	}

	@Override
	public void redo() {
		this.workbook.aY(this.name);
	}

	@Override
	public void undo() {
		int index = this.workbook.e(this.name);
		this.workbook.dG(index);
	}
}
