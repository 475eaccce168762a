/*
 * Base for savers that hold a J workbook, a SaveCallback, a target path and the active sheet
 * index; subclasses implement save to path and saveTo for a Uri.
 */
package com.lanrobex.office.excel.save;

import android.net.Uri;

import org.apache.poi.hssf.usermodel.J;

abstract public class FileSaver {
    protected J workbook;
    protected SaveCallback callback;
    protected String path;
    protected int sheetIndex = -1;

    /**
     * 阻塞保存
     */
    public abstract void save();

    /**
     * 保存到
     * 
     * @param uri 目标位置
     */
    public abstract void saveTo(Uri uri);

    /**
     * When book is null no field is set, which leaves callback null and sheetIndex at -1.
     */
    public FileSaver(SaveCallback callback, J book, String path, int activeSheetIndex) {
        if (book != null) {
            this.callback = callback;
            workbook = book;
            this.path = path;
            sheetIndex = activeSheetIndex;
        }
    }
}
