/*
 * Writes one sheet to a CSV text file through a CharsetWriter in the charset given. The
 * constructor reads separator settings from the excel_settings preferences. writeSheet walks rows
 * and columns, turns each cell into text with cellText, quotes it with quoteIfNeeded and joins
 * cells with csvSeparator. save writes to a temporary file and then swaps it in for the original
 * path, while saveTo writes straight to a Uri's path; both bracket the work with the callback's
 * start and end calls.
 */
package com.lanrobex.office.excel.save;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.lanrobex.office.excel.util.CharsetWriter;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.apache.poi.a.b.b.A;
import org.apache.poi.hssf.usermodel.X;
import org.apache.poi.hssf.usermodel.e;
import org.apache.poi.hssf.usermodel.u;
import org.apache.poi.hssf.usermodel.v;
import org.apache.poi.hssf.usermodel.z;

//将工作表导出为 CSV 文件
public class CsvExporter extends FileSaver {
   private static final String NEWLINE = "\n";
   X sheet;
   String csvSeparator;
   char decimalSeparator;
   String groupSeparator;
   z converter;
   String charset;

   public CsvExporter(SaveCallback callback, X sheet, String filename, int sheetIndex, Context context, String charset) {
      super(callback, sheet.fb(), filename, sheetIndex);
      this.sheet = sheet;
      // Missing keys fall back to a comma separator, a period decimal mark and an empty group
      // separator; charAt(0) needs the stored decimal setting to be non-empty.
      SharedPreferences prefs = context.getSharedPreferences("excel_settings", Context.MODE_PRIVATE);
      this.csvSeparator = prefs.getString("csv_separator", ",");
      this.decimalSeparator = prefs.getString("decimal_separator", ".").charAt(0);
      this.groupSeparator = prefs.getString("group_separator", "");
      this.charset = charset;
   }

   private String cellText(v cell) {
      String data = "";
      // A code of 2 is replaced by iU() before the switch, so those cells are rendered by the
      // branch for the code iU() returns; code 3 and any unmatched code yield an empty string.
      int type = cell.iP();
      if (type == 2) {
         type = cell.iU();
      }

      switch(type) {
      case 0:
         // e.b(cell) chooses which converter method formats the value: u when it is true, v
         // otherwise.
         if (!e.b(cell)) {
            data = this.converter.v(cell);
         } else {
            data = this.converter.u(cell);
         }
         break;
      case 1:
         data = cell.Ab().getString();
         break;
      case 4:
         data = !cell.iS() ? "false" : "true";
         break;
      case 5:
         data = A.getText(cell.zP());
      case 2:
      case 3:
      default:
         break;
      }

      return data;
   }

   private void endLine(CharsetWriter out) throws IOException {
      out.flushBuffer();
   }

   private void writeSeparators(CharsetWriter out, int sepCount) throws IOException {
      for(int i = 0; i < sepCount; ++i) {
         this.writeText(out, this.csvSeparator);
      }

   }

   private void writeText(CharsetWriter out, String text) throws IOException {
      out.write(text);
   }

   private void writeCell(CharsetWriter out, v cell, int row, int column) throws IOException {
      this.writeText(out, this.quoteIfNeeded(this.cellText(cell)));
   }

   private void writeSheet(File saveTo) throws IOException {
      RandomAccessFile file = new RandomAccessFile(saveTo, "rw");
      // The file is truncated first so that a shorter export leaves none of an earlier export's
      // bytes behind.
      file.setLength(0L);
      X sheet = this.sheet;
      CharsetWriter out = new CharsetWriter(file, this.charset);
      // converter is created here and used by cellText, so cellText can only run inside
      // writeSheet.
      this.converter = new z();
      // Output always starts at row 0, so rows before the first filled one become lines of bare
      // separators.
      int firstRow = 0;
      int lastRow = sheet.ex();
      if (firstRow <= lastRow) {
         int firstColumn = 0;
         // The last column is the widest row's; yI() is one past a row's last cell.
         int lastColumn = 0;
         for(int i = firstRow; i <= lastRow; ++i) {
            u row = sheet.Z(i);
            if (row != null) {
               lastColumn = Math.max(lastColumn, row.yI() - 1);
            }
         }

         int progress = 0;

         for(int i = firstRow; i <= lastRow; ++i) {
            u row = sheet.Z(i);
            // Every line gets lastColumn separators whatever the row holds, so columns stay
            // aligned: with lastColumn 2, a row holding only "a" in column 0 becomes a,, and a
            // missing row becomes ,,.
            for(int j = firstColumn; j <= lastColumn; ++j) {
               v cell = row == null ? null : row.b(j, u.aNN);
               if (cell != null) {
                  this.writeCell(out, cell, i, j);
               }

               if (j < lastColumn) {
                  this.writeSeparators(out, 1);
               }
            }

            // Newlines go only between rows, so the file has no trailing newline.
            if (i < lastRow) {
               this.writeNewLines(out, 1);
            }

            // Progress is sent once more than 20 rows have passed since the last report: with
            // lastRow 100 it reports 21, 42, 63 and 84 percent. lastRow is at least 21 whenever
            // this branch runs, so the division never sees zero.
            if (i - progress > 20) {
               this.callback.setProgress(i * 100 / lastRow);
               progress = i;
            }
         }
      }

      // The writer's buffered text is flushed before 100 percent is reported and the file is
      // closed.
      this.endLine(out);
      this.callback.setProgress(100);
      file.close();
   }

   private void writeNewLines(CharsetWriter out, int nlCount) throws IOException {
      for(int i = 0; i < nlCount; ++i) {
         this.writeText(out, "\n");
      }

   }

   /**
    * An IOException is rethrown unchecked, so a failed write skips the callback's onSaveEnd in
    * both saveTo and save.
    */
   private void writeSafely(File saveTo) {
      try {
         this.writeSheet(saveTo);
      } catch (IOException e) {
         throw new RuntimeException(e);
      }
   }

   // 含有引号、分隔符或换行符的文本加双引号
   private String quoteIfNeeded(String s) {
      // Quotes are doubled, then text with a quote, separator or newline is wrapped. With a comma
      // separator, say "hi", ok becomes "say ""hi"", ok".
      if (s.indexOf(34) != -1) {
         s = s.replace("\"", "\"\"");
      }

      return s.indexOf(34) == -1 && s.indexOf(this.csvSeparator) == -1 && s.indexOf("\n") == -1 ? s : "\"" + s + "\"";
   }

   private String tempName(String filename) {
      // Appends .mst.tmp to the target path to name the temporary file, which places it in the
      // same directory.
      return filename != "" ? filename + ".mst.tmp" : null;
   }

   @Override
   public void saveTo(Uri uri) {
      this.callback.onSaveStart();
      this.writeSafely(new File(uri.getPath()));
      this.callback.onSaveEnd();
   }

   @Override
   public void save() {
      this.callback.onSaveStart();
      File temp = new File(this.tempName(this.path));
      this.writeSafely(temp);
      File orig = new File(this.path);
      // File.delete returns false when the original does not exist, so save needs an existing file
      // at path. On either failure the temporary file stays on disk and onSaveEnd is not called.
      if (!orig.delete()) {
         throw new RuntimeException(new IOException("Cannot delete original file."));
      } else if (!temp.renameTo(orig)) {
         throw new RuntimeException(new IOException("Cannot save file."));
      } else {
         this.callback.onSaveEnd();
      }
   }
}
