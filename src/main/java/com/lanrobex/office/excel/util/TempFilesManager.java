/*
 * Wraps one directory and opens, lists and deletes files inside it by name. After kill, openFile
 * and openExistingFile throw IOException, while listing, deleting and remove still work. remove
 * deletes each listed file and then the directory itself.
 */
package com.lanrobex.office.excel.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class TempFilesManager {

	private boolean dead;

	private void checkAlive() throws IOException {
		if (dead) {
			throw new IOException("TempFilesManager is dead");
		}
	}

	private File directory;

	public TempFilesManager(File directory) {
		this.directory = directory;
	}

	public File getDirectory() {
		return directory;
	}

	public String[] listFiles() {
		return directory.list();
	}

	public synchronized RandomAccessFile openFile(String fileName) throws IOException {
		checkAlive();
		return new RandomAccessFile(new File(directory, fileName), "rw");
	}

	public void deleteFile(String fileName) {
		File file = new File(directory, fileName);
		file.delete();
		// A file that survives delete, such as a non-empty subdirectory, raises AssertionError
		// here, which stops clear partway through.
		if (file.exists()) throw new AssertionError();
	}

	public File getFile(String fileName) {
		return new File(directory, fileName);
	}

	public RandomAccessFile openExistingFile(String fileName) throws IOException {
		checkAlive();
		File file = new File(directory, fileName);
		if (file.exists()) {
			// The file is opened read-write, and a missing file gives null instead of being
			// created.
			return new RandomAccessFile(file, "rw");
		} else {
			return null;
		}
	}

	public void clear() {
		String[] files = listFiles();
		int count = files != null ? files.length : 0;
		for (int i = 0; i < count; i++) {
			deleteFile(files[i]);
		}
	}

	public synchronized void kill() {
		dead = true;
	}

	public void remove() {
		clear();
		directory.delete();
		if (directory.exists()) throw new AssertionError();
	}
}
