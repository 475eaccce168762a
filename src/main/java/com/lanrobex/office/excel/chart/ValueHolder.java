/*
 * Pairs a double with a flag recording whether it was set.
 */
package com.lanrobex.office.excel.chart;

class ValueHolder
{
  public boolean hasValue = false;
  public double value = 0;
}
