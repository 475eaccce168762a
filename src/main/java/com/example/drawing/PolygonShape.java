package com.example.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.shapes.Shape;

import com.a.a.emf.parse.DrawState;

/**
 * Polygon shape whose coordinate arrays grow as points are added.
 */
public class PolygonShape extends Shape {

    /**
     * Initial capacity of the coordinate arrays
     */
    private static final int DEFAULT_SIZE = 4;

    /**
     * Coordinate data
     */
    public int[] xs = null, ys = null;
    /**
     * Number of points in use
     */
    public int count = 0;

    public PolygonShape() {
        xs = new int[DEFAULT_SIZE];
        ys = new int[DEFAULT_SIZE];
    }
    /**
     * The arrays are kept, not copied; count must not exceed either length.
     */
    public PolygonShape(int[] xs, int[] ys, int count) {
        this.xs = xs;
        this.ys = ys;
        this.count = count;
    }

    /**
     * Builds a path through the points, mapped by the given draw state.
     * @param d draw state used to map the coordinates
     * @param close Whether to close
     * @return the built path
     */
    public Path buildPath(DrawState d, boolean close) {
        // Needs at least one point; xs[0] and ys[0] start the path.
        Path path = new Path();
        int x = d.mapX(xs[0]), y = d.mapY(ys[0]);
        path.moveTo(x, y);
        for(int i = 1; i < count; i++) {
            x = d.mapX(xs[i]);
            y = d.mapY(ys[i]);
            path.lineTo(x, y);
        }
        if(close) {
            path.close();
        }
        return path;
    }

    /**
     * Builds a path through the points, mapped by the given WMF render context.
     * @param rc render context used to map the coordinates
     * @param close Whether to close (polygons) or leave open (polylines)
     * @return the built path
     */
    public Path buildPath(com.galtebex.decoder.render.RenderContext rc, boolean close) {
        Path path = new Path();
        path.moveTo(rc.mapX(xs[0]), rc.mapY(ys[0]));
        for(int i = 1; i < count; i++) {
            path.lineTo(rc.mapX(xs[i]), rc.mapY(ys[i]));
        }
        if(close) {
            path.close();
        }
        return path;
    }

    /**
     * Appends a point, growing the arrays when they are full.
     * @param x coordinate of x axis
     * @param y coordinate of y axis
     */
    public void addPoint(int x, int y) {
        // Grows to count * 2 rounded down to a power of two, never below 4. Four points grow to 8;
        // three points in length-3 arrays compute 6, then round down to 4. The new size always
        // exceeds count.
        if(count >= xs.length || count >= ys.length) {
            int sz = count * 2;
            if(sz < DEFAULT_SIZE) {
                sz = DEFAULT_SIZE;
            } else if((sz & (sz - 1)) != 0) {
                sz = Integer.highestOneBit(sz);
            }
            int[] oldXs = xs;
            int[] oldYs = ys;
            xs = new int[sz];
            ys = new int[sz];
            System.arraycopy(oldXs, 0, xs, 0, oldXs.length);
            System.arraycopy(oldYs, 0, ys, 0, oldYs.length);
        }
        xs[count] = x;
        ys[count] = y;
        ++count;
    }

    /**
     * Returns the points as Point objects.
     * @return the points in use
     */
    public Point[] getPoints() {
        // Returns new Point objects; changing them leaves the arrays untouched.
        Point[] ps = new Point[count];
        for(int i = 0; i < count; i++) {
            ps[i] = new Point(xs[i], ys[i]);
        }
        return ps;
    }

    /**
     * Draws the closed polygon.
     */
    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Draws the raw coordinates without any DrawState mapping and always closes the shape.
        Path path = new Path();
        path.moveTo(xs[0], ys[0]);
        for(int i = 1; i < count; i++) {
            path.lineTo(xs[i], ys[i]);
        }
        path.close();
        canvas.drawPath(path, paint);
    }
}
