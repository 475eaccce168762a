/*
 * Holds a sheet index and the row and column bounds of a cell range, copied in from an f range by
 * setFromRange and rebuilt into one by toRange; every field starts at -1.
 */
package com.lanrobex.office.excel.chart;

class CellRangeRef
{
  public int firstColumn = -1, lastRow = -1;
  public int firstRow = -1, lastColumn = -1;
  public int sheetIndex = -1;

  public CellRangeRef()
  {
  }

  public void setFromRange(org.apache.poi.hssf.util.f range)
  {
    // A null range leaves every field as it was.
    if(range != null) {
      sheetIndex = range.uk();
      firstRow = range.ep();
      firstColumn = range.eo();
      lastColumn = range.eq();
      lastRow = range.er();
    }
  }

  /**
   * The sheet index is not checked, so a range whose sheet index is still -1 can count as valid.
   */
  public boolean isValid()
  {
    return firstRow >= 0 && firstColumn >= 0 && lastColumn >= 0 && lastRow >= 0;
  }

  public org.apache.poi.hssf.util.f toRange()
  {
    // The constructor takes its arguments in the order first row, last row, first column, last
    // column.
    org.apache.poi.hssf.util.f r = new org.apache.poi.hssf.util.f(firstRow, lastRow, firstColumn, lastColumn);
    r.dW(sheetIndex);
    return r;
  }
}
