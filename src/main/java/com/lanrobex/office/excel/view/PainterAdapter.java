/*
 * Implements CellStyle by setting up a caller's Paint for each part of the grid: background, grid
 * lines, header borders and highlight, selection, split lines and header fills. Each apply method
 * starts from a reset paint and then sets style, colour and stroke width. The two gradient fills
 * also attach a vertical shader sized to the rect they are given. Header and cell text use a fixed
 * 10-point size passed through fontResolver.scaleFontSize.
 */
package com.lanrobex.office.excel.view;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

import com.lanrobex.office.excel.util.FontResolver;

/**
 * The grid's colour scheme; header text follows the zoom through the FontResolver.
 */
public class PainterAdapter implements CellStyle {
	private static final short HEADER_FONT_POINTS = 10;
	private static final int GRID = 0xFFD0D7E5;
	private static final int HEADER = 0xFFE4ECF7;
	private static final int HEADER_LIGHT = 0xFFF6F9FD;
	private static final int HEADER_BORDER = 0xFF9EB6CE;
	private static final int HIGHLIGHT = 0xFFFFD58D;
	private static final int HIGHLIGHT_LIGHT = 0xFFFFF0C8;
	private static final int SELECTION = 0xFF217346;

	private final FontResolver fontResolver;

	public PainterAdapter(FontResolver fontResolver) {
		this.fontResolver = fontResolver;
	}

	private static void fill(Paint paint, int color) {
		// reset drops any shader, anti-aliasing or width left by an earlier call, so a gradient
		// set for one header fill does not leak into a later plain fill or stroke.
		paint.reset();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
	}

	private static void stroke(Paint paint, int color, float width) {
		paint.reset();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(width);
		paint.setColor(color);
	}

	/**
	 * The fill colour is set to bottom, but the shader then runs from top at rect.top to bottom at
	 * rect.bottom and clamps outside it; a rect from y 10 to 30 is lightest at 10 and darkest from
	 * 30 down.
	 */
	private static void gradient(Paint paint, Rect rect, int top, int bottom) {
		fill(paint, bottom);
		paint.setShader(new LinearGradient(0, rect.top, 0, rect.bottom, top, bottom,
				Shader.TileMode.CLAMP));
	}

	@Override
	public void applyBackgroundPaint(Paint paint) {
		fill(paint, Color.WHITE);
	}

	@Override
	public void applyGridPaint(Paint paint) {
		stroke(paint, GRID, 1);
	}

	@Override
	public void applyHeaderBorderPaint(Paint paint) {
		stroke(paint, HEADER_BORDER, 1);
	}

	@Override
	public void applyHeaderHighlightPaint(Paint paint) {
		stroke(paint, HIGHLIGHT, 2);
	}

	@Override
	public void applyHeaderTextPaint(Paint paint) {
		paint.reset();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setTextSize(fontResolver.scaleFontSize(HEADER_FONT_POINTS));
	}

	@Override
	public void applySelectionOutlinePaint(Paint paint) {
		stroke(paint, SELECTION, 3);
	}

	@Override
	public void applySelectionPaint(Paint paint) {
		// This is SELECTION's green with alpha 0x2A, 42 of 255 or about 16% opacity, so cell
		// content under the selection stays readable.
		fill(paint, 0x2A217346);
	}

	@Override
	public void applySplitLinePaint(Paint paint) {
		stroke(paint, Color.BLACK, 1);
	}

	@Override
	public void applyTextStyle(Paint paint) {
		// Cell text shares the header text paint: black, anti-aliased, at the scaled 10-point
		// size.
		applyHeaderTextPaint(paint);
	}

	@Override
	public void applySolidFill(Paint paint) {
		fill(paint, HEADER);
	}

	@Override
	public void applyFill(Paint paint, Rect rect) {
		gradient(paint, rect, HEADER_LIGHT, HEADER);
	}

	@Override
	public void applyOutlinedSolidFill(Paint paint) {
		fill(paint, HIGHLIGHT);
	}

	@Override
	public void applyOutlinedFill(Paint paint, Rect rect) {
		gradient(paint, rect, HIGHLIGHT_LIGHT, HIGHLIGHT);
	}
}
