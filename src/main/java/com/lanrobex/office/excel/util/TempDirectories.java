/*
 * Creates or opens a directory and wraps it in a TempFilesManager. createTempDirectory builds a
 * hidden name from the base path's name, the current thread id and a counter. It tries first
 * beside the base path, then in the app's private directory if that fails.
 */
package com.lanrobex.office.excel.util;

import android.content.Context;

import java.io.File;

public class TempDirectories {
	public static TempFilesManager createTempDirectory(Context context, String basePathStr) {
		TempFilesManager tmpMgr = null;
		File basePath = new File(basePathStr);
		String basePathParent = basePath.getParent();
		// Example: base /a/book.xls on thread 7 gives ".book.xls.7.tmp". The counter then yields
		// .book.xls.7.tmp0, .book.xls.7.tmp1 and so on until a name is free.
		String tempDirName = '.' + basePath.getName() + '.' + Thread.currentThread().getId() + ".tmp";
		File tempDirNameF;
		boolean ok;
		int i = 0;
		do {
			tempDirNameF = new File(basePathParent, tempDirName + i);
			++i;
		} while(tempDirNameF.exists());
		try {
			ok = tempDirNameF.mkdirs();
			if (ok == false) {
				File tempDir = new File(context.getDir(context.getClass().getSimpleName(), Context.MODE_PRIVATE).getPath());
				i = 0;
				do {
					tempDirNameF = new File(tempDir, tempDirName + i);
					++i;
				} while(tempDirNameF.exists());
				ok = tempDirNameF.mkdirs();
			} 

			if (ok == true) {
				tmpMgr = new TempFilesManager(tempDirNameF);
			} else {
				throw new RuntimeException("Unable to create temp package.");
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}

		return tmpMgr;
	}

	public static TempFilesManager openOrCreateDirectory(String dirName) {
		File dirFile = new File(dirName);
		dirFile.mkdirs();
		if (!dirFile.isDirectory()) throw new AssertionError();
		if (!dirFile.exists()) throw new AssertionError();

		return new TempFilesManager(dirFile);
	}
}
