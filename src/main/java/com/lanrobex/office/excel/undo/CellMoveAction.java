/*
 * Moves a block of cells by shifting it inside sheet 0 of a J workbook and copying it into the
 * target sheet. shift offsets the block in that sheet to the given row and column and records the
 * sheet and moved range through setup. It then clears the target cells in that range with
 * removeRowsInRange and copies the block in with SelectionAction.copyPart. redo repeats the clear
 * and the copy using the stored workbook, so shift must run before redo.
 */
package com.lanrobex.office.excel.undo;

import java.io.IOException;
import java.io.RandomAccessFile;

import org.apache.poi.a.d.g;
import org.apache.poi.hssf.usermodel.J;
import org.apache.poi.hssf.usermodel.X;
import org.apache.poi.hssf.usermodel.u;
import org.apache.poi.hssf.usermodel.v;

import com.lanrobex.office.excel.clipboard.SelectionAction;

public class CellMoveAction extends GroupBase {
   J workbook;

   /**
    * Clearing comes first so that the copy lands on a range emptied of earlier content.
    */
   private void applyShift(X book, X sheet, g range) {
      this.removeRowsInRange(sheet, range);
      (new SelectionAction()).copyPart(book, sheet, range);
   }

   private void applyNotImplemented(J workbook, RandomAccessFile in) {
      throw new RuntimeException("Not implementation yet");
   }

   private void removeRowsInRange(X sheet, g range) {
      int row = range.ep();
      int endRow = range.er();
      // The walk is clamped to rows from ew() to ex(), so rows the sheet does not span are not
      // visited.
      row = Math.max(row, sheet.ew());

      for(int i = Math.min(endRow, sheet.ex()); row <= i; ++row) {
         u irow = sheet.Z(row);
         int sc;
         int ec;
         // When range.um() is true the whole row is passed to sheet.a and no cells are visited.
         // Otherwise columns run from max(eo(), yH()) up to, but not including, min(eq()+1, yI()):
         // for eo 2, eq 4 and a row with yH 0 and yI 3, only column 2 is cleared.
         if (irow != null) {
            if (range.um()) {
               sheet.a(irow);
               sc = 0;
               ec = 0;
            } else {
               sc = Math.max(range.eo(), irow.yH());
               ec = Math.min(range.eq() + 1, irow.yI());
            }
         } else {
            // A missing row gets an empty column span, so irow is never read when it is null.
            sc = 0;
            ec = 0;
         }

         for(int col = sc; col < ec; ++col) {
            v cell = irow.fg(col);
            if (cell != null) {
               irow.j(cell);
            }
         }
      }

   }

   private void writeNotImplemented(RandomAccessFile out) {
      throw new RuntimeException("Not implementation yet");
   }

   @Override
   public void write(RandomAccessFile out) throws IOException {
      super.write(out);
      this.writeNotImplemented(out);
   }

   @Override
   public void apply(J workbook, RandomAccessFile in) throws IOException {
      super.apply(workbook, in);
      this.applyNotImplemented(workbook, in);
      this.applyShift(this.workbook.dF(0), this.sheet, this.range);
   }

   public void shift(J workbook, X sheet, int row, int col) {
      X backup = workbook.dF(0);
      g clippedRange = backup.LA();
      // These are the offsets from ep() and eo() to the target: with ep() 3 and row 10, dr is 7.
      int dr = row - clippedRange.ep();
      int dc = col - clippedRange.eo();
      if (!clippedRange.ul() && dr != 0) {
         backup.a(clippedRange.ep(), clippedRange.er(), dr, false, false, false);
      }

      if (!clippedRange.um() && dc != 0) {
         backup.c(clippedRange.eo(), clippedRange.eq(), dc, false, false, false);
      }
      // The range now lies at the paste position.
      clippedRange = backup.LA();

      super.setup(sheet, clippedRange);
      this.applyShift(backup, sheet, clippedRange);
      // workbook is kept for redo, which reads sheet 0 from it again.
      this.workbook = workbook;
   }

   @Override
   public void clear() {
   }

   @Override
   public int getType() {
      return 10;
   }

   @Override
   public void redo() {
      super.redo();
      this.applyShift(this.workbook.dF(0), this.sheet, this.range);
   }
}
