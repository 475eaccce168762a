/*
 * Applies an f setting to a sheet at setup by passing it to sheet.r, and keeps both the sheet and
 * the setting; getType returns 25 and clear drops the sheet reference.
 */
package com.lanrobex.office.excel.undo;

import java.io.RandomAccessFile;

import org.apache.poi.hssf.usermodel.J;
import org.apache.poi.hssf.usermodel.X;
import org.apache.poi.hssf.util.f;

public class RangeRecordAction extends Edit {
   private X sheet;
   private f setting;

   @Override
   public void write(RandomAccessFile out) {
   }

   @Override
   public void apply(J workbook, RandomAccessFile in) {
   }

   public void setup(X sheet, f setting) {
      this.sheet = sheet;
      this.setting = setting;
      sheet.r(setting);
   }

   @Override
   public void clear() {
      this.sheet = null;
   }

   @Override
   public int getType() {
      return 25;
   }

   @Override
   public void redo() {
   }

   @Override
   public void undo() {
   }
}
