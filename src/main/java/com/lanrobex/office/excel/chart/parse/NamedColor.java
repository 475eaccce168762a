/*
 * Pairs an ARGB color int with an optional label that stays null until setName is called.
 */
package com.lanrobex.office.excel.chart.parse;

public class NamedColor {
    public int color;
    public String label;

    public NamedColor(int color) {
        this.color = color;
        this.label = null;
    }

    public void setName(String name) {
        this.label = name;
    }
}
