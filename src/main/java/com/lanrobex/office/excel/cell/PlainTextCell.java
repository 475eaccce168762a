/*
 * Holds an optional string and, once one is set, draws it at the top of its cell bounds using the
 * text style from the CellStyle given at construction; no background is painted.
 */
package com.lanrobex.office.excel.cell;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.lanrobex.office.excel.util.TextDrawer;
import com.lanrobex.office.excel.view.CellStyle;
import com.lanrobex.office.excel.view.TableView;

/**
 * A cell for plain text
 */
public class PlainTextCell implements Cell {
	private String text = null;
	private CellStyle painter = null;

	public PlainTextCell(CellStyle painter) {
		super();
		this.painter = painter;
	}

	@Override
	public void drawBackground(Canvas c, Paint targetBitmap, Rect r) {
		// nothing to do
	}

	@Override
	public void draw(Canvas c, Paint p, Rect r, TableView table) {
		// Nothing is drawn until setText supplies a non-null string.
		if (text != null) {
			painter.applyTextStyle(p);
			TextDrawer.drawTextTop(c, p, text, r);
		}
	}

	@Override
	public CharSequence getText() {
		// Returns null when no text has been set.
		return text;
	}

	/**
	 * @param text
	 *            the text to set
	 */
	public void setText(String text) {
		this.text = text;
	}

}
