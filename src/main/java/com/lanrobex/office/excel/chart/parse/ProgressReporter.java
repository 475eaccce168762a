/*
 * Contract for setting and reading a progress value and the minimum and maximum of its range.
 */
package com.lanrobex.office.excel.chart.parse;

public abstract interface ProgressReporter
{
  public abstract void setProgress(int paramInt);

  public abstract int getProgress();

  public abstract int getMinProgress();

  public abstract int getMaxProgress();
}
