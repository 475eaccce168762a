package com.lanrobex.office.excel.undo;

import java.io.RandomAccessFile;

import org.apache.poi.hssf.usermodel.J;
import org.apache.poi.hssf.usermodel.X;
import org.apache.poi.hssf.util.f;

/**
 * Removes a merged region at once; write, apply, redo and undo do nothing, so the removal
 * cannot be replayed or reversed.
 */
public class MergeRemove extends Edit {

	private X sheet;
	private f region;

	@Override
	public void write(RandomAccessFile out) {
	}

	@Override
	public void apply(J book, RandomAccessFile in) {
	}

	public void removeMerge(X sheet, f region) {
		this.sheet = sheet;
		this.region = region;
		sheet.q(this.region);
	}

	@Override
	public void clear() {
		sheet = null;
	}

	@Override
	public int getType() {
		return 23;
	}

	@Override
	public void redo() {
	}

	@Override
	public void undo() {
	}

}
