/*
 * Holds an optional name that is copied on set. matchesName compares it exactly and requires the
 * name to be non-null.
 */
package com.lanrobex.office.excel.chart.parse;

public class NamedEntry
{
  public String name = null;

  public NamedEntry() {
    this.name = null;
  }

  public NamedEntry(String newName) {
    if (newName != null)
      this.name = new String(newName);
  }

  public boolean matchesName(String candidate) {
    return this.name.compareTo(candidate) == 0;
  }

  public void setName(String newName) {
    this.name = null;
    if (newName != null)
      this.name = new String(newName);
  }
}
