/*
 * Holds polygon vertices in two parallel int arrays that grow as points are added. It turns the
 * first count vertices into a closed path, either in raw coordinates for Shape drawing or through
 * the RenderContext's mapX/mapY. Both draw and toPath start at index 0.
 */
package com.galtebex.decoder.device;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.shapes.Shape;

import com.galtebex.decoder.render.RenderContext;

public class PolygonShape extends Shape {
    public int xs[];
    public int ys[];
    public int count;
    private static final int INITIAL_CAPACITY = 4;

    public PolygonShape() {
        xs = new int[INITIAL_CAPACITY];
        ys = new int[INITIAL_CAPACITY];
    }

    /**
     * The arrays are used as given rather than copied; only the first count entries are drawn.
     */
    public PolygonShape(int[] xs, int[] ys, int count) {
        this.xs = xs;
        this.ys = ys;
        this.count = count;
    }

    public void addPoint(int x, int y) {
        // Doubles the capacity, raises it to at least 4, and rounds it down to a power of two:
        // count 4 gives 8, count 6 gives 12 and then 8, and count 0 gives 4.
        if (count >= xs.length || count >= ys.length) {
            int newCapacity;
            newCapacity = count * 2;
            if (newCapacity < INITIAL_CAPACITY)
                newCapacity = INITIAL_CAPACITY;
            else if ((newCapacity & (newCapacity - 1)) != 0) // Not a power of 2
                newCapacity = Integer.highestOneBit(newCapacity);
            int ox[] = xs;
            int oy[] = ys;
            xs = new int[newCapacity];
            ys = new int[newCapacity];
            // Copies the whole of each old array, not just the first count entries.
            System.arraycopy(ox, 0, xs, 0, ox.length);
            System.arraycopy(oy, 0, ys, 0, oy.length);
        }
        xs[count] = x;
        ys[count] = y;
        count++;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        Path path = new Path();
        path.moveTo(xs[0], ys[0]);
        for (int i = 1; i < count; i++) {
            path.lineTo(xs[i], ys[i]);
        }
        path.close();
        canvas.drawPath(path, paint);
    }

    public Path toPath(RenderContext context) {
        Path path = new Path();
        path.moveTo(context.mapX(xs[0]), context.mapY(ys[0]));
        for (int i = 1; i < count; i++) {
            path.lineTo(context.mapX(xs[i]), context.mapY(ys[i]));
        }
        path.close();
        return path;
    }

}
