/*
 * Pairs a cell's row, column and style value with the RowCounter that owns it; the owner cannot
 * change after construction.
 */
package com.lanrobex.office.excel.undo;

class CellState {
   final RowCounter owner;
   int row;
   int column;
   short style;

   public CellState(RowCounter owner, int row, int column, short style) {
      this.owner = owner;
      this.row = row;
      this.column = column;
      this.style = style;
   }
}
