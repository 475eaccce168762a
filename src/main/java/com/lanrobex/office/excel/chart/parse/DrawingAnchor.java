package com.lanrobex.office.excel.chart.parse;

public class DrawingAnchor
{
	int startColumn;
	int endColumn;
	int startRow;
	int endRow;
	int columnOffset;
	int rowOffset;
	int width;
	int height;
	/**
	 * This is set once in the constructor and never replaced.
	 */
	final DrawingAnchorParser styles;

	public DrawingAnchor(DrawingAnchorParser p)
	{
		this.styles = p;
	}
}
