/*
 * Saves the J workbook by writing it to a FileOutputStream. save writes to a temporary path beside
 * the target, renames a .xlsx target to .xls and then renames the temporary file onto the target.
 * saveTo writes straight to a Uri's path.
 */
package com.lanrobex.office.excel.save;

import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.hssf.usermodel.J;

public class XlsSaver extends FileSaver {
   public static final int FORMAT_XLS = 8224;
   public static int saveCount = 0;

   public XlsSaver(SaveCallback callback, J book, String path, int activeSheetIndex) {
      super(callback, book, path, activeSheetIndex);
   }

   /**
    * Null or empty paths are ignored. Any existing file is deleted first. On failure the partial
    * file is removed and the error goes to onSaveError instead of being thrown, so the caller
    * carries on with its next step.
    */
   private void saveToPath(String savePath) {
      Log.e("XLS03", "in save to path && savePath=" + savePath);
      if (savePath != null && savePath.length() > 0) {
         try {
            this.deleteFile(savePath);
            FileOutputStream stream = new FileOutputStream(savePath);
            this.workbook.write(stream);
            stream.close();
         } catch (Throwable t) {
            this.deleteFile(savePath);
            System.gc();
            this.callback.onSaveError(t);
         }
      }

   }

   private void deleteFile(String file) {
      if (file != null) {
         File f = new File(file);
         f.delete();
      }

   }

   private String tempPath(String path) {
      // Builds the temporary name by appending a fixed suffix to path.
      return path != "" ? path + ".olivephonetemp.xls" : null;
   }

   @Override
   public void saveTo(Uri uri) {
      // A null uri does nothing, not even onSaveStart.
      if (uri != null) {
         this.callback.onSaveStart();
         this.saveToPath(uri.getPath());
         this.callback.onSaveEnd();
      }

   }

   @Override
   public void save() {
      try {
         this.callback.onSaveStart();
         String tempFile = this.tempPath(this.path);
         this.saveToPath(tempFile);
         // A .xlsx extension in any case becomes .xls, so /sd/Book.XLSX is saved as
         // /sd/Book.xls.
         if (this.path.toLowerCase().endsWith(".xlsx")) {
            this.path = this.path.substring(0, this.path.length() - 5) + ".xls";
         }

         File original = new File(this.path);
         File temp = new File(tempFile);
         temp.renameTo(original);
         this.callback.onSaveEnd();
      } catch (Throwable t) {
         System.gc();
         this.callback.onSaveError(t);
      }

   }
}
