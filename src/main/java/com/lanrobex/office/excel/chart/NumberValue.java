/*
 * Pairs a double with a flag that tells whether a value was ever assigned; the no-argument
 * constructor leaves it unset.
 */
package com.lanrobex.office.excel.chart;

public class NumberValue {
	public boolean valueSet;
	public double value;

	public NumberValue() {
		valueSet = false;
		value = 0.0d;
	}

	public NumberValue(double val) {
		value = val;
		valueSet = true;
	}

	public void setValue(double val) {
		value = val;
		valueSet = true;
	}
}
