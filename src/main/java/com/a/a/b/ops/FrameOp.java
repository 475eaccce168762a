/*
 * Parses a frame-region record and draws a frame around the region. The record holds outer bounds,
 * a region data size, a brush index, a frame width and height, then an optional region header and
 * rectangles. Drawing first selects the brush by index through DrawState.executeCommand and builds
 * a Region from the rectangles. It then takes the Region's bounding box and paints four bars with
 * the painter's secondary paint. The left and right bars are as tall as the box; the top and
 * bottom bars are widened by width on each side so they cover the corners.
 */
package com.a.a.b.ops;

import android.graphics.Paint;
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

public class FrameOp extends Command {

    int regionDataSize;
    int brushIndex;
    int width;
    int height;
    Rect bounds;
    int headerSize;
    int type;
    int nCount;
    int extra;
    Rect clipBounds;
    Rect[] rects;


    public FrameOp(DataReader dataReader) throws IOException {
        super();


        // Read order must match the record layout: bounds come before the size, brush and
        // frame-size fields.
        bounds = new Rect(
                dataReader.readInt(),
                dataReader.readInt(),
                dataReader.readInt(),
                dataReader.readInt()
        );
        regionDataSize = dataReader.readInt();
        brushIndex = dataReader.readInt();
        width = dataReader.readInt();
        height = dataReader.readInt();

        if (regionDataSize > 0) {
            headerSize = dataReader.readInt();
            type = dataReader.readInt();
            nCount = dataReader.readInt();
            extra = dataReader.readInt();
            clipBounds = new Rect(
                    dataReader.readInt(),
                    dataReader.readInt(),
                    dataReader.readInt(),
                    dataReader.readInt()
            );

            // Negative counts are rejected; zero gives an empty rects array.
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

        // draw the four sides of the frame around the region
        if (this.regionDataSize > 0) {
            // Applies the object at brushIndex to the painter before the secondary paint is
            // fetched for the bars.
            drawState.executeCommand(this.brushIndex, painter);

            Paint secondaryPaint = painter.getSecondaryPaint();

            Region r = RegionHelper.rectsToRegion(painter, drawState, this.rects);

            Rect bounds = new Rect();
            r.getBounds(bounds);
            // region keeps an unmodified copy of the box because bounds is changed for each bar.
            // Example: box (10,20)-(50,60), width 2, height 3 gives left bar (8,20)-(10,60), right
            // bar (50,20)-(52,60), top bar (8,17)-(52,20) and bottom bar (8,60)-(52,63).
            Rect region = new Rect(bounds);

            bounds.right = bounds.left;
            bounds.left -= this.width;
            painter.canvas.drawRect(bounds, secondaryPaint);

            bounds.left = region.right;
            bounds.right = region.right + this.width;
            painter.canvas.drawRect(bounds, secondaryPaint);

            bounds.left = region.left - this.width;
            bounds.bottom = region.top;
            bounds.top = region.top - this.height;
            bounds.right = region.right + this.width;
            painter.canvas.drawRect(bounds, secondaryPaint);

            bounds.top = region.bottom;
            bounds.bottom = region.bottom + this.height;
            painter.canvas.drawRect(bounds, secondaryPaint);
        }
    }
}
