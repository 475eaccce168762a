/*
 * Mutable bag of a cell format's font, fill, border, number-format and xf indices plus its apply
 * flags. Indices start at -1, flags at false, and the alignment codes at 0 and 2.
 */
package com.lanrobex.office.excel.chart.parse;

/**
 * A value of -1 means the index or xfId is unset.
 */
public class SheetOptions {
    public int fontId = -1;
    public int xfId = -1;
    public int borderId = -1;
    public int fillId = -1;
    public boolean hasApplyAlignment = false;
    public boolean applyAlignment = false;
    public boolean applyBorder = false;
    public boolean applyFill = false;
    public boolean wrapText = false;
    public boolean applyFont = false;
    public int numFmtId = -1;
    public boolean applyNumberFormat = false;
    public boolean quotePrefix = false;
    public int horizontalAlignment = 0;
    public int verticalAlignment = 2;
}
