/*
 * Opens a spreadsheet file into the workbook field and shows it in a TableView. openExcelFile
 * stores the context, view and path, then loadWorkbook picks a reader from the file extension,
 * tells the view the format and shows sheet 0. changeSheet and getSheetsName act only once a
 * workbook has loaded; before that they do nothing or return null.
 */
package com.lanrobex.office.excel.loader;

import android.content.Context;

import com.lanrobex.office.error.CorruptFileException;
import com.lanrobex.office.excel.chart.parse.DrawingImporter;
import com.lanrobex.office.excel.util.TempFilesManager;
import com.lanrobex.office.excel.view.FileFormat;
import com.lanrobex.office.excel.view.TableView;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ExcelLoader{

	private org.apache.poi.hssf.usermodel.J workbook = null;
	private TableView tableView = null;
	private String filePath = null;
	private Context context = null;
	private void loadWorkbook() throws IOException {
		TempFilesManager tmf = new TempFilesManager(this.context.getCacheDir());
		// Extensions are compared in lower case, so a name ending in .XLS also matches. A path
		// ending in neither extension leaves the workbook field unchanged, and changeSheet(0) then
		// shows whatever it already held, or nothing when it is null.
		if(this.filePath.toLowerCase().endsWith(".xls")){
			this.tableView.setFileFormat(FileFormat.XLS);
			// A file that cannot be read is reported to the caller, which shows ErrorHandler's dialog.
			FileInputStream stream = new FileInputStream(filePath);
			workbook = new org.apache.poi.hssf.usermodel.J(stream, tmf);
		}else if(this.filePath.toLowerCase().endsWith(".xlsx")){
			this.tableView.setFileFormat(FileFormat.XLSX);
			DrawingImporter importer = new DrawingImporter();
			// Both calls must return true. If open fails, importDrawings is skipped, and either
			// failure is thrown as CorruptFileException.
			if(!importer.open(filePath, tmf) || !importer.importDrawings()){
				throw new CorruptFileException();
			}
			workbook = importer.getWorkbook();
		}
		
		
		changeSheet(0);
	}
	public void changeSheet(int index){
		if(workbook != null){
			this.tableView.setActiveSheet(index, workbook);
			// Switching sheets also ends any selection in progress.
			this.tableView.setSelecting(false);
		}
	}
	public ArrayList getSheetsName(){
		ArrayList res = null;
		if(workbook != null){
			res = workbook.getSheetsName();
		}
		return res;
	}
	public void openExcelFile(Context ctx, TableView tableview, String path) throws IOException {
		// All three fields must be set before loadWorkbook runs, because it reads each of them.
		this.tableView = tableview;
		this.filePath = path;
		this.context = ctx;
		loadWorkbook();	
	}
	public void setLicense(String id){
		// Calls made before openExcelFile are ignored because no view is attached yet.
		if(this.tableView != null){
			this.tableView.setLicense(id);
		}
	}
}
