/*
 * Draws one line of text inside a Rect on a Canvas, either centred or at its top-left corner.
 */
package com.lanrobex.office.excel.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class TextDrawer {
	
	private static Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();

	public static void drawTextCentered(Canvas canvas, Paint textPaint, String text, Rect rect) {
		int width = (int) (0.5 + textPaint.measureText(text));
		textPaint.getFontMetricsInt(fontMetrics);
		int height = fontMetrics.descent - fontMetrics.ascent;

		// Negative offsets are clamped to zero, so text wider or taller than the rect starts at
		// its left or top edge. The y offset is then moved down by the ascent, because drawText
		// takes a baseline.
		int textX = (rect.width() - width + 2) / 2;
		if (textX < 0) textX = 0;
		int textY = (rect.height() - height + 2) / 2;
		if (textY < 0) textY = 0;
		textY += -fontMetrics.ascent;

		canvas.drawText(text, textX + rect.left, textY + rect.top, textPaint);
	}
	
	public static void drawTextTop(Canvas canvas, Paint textPaint, String text, Rect rect) {
		Paint.FontMetricsInt fontMetrics;
		fontMetrics = textPaint.getFontMetricsInt();
		canvas.drawText(text, rect.left, rect.top - fontMetrics.ascent, textPaint);
	}

}
