/*
 * Holds one cell's text and its row and column; -1 means the position is unset and null means no
 * text.
 */
package com.lanrobex.office.excel.chart.parse;

public class CellValue {
    protected String text = null;
    protected int row = -1;
    protected int column = -1;

    public void setColumn(int column) {
        this.column = column;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public void setText(String text) {
        this.text = text;
    }

}
