package com.lanrobex.office.excel.undo;

/**
 * Cursor over a RowCounter's runs: cell position, run index and cells left in the run. Only owner
 * is set at construction.
 */
class PendingCell {
   final RowCounter owner;
   int row;
   int column;
   int runIndex;
   int remaining;

   PendingCell(RowCounter owner) {
      this.owner = owner;
   }
}
