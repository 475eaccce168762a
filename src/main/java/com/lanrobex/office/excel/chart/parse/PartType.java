/*
 * Four constants used to tag a part's kind; they carry no data.
 */
package com.lanrobex.office.excel.chart.parse;

public enum PartType {
    ESStrings,
    EStyles,
    ETheme,
    EOther
}
