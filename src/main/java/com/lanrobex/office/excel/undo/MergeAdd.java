package com.lanrobex.office.excel.undo;

import java.io.RandomAccessFile;

import org.apache.poi.hssf.usermodel.J;
import org.apache.poi.hssf.usermodel.X;
import org.apache.poi.hssf.util.f;

/**
 * Applies a merged region at once; write, apply, redo and undo do nothing, so this edit
 * cannot be replayed or reversed.
 */
public class MergeAdd extends Edit {

	private X sheet;
	private f region;

	@Override
	public void write(RandomAccessFile out) {
	}

	@Override
	public void apply(J book, RandomAccessFile in) {
	}

	/**
	 * The region is kept only as a reference, and the merge is added straight away.
	 */
	public void addMerge(X sheet, f region) {
		this.sheet = sheet;
		this.region = region;
		sheet.p(this.region);
	}

	@Override
	public void clear() {
		sheet = null;
	}

	@Override
	public int getType() {
		return 24;
	}

	@Override
	public void redo() {
	}

	@Override
	public void undo() {
	}

}
