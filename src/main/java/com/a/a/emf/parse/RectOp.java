/*
 * Rectangle command plus the static helpers other commands use to map corners through a DrawState
 * and normalize them into a Bounds. When drawn, it adds the rectangle to the painter's open path
 * if there is one, or paints it on the canvas. OvalOp, ImageBlit and RegionHelper call scaledRect,
 * and OvalOp inherits getBounds.
 */
package com.a.a.emf.parse;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.example.drawing.Bounds;
import com.example.drawing.CanvasPainter;

public class RectOp extends Command
{
    int bottom;
    int right;
    int top;
    int left;

    public RectOp(int left, int top, int right, int bottom)
    {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Accepts corners in any order. For left 30, top 5, right 10, bottom 25, the result is x 10, y
     * 5, width 20, height 20.
     */
    public static Bounds normalizedRect(int left, int top, int right, int bottom)
    {
        int x1 = Math.min(left, right);
        int y1 = Math.min(top, bottom);
        int width = Math.abs(right - left);
        int height = Math.abs(bottom - top);
        return new Bounds(x1, y1, width, height);
    }

    /**
     * Corners are mapped before normalizing, so a mapping that flips an axis still yields a
     * positive width and height.
     */
    public static Bounds scaledRect(int left, int top, int right, int bottom, DrawState state)
    {
        return normalizedRect(state
                .mapX(left), state
                .mapY(top), state
                .mapX(right), state
                .mapY(bottom));
    }

    /**
     * Shared with OvalOp so that both shapes use the same scaled bounds.
     */
    protected Bounds getBounds(DrawState state) {
        return scaledRect(this.left, this.top, this.right, this.bottom, state);
    }

    @Override
    public void draw(CanvasPainter painter, DrawState state)
    {
        Bounds drawRect = getBounds(state);

        Path path = painter.getPath();
        if (path != null) {
            // 1 means counter-clockwise and 2 clockwise. Other values leave the path unchanged.
            switch (state.getArcDirection()) {
                case 1:
                    path.addRect(new RectF(drawRect.toRect()), Path.Direction.CCW);
                    break;
                case 2:
                    path.addRect(new RectF(drawRect.toRect()), Path.Direction.CW);
                    break;
            }
        }
        else {
            // filled with the brush, outlined with the pen
            painter.canvas.drawRect(drawRect.toRect(), painter.secondaryPaint);
            // The STROKE style is not reset afterwards.
            painter.paint.setStyle(Paint.Style.STROKE);
            painter.canvas.drawRect(drawRect.toRect(), painter.paint);
        }
    }
}
