package com.lanrobex.office.excel.chart.parse;

/**
 * A value of -1 means the index or alignment is unset.
 */
public class SheetOptions {
    public int fontIndex = -1;
    public int alignment = -1;
    public int borderIndex = -1;
    public int fillIndex = -1;
    public boolean isBold = false;
    public boolean isItalic = false;
    public boolean isUnderline = false;
    public boolean isStrike = false;
    public boolean isWrap = false;
    public boolean isShrink = false;
    public int numFmtIndex = -1;
    public boolean isLocked = false;
    public boolean isHidden = false;
    public int indent = 0;
    public int vertical = 2;
}
