/*
 * Error codes for a parse, with ErrNone as the no-error value.
 */
package com.lanrobex.office.excel.chart.parse;

public enum ParseErrorCode
{
  ErrNone, EBadTag, EBadXml;
}
