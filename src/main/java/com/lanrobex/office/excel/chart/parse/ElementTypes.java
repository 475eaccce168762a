/*
 * Holds the integer constants 0 through 13 plus the WorksheetReader given to the protected
 * constructor, so only code in this package or a subclass can create an instance.
 */
package com.lanrobex.office.excel.chart.parse;

public class ElementTypes
{
  public static final int ELEMENT_TYPE_0 = 0;
  public static final int ELEMENT_TYPE_1 = 1;
  public static final int ELEMENT_TYPE_2 = 2;
  public static final int ELEMENT_TYPE_3 = 3;
  public static final int ELEMENT_TYPE_4 = 4;
  public static final int ELEMENT_TYPE_5 = 5;
  public static final int ELEMENT_TYPE_6 = 6;
  public static final int ELEMENT_TYPE_7 = 7;
  public static final int ELEMENT_TYPE_8 = 8;
  public static final int ELEMENT_TYPE_9 = 9;
  public static final int ELEMENT_TYPE_10 = 10;
  public static final int ELEMENT_TYPE_11 = 11;
  public static final int ELEMENT_TYPE_12 = 12;
  public static final int ELEMENT_TYPE_13 = 13;
  final WorksheetReader parser;

  protected ElementTypes(WorksheetReader parser)
  {
    this.parser = parser;
  }
}
