/*
 * Callback that SizeAwareLayout invokes with the new and old size.
 */
package com.lanrobex.office.excel;

public interface SizeChangeListener
{
	public void onSizeChanged(int w, int h, int oldw, int oldh);
}
