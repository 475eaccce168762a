/*
 * An empty class with no fields or methods.
 */
package com.lanrobex.office.excel.view;

public class ViewMarker {
}
