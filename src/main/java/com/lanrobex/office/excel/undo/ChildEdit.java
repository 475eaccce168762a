/*
 * Wraps another command so that it runs on the workbook in one direction only. write stores the
 * direction flag, the child's type code and the child's own data. apply rebuilds the child from
 * that code through ActionFactory and lets the child read its data.
 */
package com.lanrobex.office.excel.undo;

import java.io.IOException;
import java.io.RandomAccessFile;

import org.apache.poi.hssf.usermodel.J;

public class ChildEdit extends Edit {

	private transient J book;
	private Command child;
	private boolean flag;

	@Override
	public void write(RandomAccessFile out) throws IOException {
		out.writeBoolean(flag);
		out.writeInt(child.getType());
		child.write(out);
	}

	public void setChild(J book, Command child, boolean isUndo) {
		this.book = book;
		this.child = child;
		this.flag = isUndo;
	}

	@Override
	public void apply(J book, RandomAccessFile in) throws IOException {
		this.book = book;
		flag = in.readBoolean();
		child = ActionFactory.create(in.readInt());
		child.apply(book, in);
	}

	@Override
	public void clear() {
		book = null;
		child = null;
	}

	@Override
	public int getType() {
		return 8;
	}

	@Override
	public void redo() {
		// The child runs on redo only when flag is false, and on undo only when it is true.
		if (!flag)
			book.n(child);
	}

	@Override
	public void undo() {
		if (flag)
			book.n(child);
	}
}
