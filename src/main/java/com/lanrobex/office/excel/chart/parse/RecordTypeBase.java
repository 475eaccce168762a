/*
 * Defines type codes 0 to 5 and keeps the WorksheetReader it was given. The constructor is
 * protected, so only subclasses and classes in this package can create one.
 */
package com.lanrobex.office.excel.chart.parse;

public class RecordTypeBase
{
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    final WorksheetReader owner;
    
    protected RecordTypeBase (WorksheetReader worksheetreader)
    {
        owner = worksheetreader;
    }

}
