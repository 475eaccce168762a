/*
 * Lays out and paints a framed chart panel on an Android Canvas: a bold title strip across the
 * top, a ChartAxis plot inside it, an optional label under the plot and another rotated beside it,
 * and a legend that the axis draws. setBounds stores the outer rectangle, cuts the plot rectangle
 * from it using the insets and label sizes, picks the axis compact mode from the aspect ratio, and
 * recomputes the axis data range. Labels should therefore be set before setBounds, because an
 * unset label reserves no space. draw paints background, border, title, axis, labels and legend in
 * that order, so later items overlay earlier ones.
 */
package com.lanrobex.office.excel.chart;

import android.graphics.Canvas;
import android.graphics.Rect;

public class TitledBox {

	protected int fillColor = -1;
	protected Rect bounds = new Rect(0, 0, 0, 0);
	protected ChartAxis box = new ChartAxis();
	protected int labelColor = -16777216;
	protected String centerText = null;
	protected int textColor = -16777216;
	protected int backgroundColor = -1;
	protected String topLabel;
	protected String bottomLabel;

	public TitledBox() {
		box.setBounds(bounds);
		topLabel = null;
		bottomLabel = null;
	}

	/**
	 * Null or a zero-length string leaves the label null, which makes its size 0 in layout and
	 * skips its drawing.
	 */
	public void setTopLabel(String label) {
		topLabel = null;
		if ((label != null) && (label.length() > 0))
			topLabel = new String(label);
	}

	public void setBottomLabel(String label) {
		bottomLabel = null;
		if ((label != null) && (label.length() > 0))
			bottomLabel = new String(label);
	}

	public void setBox(ChartAxis axis) {
		box = axis;
	}

	public void fillBackground(CanvasPainter painter) {
		painter.fillRect(bounds, fillColor);
	}

	/**
	 * Places the legend according to the panel shape. In portrait or square bounds it is a strip
	 * inside the bottom inset. In landscape it sits right of the plot and below the title; for
	 * bounds 300x200 at 0,0 its right edge is 298.
	 */
	public void drawBox(CanvasPainter painter) {
		if (box != null) {
			Rect r2 = new Rect();
			if (bounds.width() <= bounds.height()) {
				r2.left = (bounds.left + 2);
				r2.right = (bounds.right - 4);
				r2.top = (int) (bounds.bottom - getBottomInset());
				r2.bottom = (bounds.bottom - 2);
			} else {
				r2.left = (2 + box.getBounds().right + (int) getBottomLabelSize());
				r2.right = (bounds.right - 2);
				r2.top = (int) (bounds.top + getTopInset());
				r2.bottom = (bounds.bottom - 2);
			}
			box.drawLegend(painter.canvas, r2, 1);
		}
	}

	/**
	 * The title box runs from bounds.top + 2 to bounds.top plus the top inset. Example: height 600
	 * gives an inset of 102 and a box height of 100, so portrait text size is 25 and landscape
	 * text size is 37.
	 */
	public void drawCenterText(CanvasPainter painter) {
		if (centerText != null) {
			Rect r2 = new Rect();
			r2.left = (bounds.left + 2);
			r2.right = (bounds.right - 4);
			r2.top = (bounds.top + 2);
			// Bottom is first set 2 above the box top and then extended by the inset, giving a net
			// bottom of bounds.top plus the top inset.
			r2.bottom = (r2.top - 2);
			r2.bottom = ((int) (r2.bottom + getTopInset()));

			painter.setBoldTypeface();

			if (bounds.width() <= bounds.height())
				painter.setTextSize(r2.height() / 4);
			else {
				painter.setTextSize(r2.height() * 3 / 8);
			}

			// Moves the text box down by a seventh of its height, which is 14 for a height of 100.
			r2.top += r2.height() / 7;
			painter.setColor(backgroundColor);
			painter.setTextColor(textColor);
			painter.drawTextBox(centerText, r2, 1);
		}
	}

	public void draw(Canvas canvas) {
		CanvasPainter painter = new CanvasPainter(canvas);
		fillBackground(painter);
		painter.drawBorder(bounds, -16777216);
		drawCenterText(painter);
		box.draw(canvas);
		drawTopLabel(painter);
		drawBottomLabel(painter);
		drawBox(painter);
	}

	/**
	 * Centres the text horizontally over the plot and puts its baseline one text size below the
	 * plot bottom, raised by the descent, which uses the strip setBounds reserved under the plot.
	 */
	public void drawTopLabel(CanvasPainter painter) {
		if ((topLabel != null) && (box != null)) {
			float size = getTopLabelSize();
			painter.setBoldTypeface();
			painter.setTextSize(size);
			painter.setTextColor(labelColor);
			float descent = painter.getDescent();
			float px = box.getBounds().left
					+ (box.getBounds().width() - painter.measureText(topLabel))
					/ 2.0F;
			float py = size + box.getBounds().bottom - descent;
			painter.drawText(topLabel, px, py);
		}
	}

