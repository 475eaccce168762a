/*
 * Groups several edits so that they are written, replayed, undone and redone as one, under type 6.
 */
package com.lanrobex.office.excel.undo;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import org.apache.poi.hssf.usermodel.J;

public class ActionBatch extends Edit {
	private ArrayList children = new ArrayList();

	public void add(Edit action) {
		this.children.add(action);
	}

	/**
	 * Each child is written as its type followed by its own data, which is the layout apply reads
	 * back through ActionFactory.
	 */
	@Override
	public void write(RandomAccessFile oo) throws IOException {
		for (Edit edit : (ArrayList<Edit>) this.children) {
			oo.writeInt(edit.getType());
			edit.write(oo);
		}

		// end marker
		oo.writeInt(-1);
	}

	/**
	 * Reads tags until -1, and each child reads its own fields from the same stream; a tag that
	 * create does not list yields null, so apply throws NullPointerException.
	 */
	@Override
	public void apply(J workbook, RandomAccessFile oi) throws IOException {
		while (true) {
			int tag = oi.readInt();
			if (tag == -1) {
				return;
			}

			Command command = ActionFactory.create(tag);
			command.apply(workbook, oi);
			this.add((Edit) command);
		}
	}

	/**
	 * children is left null, so the batch cannot take more edits afterwards.
	 */
	@Override
	public void clear() {
		for (Edit edit : (ArrayList<Edit>) this.children) {
			edit.clear();
		}

		this.children.clear();
		this.children = null;
	}

	@Override
	public int getType() {
		return 6;
	}

	@Override
	public void redo() {
		for (Edit edit : (ArrayList<Edit>) this.children) {
			edit.redo();
		}

	}

	/**
	 * Children are undone newest first, the reverse of redo.
	 */
	@Override
	public void undo() {
		for (int i = this.children.size() - 1; i >= 0; --i) {
			Edit action = (Edit) this.children.get(i);
			action.undo();
		}

	}
}
