package com.lanrobex.office.excel.undo;

/**
 * Cell position, style and height. Only owner is set at construction.
 */
class PendingCell {
   final RowCounter owner;
   int row;
   int column;
   short style;
   int height;

   PendingCell(RowCounter owner) {
      this.owner = owner;
   }
}
