/*
 * Keeps the clipboard's cell data as a workbook saved in clip.xls inside the "excel" clipboard
 * directory. open must run before loadWorkbook, which sets the file and either reads it or makes a
 * new workbook. loadWorkbook must run before flush, which writes to that file.
 */
package com.lanrobex.office.excel.clipboard;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.poi.hssf.usermodel.J;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class WorkbookClipboard extends ClipboardBase {

	private static final String CLIP_FILE_NAME = "clip.xls";

	J workbook;

	File workbookFile;

	public WorkbookClipboard(Context context) {
		super(context, "excel");
	}

	public void closeWorkbook() {
		workbook = null;
		super.close();
	}

	public J loadWorkbook() throws IOException {
		workbookFile = store.getFile(CLIP_FILE_NAME);
		workbook = null;
		// When no file has been saved yet, a freshly constructed workbook is used instead of
		// raising an error.
		if (!workbookFile.exists()) {
			workbook = new J();
		} else {
			InputStream is = new FileInputStream(workbookFile);
			POIFSFileSystem fileSystem = new POIFSFileSystem(is);
			workbook = new J(fileSystem, null);
		}
		return workbook;
	}

	/**
	 * Writes the workbook back to clip.xls, so that a later loadWorkbook reads it again.
	 */
	public void flush() throws IOException {
		workbook.cH(workbookFile.getAbsolutePath());
	}

	@Override
	public void close() {
		super.close();
	}
}
