/*
 * Parses a region-clip record: a region data size and a combine mode, then, when the size is
 * positive, a region header with bounds and nCount rectangles. At draw time, if region data was
 * read and its type equals TYPE_CLIP, the rectangles become a Region through RegionHelper. That
 * Region is combined into the canvas clip using the mode mapped by RegionHelper.toRegionOp, and it
 * is stored in DrawState as the current clip region.
 */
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

public class ClipRegionOp extends Command {
    public static final int TYPE_CLIP = 1;
    /**
     * Byte size of the region data that follows; zero or less means no header or rectangles are
     * read and draw does nothing.
     */
    int regionDataSize;
    int regionMode;

    int headerSize;
    int type;
    int nCount;
    int extra;
    Rect bounds;
    Rect[] rects;
    public ClipRegionOp(DataReader dataReader) throws IOException {
        super();

        regionDataSize = dataReader.readInt();
        regionMode = dataReader.readInt();

        if (regionDataSize > 0) {
            headerSize = dataReader.readInt();
            type = dataReader.readInt();
            nCount = dataReader.readInt();
            extra = dataReader.readInt();
            bounds = new Rect(
                    dataReader.readInt(),
                    dataReader.readInt(),
                    dataReader.readInt(),
                    dataReader.readInt()
            );

            // A negative count is rejected before the loop; nCount of 0 yields an empty rects
            // array.
            if (nCount < 0) {
                throw new IOException("Invalid region rectangle count: " + nCount);
            }
            List<Rect> rectList = new ArrayList<>();
            for (int i = 0; i < nCount; i++) {
                rectList.add(new Rect(
                        dataReader.readInt(),
                        dataReader.readInt(),
                        dataReader.readInt(),
                        dataReader.readInt()
                ));
            }
            rects = rectList.toArray(new Rect[0]);
        }
    }

    @Override
    public void draw(CanvasPainter painter, DrawState drawState) {

        // rects is only assigned when regionDataSize is positive, so that test also guards the
        // RegionHelper call below.
        if (this.regionDataSize > 0 && this.type == TYPE_CLIP) {
            Region r = RegionHelper.rectsToRegion(painter, drawState, this.rects);

            painter.clipRegionOp(r, RegionHelper.toRegionOp(this.regionMode));
            drawState.setClipRegion(r);
        }
    }

}