	/**
	 * Draws the text rotated beside the plot's left edge, in the strip setBounds reserved there,
	 * and centres it vertically by starting from the plot bottom and moving up by half of the
	 * spare height.
	 */
	public void drawBottomLabel(CanvasPainter painter) {
		if ((bottomLabel != null) && (box != null)) {
			float size = getBottomLabelSize();
			painter.setBoldTypeface();
			painter.setTextSize(size);
			painter.setTextColor(labelColor);
			float descent = painter.getDescent();
			float px = box.getBounds().left - descent + 1.0F;
			float py = box.getBounds().bottom
					- (box.getBounds().height() - painter
							.measureText(bottomLabel)) / 2.0F;
			painter.drawRotatedText90(bottomLabel, px, py);
		}
	}

	/**
	 * Portrait or square bounds reserve a sixth of the height for the legend strip, so 200x400
	 * gives 66; landscape reserves only 1 pixel because the legend goes to the side.
	 */
	protected float getBottomInset() {
		float dy = 1.0F;
		if (bounds.width() <= bounds.height())
			dy = bounds.height() / 6;
		return dy;
	}

	/**
	 * Integer division happens before the float conversion, so height 200 gives 2 + 33 = 35.
	 */
	protected float getTopInset() {
		return 2 + bounds.height() / 6;
	}

	/**
	 * Returns a twenty-fifth of the smaller side, or 0 when there is no label; 300x200 gives 8.
	 */
	protected float getTopLabelSize() {
		float labelSize = 0.0F;
		if (topLabel != null) {
			labelSize = bounds.height() / 25;
			if (bounds.width() < bounds.height()) {
				labelSize = bounds.width() / 25;
			}
		}
		return labelSize;
	}

	protected float getBottomLabelSize() {
		float labelSize = 0.0F;
		if (bottomLabel != null) {
			labelSize = bounds.height() / 25;
			if (bounds.width() < bounds.height()) {
				labelSize = bounds.width() / 25;
			}
		}
		return labelSize;
	}

	public int getMaxScrollX() {
		return box != null ? box.getMaxScrollX() : 0;
	}

	public int getMaxScrollY() {
		return box != null ? box.getMaxScrollY() : 0;
	}

	/**
	 * Example with no labels, 300x200 at 0,0: the plot runs from top 35 to bottom 199 with its
	 * right edge at 200, and compact mode is on.
	 */
	public void setBounds(int x, int y, int w, int h) {
		bounds.left = x;
		bounds.top = y;
		bounds.right = (x + w);
		bounds.bottom = (y + h);

		Rect r2 = new Rect(bounds.left, bounds.top, bounds.right, bounds.bottom);

		r2.top = ((int) (r2.top + getTopInset()));
		r2.bottom = ((int) (r2.bottom - getBottomInset()));

		// Landscape bounds give the right third of the panel to the legend.
		if (bounds.width() <= bounds.height())
			box.compact = false;
		else {
			r2.right -= bounds.width() / 3;
			box.compact = true;
		}

		float topLabelSize = getTopLabelSize();

		r2.left = ((int) (r2.left + getBottomLabelSize()));
		r2.bottom = ((int) (r2.bottom - topLabelSize));

		box.setBounds(r2);
		box.updateDataRange();
	}

	/**
	 * Applies the same layout as setBounds(int, int, int, int), taking the outer rectangle from r.
	 */
	public void setBounds(Rect r) {
		bounds.set(r);

		Rect r2 = new Rect(bounds.left, bounds.top, bounds.right, bounds.bottom);

		r2.top = ((int) (r2.top + getTopInset()));
		r2.bottom = ((int) (r2.bottom - getBottomInset()));

		if (bounds.width() <= bounds.height())
			box.compact = false;
		else {
			r2.right -= bounds.width() / 3;
			box.compact = true;
		}

		r2.left = ((int) (r2.left + getBottomLabelSize()));
		r2.bottom = ((int) (r2.bottom - getTopLabelSize()));

		box.setBounds(r2);
		box.updateDataRange();
	}

	public void setScrollX(int n) {
		if (box != null)
			box.setScrollX(n);
	}

	public void setScrollY(int n) {
		if (box != null)
			box.setScrollY(n);
	}

	/**
	 * Null clears the title, so drawCenterText skips it.
	 */
	public void setCenterText(String s) {
		centerText = null;
		if (s != null)
			centerText = new String(s);
	}
}
