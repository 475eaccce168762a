/*
 * A mutable int box that lets a method return a count through a parameter.
 */
package com.lanrobex.office.excel.util;

public final class IntHolder {
	public int value;

	@Override
	public String toString() {
		return value + "";
	}
}
