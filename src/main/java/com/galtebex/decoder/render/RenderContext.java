package com.galtebex.decoder.render;

import android.graphics.Point;
import android.graphics.Region;

import com.example.drawing.CanvasPainter;

import java.util.Arrays;
import java.util.Stack;

/**
 * The state of a WMF playback: the mapping from the logical window to the device viewport, the
 * object table, the current pen, brush and font, the current point and the text and fill modes.
 */
public class RenderContext {
    public static final int OPAQUE = 2;

    private int density;
    private int windowX, windowY;
    /**
     * Extents start at 1 and the setters never store 0, so mapX to scaleY never divide by zero.
     */
    private int windowWidth = 1, windowHeight = 1;
    private int viewportWidth = 1, viewportHeight = 1;

    /**
     * Empty until setCount; select grows it when it is full.
     */
    private Command[] objects = new Command[0];
    /**
     * Null until a pen is set; restore checks for that.
     */
    private Command pen;
    private Command brush = new BrushOp(BrushOp.STYLE_SOLID, 0xffffffff, 0);
    private TextStyle textStyle = new TextStyle(12, 0, 400, false, false, false, "SansSerif");

    private Point currentPoint = new Point(0, 0);
    private Region clipRegion;
    private int fillMode = 1;
    private int textAlign = 0;
    private int textColor = 0xff000000;
    private int backgroundColor = 0xffffffff;
    private int backgroundMode = OPAQUE;
    private int rasterCode = 13;
    private int fontSize;

    private Stack<RenderContext> saved = new Stack<RenderContext>();

    public RenderContext(int density) {
        this.density = density;
    }

    public int mapX(int x) {
        // The long product avoids int overflow, e.g. window width 1000, viewport 500 and x -
        // windowX = 200 give 100.
        return (int) ((long) (x - windowX) * viewportWidth / windowWidth);
    }

    public int mapY(int y) {
        return (int) ((long) (y - windowY) * viewportHeight / windowHeight);
    }

    public int scaleX(int w) {
        return (int) ((long) w * viewportWidth / windowWidth);
    }

    public int scaleY(int h) {
        return (int) ((long) h * viewportHeight / windowHeight);
    }

    /**
     * A pen width in device pixels.
     */
    public int mapSize(int w) {
        // abs because a negative extent flips an axis but not a width.
        return Math.abs(scaleX(w));
    }

    public void setWindowOrigin(int x, int y) {
        windowX = x;
        windowY = y;
    }

    public void setWindowExtent(int w, int h) {
        if (w != 0) windowWidth = w;
        if (h != 0) windowHeight = h;
    }

    public void setViewportExtent(int w, int h) {
        if (w != 0) viewportWidth = w;
        if (h != 0) viewportHeight = h;
    }

    /**
     * Scales the viewport extent (SCALEVIEWPORTEXT).
     */
    public void clipRect(int xNum, int xDenom, int yNum, int yDenom) {
        if (xDenom != 0 && yDenom != 0) {
            // E.g. viewport 600 with xNum 1 and xDenom 2 becomes 300; a zero result leaves that
            // extent unchanged.
            setViewportExtent(viewportWidth * xNum / xDenom, viewportHeight * yNum / yDenom);
        }
    }

    /**
     * Scales the window extent (SCALEWINDOWEXT).
     */
    public void setClipRect(int xNum, int xDenom, int yNum, int yDenom) {
        if (xDenom != 0 && yDenom != 0) {
            setWindowExtent(windowWidth * xNum / xDenom, windowHeight * yNum / yDenom);
        }
    }

    public void setCount(int count) {
        objects = new Command[count];
    }

    /**
     * Stores a created object in the first free slot of the object table.
     */
    public void select(Command object) {
        int i = 0;
        // Freed slots are reused before the table grows; it grows by one slot at a time.
        while (i < objects.length && objects[i] != null) {
            i++;
        }
        if (i == objects.length) {
            objects = Arrays.copyOf(objects, i + 1);
        }
        objects[i] = object;
    }

