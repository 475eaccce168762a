/*
 * Static helpers that turn rectangles into android Regions and map region-combine modes 1 to 5
 * onto Region.Op values.
 */
package com.a.a.emf.parse;

import android.graphics.Rect;
import android.graphics.Region;

import com.example.drawing.CanvasPainter;

public class RegionHelper extends BaseRecord
{
    /**
     * Each rectangle is scaled through the state and normalized, and the results are unioned.
     * rects must hold at least one element, because rects[0] is read unconditionally.
     */
    public static Region rectsToRegion(CanvasPainter canvas, DrawState state, Rect[] rects)
    {
        int n = rects.length;
        Region res = new Region(RectOp.scaledRect(rects[0].left, rects[0].top, rects[0].right, rects[0].bottom, state).toRect());
        if (1 != n) {
            for (int i = 1; i != n; ++i) {
                Region r =new Region(RectOp.scaledRect(rects[i].left, rects[i].top, rects[i].right, rects[i].bottom, state).toRect());
                res.op(r, Region.Op.UNION);
            }
            return res;
        }
        else
            return res;
    }

    /**
     * The region covers the painter's current clip bounds.
     */
    public static Region fullRegion(CanvasPainter canvas, DrawState state)
    {
        return new Region(canvas.getClipBounds());
    }

    /**
     * Maps 1 to INTERSECT, 2 to UNION, 3 to XOR, 4 to DIFFERENCE and 5 to REPLACE.
     */
    public static Region.Op toRegionOp(int rgnMode)
    {
        Region.Op res;
        switch (rgnMode) {
            case 1://RGN_AND
                res = Region.Op.INTERSECT;
                break;
            case 2://RGN_OR
                res = Region.Op.UNION;
                break;
            case 3://RGN_XOR
                res = Region.Op.XOR;
                break;
            case 4://RGN_DIFF
                res = Region.Op.DIFFERENCE;
                break;
            case 5://RGN_COPY
                res = Region.Op.REPLACE;
                break;
            // Unknown modes fall back to REPLACE, the same result as mode 5.
            default:
                res = Region.Op.REPLACE;
                break;
        }
        return res;
    }
}
