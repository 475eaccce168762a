/*
 * Font family values; ENotSet is the default in FontProperties.
 */
package com.lanrobex.office.excel.chart.parse;

enum FontFamily
{
  ENotSet, ERoman, ESwiss, EModern, EScript, EDecorative;
}
