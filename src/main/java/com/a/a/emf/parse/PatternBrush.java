package com.a.a.emf.parse;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextPaint;

import com.example.drawing.CanvasPainter;

/**
 * Brush record that builds the fill paint (secondaryPaint) as solid, hidden, hatched or
 * bitmap-pattern. Hatch and bitmap paints are rebuilt only when the DrawState inputs they depend
 * on change.
 */
public class PatternBrush extends BaseRecord {
	public static final int  STYLE_SOLID = 0,
	STYLE_HATCH_H = 1, STYLE_HATCH_V = 1, STYLE_HATCH_DIAG = 2, STYLE_HATCH_BACK_DIAG = 3;
	private static final int CROSS_STYLE_COUNT = 5;
	public static final int PEN_NULL =0,
	PEN_SOLID = 1,
	PEN_DASH =2,
	PEN_DOT =3,
	PEN_DASH_DOT =4,
	PEN_DASH_DOT_DOT =5,
	BRUSH_PATTERN_4=4 ,
	BRUSH_PATTERN_6=6,
	BRUSH_PATTERN_7=7,
	BRUSH_PATTERN_8=8,
	BRUSH_PATTERN_9 = 9;

	int style = STYLE_SOLID, color = 0xff000000;
	int hatchIndex = 0;
	/**
	 * The last seen background mode and colour. updateState builds the paint when there is none yet
	 * or when the state holds other values.
	 */
	private int lastStyle=2, lastColor = -1;
	BitmapImage image;
	private TextPaint paint;

	public int getLastColor(){
		return lastColor;
	}

	/**
	 * Builds an 8x8 tile that repeats across the fill. The background is the state's background
	 * colour when the background mode is 2, and opaque black otherwise. The hatch line uses this brush's
	 * color. Indices 0-5 are horizontal, vertical, diagonal, back diagonal, cross and diagonal
	 * cross. Any other index leaves a plain background tile.
	 */
	protected TextPaint createHatchPaint(int hatch, DrawState state){
		Bitmap hatchImage = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		Paint painter = new Paint();
		Canvas surface = new Canvas(hatchImage);

		if(state.getBackgroundMode()==DrawState.OPAQUE){
			painter.setColor(state.getBackgroundColor());
		}else{
			painter.setColor(0xff000000);
		}
		painter.setStyle(Paint.Style.FILL_AND_STROKE);
		// Fill the whole tile first so the areas outside the hatch lines are opaque.
		surface.drawRect(0, 0, 8, 8, painter);

		painter.setColor(color);
		switch(hatch){
		case 0: //horizontal
			surface.drawLine(0, 3, 8, 3, painter);
			break;
		case 1: surface.drawLine(3, 0, 3, 8, painter); //vert
		break;
		case 2: surface.drawLine(0, 0, 8, 8, painter); //diagonal
		break;
		case 3: surface.drawLine (0, 7,7,0, painter);
		break;
		case 4:
			surface.drawLine(3, 0, 3, 8, painter); //vert
			surface.drawLine(0, 3, 8, 3, painter);
			break; //cross
		case 5: //dia cross
			surface.drawLine(0, 0, 8, 8, painter);
			surface.drawLine (0, 7,7,0, painter);
			break;
		}

		BitmapShader bitmapShader = new BitmapShader(hatchImage, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		TextPaint p = new TextPaint();
		p.setShader(bitmapShader);
		return p;
	}


	public void setStyle(int style){
		this.style = style;
	}

	/**
	 * The pattern starts as black on white. When style is 3, updateState later rebuilds it from
	 * the state's colours.
	 */
	public PatternBrush(BitmapImage image, int style){
		this.style = style;
		this.image = image;
		Bitmap bmap = image.createBitmap(0xff000000, 0xffffffff);
		BitmapShader bitmapShader = new BitmapShader(bmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		paint = new TextPaint();
		paint.setColor(color);
		paint.setShader(bitmapShader);
	}

	public PatternBrush(int hatch, int color){
		this.color = color;
		// Style 2 marks a hatched brush. The paint is built lazily by updateState.
		this.style = 2;
		this.hatchIndex = hatch;
	}

	public PatternBrush(){
		// Style 1 is the hidden brush: apply sets a fully transparent paint.
		style = 1;
	}

	public PatternBrush(int color2) {
		this.style = STYLE_SOLID;
		this.color = color2;
	}

	@Override
	public void apply(CanvasPainter painter, DrawState state){
		updateState(state);
		switch(this.style){
		default:
			painter.secondaryPaint = paint;
			break;
		case STYLE_SOLID:
			painter.secondaryPaint = new TextPaint();
			painter.secondaryPaint.setColor(color);
			break;
		case 1:
			painter.secondaryPaint = new TextPaint();
			painter.secondaryPaint.setColor(0xff000000);
			// Alpha 0 makes fills with this brush draw nothing.
			painter.secondaryPaint.setAlpha(0);
			break;
		}
		painter.secondaryPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		painter.secondaryPaint.setAntiAlias(true);
		// Stores this brush as current so other records can reapply it.
		state.setBrush(this);
	}

	/**
	 * Rebuilds the paint when there is none, or when background mode or colour differ from their
	 * last seen values.
	 * Calling setLastColor forces or suppresses the next rebuild.
	 */
	public void updateState(DrawState state) {
		//update paint with the new state
		if(paint == null || state.getBackgroundMode() != lastStyle || state.getBackgroundColor() != lastColor){
			lastStyle = state.getBackgroundMode();
			lastColor = state.getBackgroundColor();

			if(this.style == 2){
				paint = createHatchPaint(hatchIndex, state);
			}
			if(this.style == 3){
				// For style 3 the state's text colour is the background and its background colour is the
				// foreground. image must be non-null here.
				int bkColor = state.getTextColor();
				int color = state.getBackgroundColor();
				Bitmap bmap = image.createBitmap(bkColor, color);
				BitmapShader bitmapShader = new BitmapShader(bmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				paint = new TextPaint();
				paint.setColor(this.color);
				paint.setShader(bitmapShader);
			}
		}
	}

	public void setHatchIndex(int style2) {
		this.hatchIndex = style2;
	}

	public int getColor(){
		return color;
	}

	public int getStyle() {
		return style;
	}

	public void setLastColor(int color2) {
		this.lastColor = color2;
	}

	public void setColor(int color2) {
		color = color2;
	}

}
