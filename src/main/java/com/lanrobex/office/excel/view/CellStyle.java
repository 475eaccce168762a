package com.lanrobex.office.excel.view;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public interface CellStyle {
	public int getAlignmentFlags();

	public Typeface getTypeface();

	public int getFontSize();

	public int getFontColor();

	public int getBorderWidth();

	void applyAlignment(Paint paint);

	void applyFontFamily(Paint paint);

	void applyBold(Paint paint);

	void applyUnderline(Paint paint);

	void applyItalic(Paint paint);

	void applyColor(Paint paint);

	void applyFont(Paint paint);

	void applyStrikethrough(Paint textPaint);
	
	void applyShadow(Paint textPaint);

	void drawBorder(Paint paint, Rect rect);


	public void applyTextRotation(Paint textPaint);

	void fillBackground(Paint localPaint, Rect localRect);
}
