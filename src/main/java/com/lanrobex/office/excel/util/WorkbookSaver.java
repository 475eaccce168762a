/*
 * Writes the workbook held by a TableView to a file path.
 */
package com.lanrobex.office.excel.util;

import com.lanrobex.office.excel.view.TableView;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class WorkbookSaver {
	private TableView tableView;

	public TableView getTableView() {
		return tableView;
	}

	public void setTableView(TableView tableView) {
		this.tableView = tableView;
	}

	/**
	 * Returns true only when opening, writing and closing all succeed. An IOException is printed
	 * and gives false. setTableView must be called first.
	 */
	public boolean exportToFile(String filename) {
		FileOutputStream out;
		boolean result = false;
		try {
			out = new FileOutputStream(filename);
			tableView.getBook().write(out);
			out.close();
			result = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean save() {
		boolean result = false;
		return result;
	}
}
