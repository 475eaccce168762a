/*
 * Outlines the path recorded on the CanvasPainter within a clip rectangle, then clears the path so
 * later records draw directly.
 */
package com.a.a.b.ops;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.a.a.emf.parse.Command;
import com.a.a.emf.parse.DrawState;
import com.a.a.emf.parse.RectOp;
import com.example.drawing.Bounds;
import com.example.drawing.CanvasPainter;

/**
 * Draws the outline of a path from a predefined Path sequence
 * 
 */
public class StrokePathOp extends Command {
    Rect  clipBounds;
    boolean fullClip;
    
    public StrokePathOp(Rect clipBounds) {
	super();
	this.clipBounds = clipBounds;
	// The sentinel (99999, 99999, -99999, -99999) sets fullClip, and that rectangle is clipped
	// unscaled; other bounds go through RectOp.scaledRect.
	if (99999 == clipBounds.left && 99999 == clipBounds.top && -99999 == clipBounds.right && -99999 == clipBounds.bottom) {
	    fullClip = true;
	} else {
	    fullClip = false;
	}
    }

    @Override
    public void draw(CanvasPainter dc, DrawState state) {
	Path path = dc.getPath();

	if (path != null) {
	    // The clip lasts only for this stroke; restore below undoes it.
	    dc.canvas.save();
	    if (fullClip) {
		dc.canvas.clipRect(clipBounds);
	    } else {
		Bounds clip = RectOp.scaledRect(clipBounds.left, clipBounds.top, clipBounds.right, 
			clipBounds.bottom, state);
	    
		dc.canvas.clipRect(clip.toRect());
	    }
	    // The style is saved and put back so later records using dc.paint keep their own style.
	    Paint.Style prev = dc.paint.getStyle();

	    dc.paint.setStyle(Paint.Style.STROKE);
	    dc.drawPath(path);

	    dc.paint.setStyle(prev);
	    dc.canvas.restore();
	    dc.setPath(null);
	}
    }
}
