package com.lanrobex.office.excel.view;

import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Colours and fonts of the grid itself: background, grid lines, headers, selection and split lines.
 * Each method sets up the paint for one kind of drawing.
 */
public interface CellStyle {
	void applyBackgroundPaint(Paint paint);

	void applyGridPaint(Paint paint);

	void applyHeaderBorderPaint(Paint paint);

	void applyHeaderHighlightPaint(Paint paint);

	void applyHeaderTextPaint(Paint paint);

	void applySelectionOutlinePaint(Paint paint);

	void applySelectionPaint(Paint paint);

	void applySplitLinePaint(Paint paint);

	void applyTextStyle(Paint paint);

	void applySolidFill(Paint paint);

	/**
	 * applyFill and applyOutlinedFill also receive the target Rect, so an implementation can fit
	 * the paint to the area drawn.
	 */
	void applyFill(Paint paint, Rect rect);

	void applyOutlinedSolidFill(Paint paint);

	void applyOutlinedFill(Paint paint, Rect rect);
}
