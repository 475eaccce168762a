package com.lanrobex.office.excel.cell;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.lanrobex.office.excel.util.TextDrawer;
import com.lanrobex.office.excel.view.CellStyle;
import com.lanrobex.office.excel.view.TableView;

/**
 * A cell for text drawn over a filled background.
 * 
 * The cells background, text color and text style will be specified from the
 * cell style during draw().
 */
public class StyledTextCell implements Cell {
	/**
	 * The style supplies fill and text styling; it is never null-checked, so a null style fails on
	 * the first draw.
	 */
	private CellStyle painter = null;
	private String name = null;
	private boolean solid = false;
	private boolean outlined = false;

	public StyledTextCell(CellStyle painter) {
		super();
		this.painter = painter;
	}

	@Override
	public void drawBackground(Canvas c, Paint targetBitmap, Rect r) {
		// nothing to do
	}

	/**
	 * The background is drawn here rather than in drawBackground, so the fill always lies under
	 * the label.
	 */
	@Override
	public void draw(Canvas c, Paint p, Rect r, TableView table) {

		// assign the background to the paint and fill the cell
		if (!outlined) {
			if (solid) {
				painter.applySolidFill(p);
			} else {
				painter.applyFill(p, r);
			}
		} else {
			if (solid) {
				painter.applyOutlinedSolidFill(p);
			} else {
				painter.applyOutlinedFill(p, r);
			}
		}

		// The rect is filled with whichever of the four fill variants the solid and outlined flags
		// chose.
		c.drawRect(r, p);
		// With no name set, only the fill is drawn.
		if (name != null) {
			painter.applyTextStyle(p);
			TextDrawer.drawTextCentered(c, p, name, r);
		}
	}

	/**
	 * The flags take effect on the next draw; a null name leaves the fill without a label.
	 */
	public void setContent(String name, boolean isSolid, boolean isOutlined) {
		this.name = name;
		solid = isSolid;
		outlined = isOutlined;
	}

	@Override
	public CharSequence getText() {
		return name;
	}

}
