/*
 * Clears values and formats in a range on top of GroupBase's setup and redo. After the base step,
 * resetFormat walks the sheet's rows and cells and resets each cell inside the range.
 */
package com.lanrobex.office.excel.undo;

import java.util.Iterator;

import org.apache.poi.a.a.S;
import org.apache.poi.a.d.g;
import org.apache.poi.hssf.usermodel.X;
import org.apache.poi.hssf.usermodel.u;
import org.apache.poi.hssf.usermodel.v;

public class RegionClearAction extends GroupBase {
   private void resetFormat(g range) {
      Iterator irows = this.sheet.eE();

      while(true) {
         u currentRow;
         int rowIndex;
         do {
            if (!irows.hasNext()) {
               return;
            }

            currentRow = (u)irows.next();
            rowIndex = currentRow.yG();
         } while(!range.ul() && (rowIndex < range.ep() || rowIndex > range.er()));

         Iterator icells = currentRow.iterator();

         while(icells.hasNext()) {
            v currentCell = (v)icells.next();
            int colIndex = currentCell.aB();
            if (range.um() || colIndex >= range.eo() && colIndex <= range.eq()) {
               // The cell's value is set to null, and a style from the workbook's tj(), with u(64)
               // set on it, replaces the old style; tj() is called once per cell.
               currentCell.b(null);
               S style = this.sheet.fb().tj();
               style.u((short)64);
               currentCell.c(style);
            }
         }
      }
   }

   @Override
   public void setup(X sheet, g range) {
      super.setup(sheet, range);
      this.resetFormat(range);
   }

   @Override
   public int getType() {
      return 15;
   }

   @Override
   public void redo() {
      super.redo();
      this.resetFormat(this.range);
   }
}
