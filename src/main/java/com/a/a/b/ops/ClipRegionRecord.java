/*
 * Reads a clip region: a bounding rectangle, a count and, when the count is positive, a header and
 * a list of rectangles. Drawing turns the rectangles into a Region and intersects the canvas clip
 * with it. It then runs a raster operation over the region's bounds and restores the canvas, so
 * the clip does not outlast the record.
 */
package com.a.a.b.ops;

import android.graphics.Rect;
import android.graphics.Region;

import com.example.drawing.CanvasPainter;
import com.a.a.emf.parse.Command;
import com.a.a.emf.parse.DataReader;
import com.a.a.emf.parse.DrawState;
import com.a.a.emf.parse.RasterOpRecord;
import com.a.a.emf.parse.RegionHelper;

import java.io.IOException;

public class ClipRegionRecord extends Command {
    Rect bounds;
    int rectCount;
    int regionType;
    int type;
    int rectsCount;
    int reserved;
    Rect regionBounds;
    Rect[] rects;

    public ClipRegionRecord(DataReader reader) throws IOException {

        this.bounds = new Rect(reader.readInt(), reader.readInt(),
                reader.readInt(), reader.readInt());


        this.rectCount = reader.readInt();

        // With a zero or negative count, nothing more is read and draw does nothing.
        if (this.rectCount > 0) {
            this.regionType = reader.readInt();

            this.type = reader.readInt();

            this.rectsCount = reader.readInt();

            this.reserved = reader.readInt();

            this.regionBounds = new Rect(reader.readInt(), reader.readInt(),
                    reader.readInt(), reader.readInt());

            // The array is sized by the second count read from the header, not by rectCount.
            this.rects = new Rect[this.rectsCount];



            for (int i = 0; i != this.rectsCount; i++) {
                this.rects[i] = new Rect(reader.readInt(), reader.readInt(),
                        reader.readInt(), reader.readInt());


            }
        }
    }

    @Override
    public void draw(CanvasPainter painter, DrawState state) {
        if (this.rectCount > 0) {
            Region jregion = RegionHelper.rectsToRegion(painter, state, rects);
            painter.canvas.save();
            painter.clipRegionOp(jregion, Region.Op.INTERSECT);

            Rect bounds = new Rect();
            jregion.getBounds(bounds);


            // The raster operation covers the whole bounding box of the region, while the clip set
            // just before limits it to the region's rectangles.
            new RasterOpRecord(bounds.left, bounds.top, bounds.width(), bounds.height(), 0x00550009).
                    draw(painter, state);
            painter.canvas.restore();
        }
    }
}
