/*
 * Holds one category's index, name and value, with hasValue recording whether value was set; -1
 * and null mean unset.
 */
package com.lanrobex.office.excel.chart;

class CategoryLabel
{
  public boolean hasValue = false;
  public int index = -1;
  public String name = null;
  public double value = 0;

  public void setName(String value)
  {
    name = null;
    if(value != null)
      name = new String(value);
  }

  public void setIndex(int value)
  {
    index = value;
  }
}
