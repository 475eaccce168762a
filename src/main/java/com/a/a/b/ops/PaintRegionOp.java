package com.a.a.b.ops;

import android.graphics.Rect;
import android.graphics.Region;

import com.a.a.emf.parse.Command;
import com.a.a.emf.parse.DataReader;
import com.a.a.emf.parse.DrawState;
import com.a.a.emf.parse.RegionHelper;
import com.example.drawing.CanvasPainter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Paints a region using the object selected by its paint index
 */
public class PaintRegionOp extends Command {
    Rect  bounds;
    int   regionCount;
    int   paintIndex;
    int   mode;
    int   type;
    int   rectCount;
    int   flags;
    Rect  clipBounds;
    Rect[] clipRects;

    /**
     * @param edr the DataReader containing the byte stream
     * @throws IOException
     */
    public PaintRegionOp (DataReader edr) throws IOException {
	this.bounds = new Rect(edr.readInt(), edr.readInt(), edr.readInt(),
		edr.readInt());

	this.regionCount = edr.readInt();
	// paintIndex is read before the count check, so it is consumed even when no region follows.
	this.paintIndex = edr.readInt();
	
	if (regionCount > 0) {	
	    this.mode = edr.readInt();
	    this.type = edr.readInt();
	    this.rectCount = edr.readInt();
	    this.flags = edr.readInt();
	    this.clipBounds = new Rect(edr.readInt(), edr.readInt(), edr.readInt(), edr.readInt());
	    List<Rect> rects = new ArrayList<Rect>();
		
	    // Stops at end of data, so clipRects can be shorter than rectCount.
	    for (int i = 0; i < rectCount && !edr.eof; i++) {
		rects.add(new Rect(edr.readInt(), edr.readInt(), edr.readInt(), edr.readInt()));
	    }
	    this.clipRects = rects.toArray(new Rect[rects.size()]);
	}
    }

    /**
     * If the number of regions is greater than 0, then a clip region should be created
     * with RegionHelper and set onto the canvas
     */
    @Override
    public void draw(CanvasPainter ct, DrawState ds) {
	if (regionCount > 0) {
	    // The save and restore keep the region clip to this fill only.
	    ct.canvas.save();
	    ct.clipRegion(RegionHelper.rectsToRegion(ct, ds, clipRects));
	    // The command at paintIndex runs first, so its effect on the painter is in place before
	    // drawPaint fills the whole clip, which is the region.
	    ds.executeCommand(paintIndex, ct);

	    ct.canvas.drawPaint(ct.secondaryPaint);
	    ct.canvas.restore();
	}
    }
}
