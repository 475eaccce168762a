package com.a.a.b.ops;

import android.graphics.Rect;
import android.graphics.Region;

import com.a.a.emf.parse.Command;
import com.a.a.emf.parse.DataReader;
import com.a.a.emf.parse.DrawState;
import com.a.a.emf.parse.RasterOpRecord;
import com.a.a.emf.parse.RegionHelper;
import com.example.drawing.CanvasPainter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Set a region as the clip region. See PaintRegion as well, as these two are
 * often used together.
 */
public class ClipRegionOp2 extends Command {
    Rect  bounds;
    int   regionCount;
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
    public ClipRegionOp2 (DataReader edr) throws IOException {
	this.bounds = new Rect(edr.readInt(), edr.readInt(), edr.readInt(),
		edr.readInt());

	// Everything after regionCount is read only when the count is positive. Otherwise clipRects
	// stays null and draw does nothing.
	this.regionCount = edr.readInt();
	
	if (regionCount > 0) {	
	    this.mode = edr.readInt();
	    this.type = edr.readInt();
	    this.rectCount = edr.readInt();
	    this.flags = edr.readInt();
	    this.clipBounds = new Rect(edr.readInt(), edr.readInt(), edr.readInt(), edr.readInt());
	    List<Rect> rects = new ArrayList<Rect>();
		
	    // Stops at end of data, so clipRects can hold fewer than rectCount rects. The rect whose
	    // read hits the end is still added, with Integer.MAX_VALUE in its unread edges.
	    for (int i = 0; i < rectCount && !edr.eof; i++) {
		rects.add(new Rect(edr.readInt(), edr.readInt(), edr.readInt(), edr.readInt()));
	    }
	    this.clipRects = rects.toArray(new Rect[rects.size()]);
	}
    }

    /**
     * If the number of regions is greater than 0, a region is created with
     * RegionHelper, intersected with the canvas clip and filled with a raster
     * operation; the previous clip is restored afterwards
     */
    @Override
    public void draw(CanvasPainter ct, DrawState ds) {
	if (regionCount > 0) {
	    Region region = RegionHelper.rectsToRegion(ct, ds, clipRects);
	    ct.canvas.save();
	    ct.clipRegionOp(region, Region.Op.INTERSECT);
	    Rect y = new Rect();
	
	    // The raster fill covers the region's bounding rect, and the clip trims it to the region's
	    // real shape.
	    region.getBounds(y);
	    RasterOpRecord stub = new RasterOpRecord(y.left, y.top, y.width(),
		    y.height(), 0x00F00021);
	    stub.draw(ct, ds);
	
	    ct.canvas.restore();
	} 
    }
}
