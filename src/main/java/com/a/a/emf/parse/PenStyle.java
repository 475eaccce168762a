/*
 * Stores a pen's style, width and colour; apply replaces the painter's stroke paint with a fresh
 * one built from them and records itself as the state's pen. applyPen maps a style index onto
 * stroke width, cap, join, miter and dash pattern of the given paint. The logical thickness is
 * converted by the state's toTargetWidth before applyPen sees it.
 */
package com.a.a.emf.parse;

import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.text.TextPaint;

import com.example.drawing.CanvasPainter;

public class PenStyle extends BaseRecord{
	public static final int PEN_STYLE_0 = 0,
	PEN_STYLE_1 = 0,
	PEN_STYLE_2 = 0,
	PEN_STYLE_3= 0,
	PEN_STYLE_4 = 1,
	PEN_STYLE_5 = 2,PEN_STYLE_6 = 3,PEN_STYLE_7 = 4,PEN_STYLE_8 = 5,PEN_STYLE_9 = 0x06,
	PEN_STYLE_10 = 0x07,PEN_STYLE_11 = 0x08;
	public static final int PEN_FLAG_256 = 0x100,
	PEN_FLAG_512 = 0x200,
	PEN_FLAG_4096 = 0x1000,
	PEN_FLAG_8192 = 0x2000,
	PEN_FLAG_65536 = 0x10000;
	private Paint paint;
	int style = PEN_STYLE_0, thickness=1,  color;




	public PenStyle(int style, int width, int color) {
		thickness = width;
		this.style = style;
		this.color = color;
	}

	/**
	 * Mutates and returns the same paint, or returns null for a style it does not know.
	 */
	public static Paint applyPen(Paint painter, int style, int width){
		// For example style 2 with width 3 becomes a solid, round-capped stroke 3 wide, while
		// style 5 with width 3 stays invisible.
		if(width > 1 && style != PEN_STYLE_8 && style != PEN_STYLE_9){ //wide pens fall back to style 0, except styles 5 and 6
			style=0;
		}
		switch(style){
		// Case 0 sets no path effect; apply always passes a fresh paint, so no dash lingers from
		// an earlier pen.
		case 0 :
		{
			painter.setStrokeWidth(width);
			painter.setStrokeCap(Paint.Cap.ROUND);
			painter.setStrokeJoin(Paint.Join.MITER);
			painter.setStrokeMiter(10);
			break;
		}
		case 1 :
		{
			painter.setStrokeWidth(width);
			painter.setStrokeCap(Paint.Cap.ROUND);
			painter.setStrokeJoin(Paint.Join.BEVEL);
			painter.setStrokeMiter(10);
			// Intervals alternate drawn and gap lengths: 10 drawn, then 8 skipped.
			painter.setPathEffect(new DashPathEffect( new float[] {10,8}, 0));
			break;
		}
		case 2 :
		{
			painter.setStrokeWidth(width);
			painter.setStrokeCap(Paint.Cap.ROUND);
			painter.setStrokeJoin(Paint.Join.BEVEL);
			painter.setStrokeMiter(10);
			painter.setPathEffect(new DashPathEffect( new float[] {2,4}, 0));
			break;
		}
		case 3 :// dash - dot
		{
			painter.setStrokeWidth(width);
			painter.setStrokeCap(Paint.Cap.ROUND);
			painter.setStrokeJoin(Paint.Join.BEVEL);
			painter.setStrokeMiter(10);
			painter.setPathEffect(new DashPathEffect( new float[] {10,8,2,8}, 0));
			break;
		}
		case 4 :  // dash dot dot
		{
			painter.setStrokeWidth(width);
			painter.setStrokeCap(Paint.Cap.ROUND);
			painter.setStrokeJoin(Paint.Join.ROUND);
			painter.setStrokeMiter(0);
			// Dash, gap, dot, gap, dot, gap; the pattern repeats every 26 units.
			painter.setPathEffect(new DashPathEffect( new float[] {10,4,2,4,2,4}, 0));
			break;
		}
		case 5:
		{
			//invisible
			float [] dashes = new float[]{0f, 1e20f};
			painter.setStrokeWidth(0);
			painter.setStrokeCap(Paint.Cap.ROUND);
			painter.setStrokeJoin(Paint.Join.BEVEL);
			painter.setStrokeMiter(10);
			painter.setAlpha(0);
			painter.setPathEffect(new DashPathEffect(dashes, 1f));
			break;
		}
		case 6:
		{
			// Only the width is set; cap, join and effects keep the fresh paint's defaults.
			painter.setStrokeWidth(width);
			break;
		}
		default:
			// Masked styles 7 to 15 land here; apply ignores the return value, so the paint keeps
			// just its colour, stroke style and antialiasing.
			painter = null;

		}
		return painter;
	}

	public int getWidth(DrawState state){
		return state.toTargetWidth(thickness) ;
	}


	@Override
	public void apply(CanvasPainter painter, DrawState state) {
		painter.paint = new TextPaint();
		// the colour goes first, so the null pen's alpha 0 stays; flags above the style bits are dropped
		painter.paint.setColor(color);
		// Masking with 0xF keeps the low four bits, e.g. 0x2001 gives style 1, the 10-on 8-off
		// dash.
		applyPen(painter.paint, style & 0xF, getWidth(state));
		painter.paint.setStyle(Paint.Style.STROKE);
		painter.paint.setAntiAlias(true);
		state.setPen(this);
	}
	public int getStyle() {
		return style;
	}
}
