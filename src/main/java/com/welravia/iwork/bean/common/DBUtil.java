/*
 * Manages a SQLite database file that ships as an app asset and is copied into a private app
 * directory. initValue must run first: it stores the context, package info and the directory and
 * file paths that every other member uses. copyDBFile re-copies the asset whenever the app package
 * file's last-modified time differs from the one saved after the last copy. Instances then open
 * the copied file, run queries or statements on it, and close it.
 */
package com.welravia.iwork.bean.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.text.SimpleDateFormat;

public class DBUtil {
	private static Context context;
	
	private static PackageInfo packgeInfo;
	
	private static final String DB_FILE_NAME = "IWorkClientDB.db";
	
	private static String DB_FILE_PATH_PARENT = "dbfile";
	
	public static final String DATE_FORMATE = "yyyyMMddhhmmss";
	
	public static String dbPath;
	
	public static String dbDir;
	
	private static final String UN_FOUND_VALUE = "-1";
	
	private SQLiteDatabase mSQLiteDatabase;
	
	/** 初始化 数据库的值 */
	public static void initValue(Context context) {
		DBUtil.context = context;
		packgeInfo = CommonUtil.getPackageInfo(context);
		// getDir with MODE_PRIVATE gives an app-private directory, creating it if needed; the
		// database file is placed inside it.
		DBUtil.dbDir = context.getDir(DB_FILE_PATH_PARENT, Context.MODE_PRIVATE).getAbsolutePath();
		dbPath = dbDir + File.separator + DB_FILE_NAME;
	}
	
	/** 拷贝数据库的文件 */
	public static void copyDBFile() {
		SharedPreUtil sp = new SharedPreUtil(context, "DBUtil");
		// UN_FOUND_VALUE is the default, so it marks that no copy has been recorded yet.
		String firstInstallTime = sp.getStringValue("firstInstallTime", UN_FOUND_VALUE);
		try {
			File file = new File(packgeInfo.applicationInfo.sourceDir);
			SimpleDateFormat formate = new SimpleDateFormat(DATE_FORMATE);
			// Formats the package file's modification time with DATE_FORMATE into a 14-character
			// stamp that is compared with the saved one.
			String fileLastModTime = formate.format(file.lastModified());
			// Copies when nothing has been recorded or the stamp changed, as after the package is
			// replaced. Otherwise the existing database is kept.
			if ((UN_FOUND_VALUE.equals(firstInstallTime) || !firstInstallTime.equals(fileLastModTime))) {
				deleteDBFile();
				InputStream is = context.getResources().getAssets().open(DB_FILE_NAME);
				OutputStream os = new FileOutputStream(new File(dbPath));
				BufferedOutputStream bos = new BufferedOutputStream(os);
				// The asset is read in chunks until the stream ends, so the whole asset is written
				// regardless of what available() reports or how much a single read returns.
				byte[] bt = new byte[8192];
				int len;
				while ((len = is.read(bt)) != -1) {
					bos.write(bt, 0, len);
				}
				bos.close();
				is.close();
				// The stamp is saved only after the copy finishes. If an exception occurs earlier,
				// the old stamp remains and the next call tries the copy again.
				sp.putStringValue("firstInstallTime", fileLastModTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 删除当前数据文件 */
	public static boolean deleteDBFile() {
		// Returns true only when an existing file was deleted. When no file exists it creates the
		// directory and an empty file and returns false.
		boolean isDel = false;
		try {
			File dbFile = new File(dbPath); 
			boolean isExist = dbFile.exists();
			if (isExist) {
				isDel = dbFile.delete();
			} else {
				File dbPathFile = new File(dbDir);
				dbPathFile.mkdirs();
				dbFile.createNewFile();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isDel;
	}

	public void open() {
		try {
			// Any failure is only printed, so mSQLiteDatabase stays as it was, null before the
			// first open.
			mSQLiteDatabase = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void close() throws SQLException {
		try {
			mSQLiteDatabase.close();
			mSQLiteDatabase = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes the cursor first and then the database, but only if it is still open.
	 */
	public void colse(Cursor cur) throws SQLException {
		if (cur != null)
			cur.close();
		if (mSQLiteDatabase != null) {
			close();
		}
	}

	public Cursor query(String sql) throws SQLException {
		Cursor cur = mSQLiteDatabase.rawQuery(sql, null);
		if (cur != null)
			cur.moveToFirst();
		return cur;
	}

	public Cursor query(String sql, String[] selectionArgs) {
		Cursor cur = mSQLiteDatabase.rawQuery(sql, selectionArgs);
		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}

	public void insert(String sql, String[] selectionArgs) {
		// Runs the statement with bound arguments through execSQL and returns nothing. update does
		// the same.
		mSQLiteDatabase.execSQL(sql, selectionArgs);
	}

	public void update(String sql, String[] selectionArgs) {
		mSQLiteDatabase.execSQL(sql, selectionArgs);
	}
}