    /**
     * Makes the object at index current: it applies itself to the painter.
     */
    public void selectObject(int index, CanvasPainter painter) {
        // Out-of-range or empty indices are ignored.
        if (index >= 0 && index < objects.length && objects[index] != null) {
            objects[index].apply(painter, this);
        }
    }

    public void deleteObject(int index) {
        if (index >= 0 && index < objects.length) {
            objects[index] = null;
        }
    }

    public void setPen(Command pen) {
        this.pen = pen;
    }

    public void setBrush(Command brush) {
        this.brush = brush;
    }

    public Command getBrush() {
        return brush;
    }

    public void setTextStyle(TextStyle textStyle) {
        this.textStyle = textStyle;
    }

    public TextStyle getTextStyle() {
        return textStyle;
    }

    public void moveTo(int x, int y) {
        currentPoint = new Point(x, y);
    }

    public void lineTo(int x, int y) {
        currentPoint = new Point(x, y);
    }

    public Point getCurrentPoint() {
        return currentPoint;
    }

    public void setClipRegion(Region region) {
        clipRegion = region;
    }

    public void setFillMode(int mode) {
        fillMode = mode;
    }

    public int getFillMode() {
        return fillMode;
    }

    public void setLevel(int align) {
        textAlign = align;
    }

    public int getTextAlign() {
        return textAlign;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Monochrome bitmaps draw their set bits in the text colour.
     */
    public int getForegroundColor() {
        return textColor;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundMode(int mode) {
        backgroundMode = mode;
    }

    public int getBackgroundMode() {
        return backgroundMode;
    }

    public void setRasterCode(int code) {
        rasterCode = code;
    }

    public void setFontSize(int size) {
        fontSize = size;
    }

    /**
     * Returns the context to its starting state; the object table stays.
     */
    public void reset() {
        // copyFrom leaves objects and saved alone, so only the drawing state is reset.
        copyFrom(new RenderContext(density));
    }

    /**
     * SAVEDC: pushes a copy of the state and saves the canvas (its clip).
     */
    public void save(CanvasPainter painter) {
        RenderContext copy = new RenderContext(density);
        copy.copyFrom(this);
        saved.push(copy);
        // One canvas save per pushed state keeps both stacks at the same depth for restore.
        painter.canvas.save();
    }

    /**
     * RESTOREDC: a negative level pops that many saved states, a positive one restores the state
     * saved at that depth; the canvas follows and the restored pen and brush are applied again.
     */
    public void restore(int level, CanvasPainter painter) {
        // E.g. with 3 saved states, level -1 pops 1, level 1 pops 3 and level 3 pops 1; the loop
        // also stops once the stack is empty.
        int pops = level < 0 ? -level : saved.size() - level + 1;
        RenderContext state = null;
        for (int i = 0; i < pops && !saved.isEmpty(); i++) {
            state = saved.pop();
            painter.canvas.restore();
        }
        if (state != null) {
            copyFrom(state);
            // Reapplied because copyFrom only swaps references; the painter's paints still hold
            // the later pen and brush.
            if (pen != null) pen.apply(painter, this);
            brush.apply(painter, this);
        }
    }

    private void copyFrom(RenderContext s) {
        windowX = s.windowX;
        windowY = s.windowY;
        windowWidth = s.windowWidth;
        windowHeight = s.windowHeight;
        viewportWidth = s.viewportWidth;
        viewportHeight = s.viewportHeight;
        // Pen, brush, text style, point and region are the same objects as in s, not copies.
        pen = s.pen;
        brush = s.brush;
        textStyle = s.textStyle;
        currentPoint = s.currentPoint;
        clipRegion = s.clipRegion;
        fillMode = s.fillMode;
        textAlign = s.textAlign;
        textColor = s.textColor;
        backgroundColor = s.backgroundColor;
        backgroundMode = s.backgroundMode;
        rasterCode = s.rasterCode;
        fontSize = s.fontSize;
    }
}
