/*
 * Holds a drawing's starting and ending column and row, each with an offset, plus the
 * DrawingAnchorParser it came from.
 */
package com.lanrobex.office.excel.chart.parse;

public class DrawingAnchor
{
	int fromCol;
	int toCol;
	int fromRow;
	int toRow;
	int fromColOff;
	int fromRowOff;
	int toColOff;
	int toRowOff;
	final DrawingAnchorParser styles;

	public DrawingAnchor(DrawingAnchorParser p)
	{
		this.styles = p;
	}
}
