/*
 * Pen state: style, colour and thickness in metafile units. apply builds a new stroke paint on the
 * painter from these and registers the pen in the context. The static applyStyle holds shared
 * configuration that turns a style and pixel width into stroke width, caps, joins and dash
 * pattern.
 */
package com.galtebex.decoder.render;

import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.text.TextPaint;

import com.example.drawing.CanvasPainter;

public class PenOp extends Command{

    public final static int STYLE_SOLID = 0;

    public final static int STYLE_DASH = 1;

    public final static int STYLE_DOT = 2;

    public final static int STYLE_DASH_DOT = 3;

    public final static int STYLE_ROUND_DASH = 4;

    public final static int STYLE_HAIRLINE = 5;

    public final static int STYLE_THIN = 6;

    /** The pen style */
    int style = STYLE_SOLID;

    /** The color */
    int color;

    /** The weight */
    int thickness = 1;

    private Paint paint;

    /**
     * Change the pen state
     */
    public PenOp(int sty,  int w,   int c ) {
        // Argument order is style, thickness, colour.
        thickness = w;
        style = sty;
        this.color = c;
    }


    /**
     * Configures the given paint in place and returns it.
     */
    public static Paint applyStyle(  Paint paint,  int style,  int thicknessInPixels) {
         int s =style;
        // A pen wider than one pixel is drawn solid unless it is hairline or thin. For example,
        // STYLE_DASH with thickness 3 becomes a solid 3-pixel stroke, so dash patterns only appear
        // at widths 0 or 1.
        if ( thicknessInPixels > 1 && s != STYLE_HAIRLINE &&  s != STYLE_THIN
                ) {
            s = STYLE_SOLID;
        }
        switch ( s ) {
            case STYLE_SOLID:
                paint.setStrokeWidth( thicknessInPixels );
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.MITER);
                paint.setStrokeMiter(10f);
                break;
            case STYLE_DASH: // -------
                paint.setStrokeWidth( thicknessInPixels );
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.BEVEL);
                paint.setStrokeMiter(10f);
                // Dash intervals alternate drawn and skipped lengths in pixels; here 10 are drawn
                // and 8 skipped.
                paint.setPathEffect(new DashPathEffect(new float[] { 10, 8 }, 0));
                break;
            case STYLE_DOT: // .......
                paint.setStrokeWidth( thicknessInPixels );
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.BEVEL);
                paint.setStrokeMiter(10f);
                paint.setPathEffect(new DashPathEffect(new float[] { 2, 4 }, 0));
                break;
            case STYLE_DASH_DOT: // _._._._
                paint.setStrokeWidth( thicknessInPixels );
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.BEVEL);
                paint.setStrokeMiter(10f);
                paint.setPathEffect(new DashPathEffect(new float[] { 10, 8, 2, 8 }, 0));
                break;
            case STYLE_ROUND_DASH: // _.._.._
                paint.setStrokeWidth( thicknessInPixels );
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                // Only this style uses round joins, so the miter limit is set to 0.
                paint.setStrokeMiter( 0f);
                paint.setPathEffect(new DashPathEffect(new float[] { 10, 4, 2, 4, 2, 4 }, 0));
                break;
            case STYLE_HAIRLINE:
            case STYLE_THIN:
            default:
                if (STYLE_HAIRLINE == s) {
                    // A stroke width of 0 is Android's hairline, one pixel wide regardless of
                    // canvas scale.
                    float[] g = { 0f, 1.0E20f };
                    paint.setStrokeWidth(0 );
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    paint.setStrokeJoin(Paint.Join.BEVEL);
                    paint.setStrokeMiter(10f);
                    paint.setPathEffect(new DashPathEffect(g, 1));
                }else if (STYLE_THIN == s) {
                    paint.setStrokeWidth( thicknessInPixels );
                }else {
                    // An unknown style sets nothing and returns null. Only the local variable
                    // changes, so the caller's paint keeps its prior settings, and apply ignores
                    // the result.
                    paint = null;
                }
        }
        return paint;
    };


    @Override
    public void apply( final CanvasPainter painter, final RenderContext rc ) {
        // A fresh TextPaint each time, so dash effects from an earlier pen do not carry over.
        painter.paint = new TextPaint();
        // Thickness is mapped to pixels before styling, so the one-pixel threshold in applyStyle
        // applies to the mapped width.
        applyStyle(painter.paint , style, scaledThickness( rc ));
        painter.paint.setStyle(Paint.Style.STROKE);
        painter.paint.setColor(color);
        int originalColor=color;
        // The context keeps this pen object, so later code can read its style and thickness.
        rc.setPen( this );
    }



    /**
     * Return the scaled thickness
     */
    public int scaledThickness( final RenderContext rc ) {
        // Goes through rc.mapSize, so the result depends on the context's current mapping.
        return rc.mapSize( thickness );
    }

    /**
     * Return the style
     *
     * @return The style
     */
    public int getStyle() {
        return style;
    }

}
