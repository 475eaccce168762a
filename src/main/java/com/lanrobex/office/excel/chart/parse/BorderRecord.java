/*
 * Holds a color and a style value for each of a cell's four edges and copies them onto a style. An
 * edge is copied only when its color differs from -1, the initial value, and every style starts at
 * 8.
 */
package com.lanrobex.office.excel.chart.parse;

public class BorderRecord
{
	public short leftColor = -1;
	public short topColor = -1;
	public short rightColor = -1;
	public short bottomColor = -1;
	public short leftStyle = 8;
	public short topStyle = 8;
	public short rightStyle = 8;
	public short bottomStyle = 8;

	public void applyTo(org.apache.poi.hssf.usermodel.a_2 style)
	{
		if (style == null)
			throw new AssertionError();

		if (-1 != leftColor)
		{
			style.l(leftColor);
			style.p(leftStyle);
		}

		if (-1 != topColor)
		{
			style.m(topColor);
			style.q(topStyle);
		}

		if (-1 != rightColor)
		{
			style.n(rightColor);
			style.r(rightStyle);
		}

		if (-1 != bottomColor)
		{
			style.o(bottomColor);
			style.s(bottomStyle);
		}
	}

}
