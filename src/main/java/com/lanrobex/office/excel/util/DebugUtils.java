/*
 * Debug helpers: one records whether the installed package is flagged debuggable, one saves a
 * bitmap to a temporary PNG file, and one prints the current call stack.
 */
package com.lanrobex.office.excel.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class DebugUtils {

	public static void checkDebuggable(Context context) {
		try {
			// A failed package lookup is swallowed, which leaves debuggable false.
			if ((context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
				debuggable = true;
				try {
					assert false;
				} catch (Throwable e) {
				}
			}
		} catch (Exception e) {
		}
	}

	public static void saveBitmap(Bitmap bmp, String prefix) {
		try {
			// The file is created in the default temp directory, and the suffix has no dot, so
			// file names end in "png".
			File tempFile = File.createTempFile(prefix, "png");
			FileOutputStream fos = new FileOutputStream(tempFile);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void saveStream(InputStream is, String prefix) {

	}

	public static boolean debuggable = false;

	public static void printStackTrace() {
		try {
			throw new Exception();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
