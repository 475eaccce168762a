/*
 * Sets text into one cell and keeps clones of the cell's zR() record from before and after the
 * change, so that undo and redo can swap them back in. write records the sheet's workbook index,
 * row and column. setup performs the edit, and redo and undo each find or create the row and cell
 * again before installing a copy of the saved record.
 */
package com.lanrobex.office.excel.undo;

import java.io.IOException;
import java.io.RandomAccessFile;

import org.apache.poi.hssf.record.C;
import org.apache.poi.hssf.record.b.h;
import org.apache.poi.hssf.usermodel.J;
import org.apache.poi.hssf.usermodel.X;
import org.apache.poi.hssf.usermodel.g;
import org.apache.poi.hssf.usermodel.u;
import org.apache.poi.hssf.usermodel.v;

public class ObjectRecordAction extends Edit {
   private transient X sheet;
   private int row;
   private int column;
   h textRecord;
   C oldRecord;
   C newRecord;

   @Override
   public void write(RandomAccessFile out) throws IOException {
      // Writes three ints in order: the value fb().a(sheet) returns, then row, then column.
      out.writeInt(this.sheet.fb().a(this.sheet));
      out.writeInt(this.row);
      out.writeInt(this.column);
   }

   @Override
   public void apply(J workbook, RandomAccessFile in) {
   }

   public void setup(X sheet, int row, int column, h textRecord) {
      this.sheet = sheet;
      this.row = row;
      this.column = column;
      this.textRecord = textRecord;
      // Z returns null for a missing row, and Y then creates it; the same get-or-create pattern
      // with fg and fh gives a cell, so setup works on empty positions.
      u curRow = this.sheet.Z(row);
      if (curRow == null) {
         curRow = this.sheet.Y(row);
      }

      v currentCell = curRow.fg(column);
      if (currentCell == null) {
         currentCell = curRow.fh(column);
      }

      // The record is cloned before and after the change so that neither snapshot follows later
      // edits to the cell.
      this.oldRecord = (C)currentCell.zR().clone();
      currentCell.b(new g(textRecord.getString()));
      this.newRecord = (C)currentCell.zR().clone();
      // After the record changes, the workbook is notified through f(cell) and i(workbook); redo
      // and undo repeat both calls.
      this.sheet.fb().f(currentCell);
      this.sheet.fb().i(this.sheet.fb());
   }

   @Override
   public void clear() {
      // redo and undo read sheet, so neither may run after clear.
      this.sheet = null;
   }

   @Override
   public int getType() {
      return 16;
   }

   @Override
   public void redo() {
      u curRow = this.sheet.Z(this.row);
      if (curRow == null) {
         curRow = this.sheet.Y(this.row);
      }

      v currentCell = curRow.fg(this.column);
      if (currentCell == null) {
         currentCell = curRow.fh(this.column);
      }

      // A fresh clone is installed each time, so newRecord is never shared with the cell and redo
      // can run repeatedly.
      currentCell.i((C)this.newRecord.clone());
      this.sheet.fb().f(currentCell);
      this.sheet.fb().i(this.sheet.fb());
   }

   @Override
   public void undo() {
      u curRow = this.sheet.Z(this.row);
      if (curRow == null) {
         curRow = this.sheet.Y(this.row);
      }

      v currentCell = curRow.fg(this.column);
      if (currentCell == null) {
         currentCell = curRow.fh(this.column);
      }

      currentCell.i((C)this.oldRecord.clone());
      this.sheet.fb().f(currentCell);
      this.sheet.fb().i(this.sheet.fb());
   }
}
