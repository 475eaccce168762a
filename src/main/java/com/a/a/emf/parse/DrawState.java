/*
 * Holds the drawing attributes that records read and change while they are applied: colors, modes,
 * pen, brush, font, clip region, origin, and the source and target rectangles that map logical to
 * device coordinates. Records sit in a fixed table: addCommand fills it and executeCommand applies
 * an entry by index, while zero and negative indexes are served by StockObjects. saveState pushes
 * a copy onto a stack and restoreState pops back to one, and every copy shares the same stack and
 * record table. allocateCommands or setCommands must run before addCommand.
 */
package com.a.a.emf.parse;

import android.graphics.Point;
import android.graphics.Region;

import com.example.drawing.Bounds;
import com.example.drawing.CanvasPainter;
import com.a.a.b.ops.StockObjects;

import java.util.Stack;

public class DrawState {
    /**
     * Text alignment flags and raster operation codes
     */
    public static final int TA_CENTER = 6, TA_NOUPDATECP = 0, TA_UPDATECP = 1, BLACKNESS = 66, NOTSRCERASE = 1114278,
            NOTSRCCOPY = 3342344, SRCERASE = 4457256, DSTINVERT = 5570569, PATINVERT = 5898313, SRCINVERT = 6684742;
    /**
     * Raster operation codes
     */
    public static final int SRCAND = 8913094, MERGEPAINT = 12255782, SRCCOPY = 13369376, SRCPAINT = 15597702,
            PATCOPY = 15728673, PATPAINT = 16452105, WHITENESS = 16711778;
    /**
     * The ETO_ values are distinct powers of two, so each flag can be tested on its own with a
     * bitwise AND.
     */
    public static final int ETO_OPAQUE = 2, ETO_CLIPPED = 4;
    /**
     * Mapping modes pick the branch taken in mapX and mapY; MM_TEXT and any value without its own
     * case fall through to plain translation.
     */
    public static final int MM_TEXT = 1, MM_LOMETRIC = 2, MM_HIMETRIC = 3, MM_LOENGLISH = 4, MM_HIENGLISH = 5,
            MM_TWIPS = 6, MM_ISOTROPIC = 7;
    /**
     * MM_ANISOTROPIC is the initial mapMode and the only mode that passes coordinates through
     * normalizeX or normalizeY.
     */
    public static final int MM_ANISOTROPIC = 8, R2_MERGEPEN = 15;

    /**
     * Graphics modes
     */
    public static final int GM_COMPATIBLE = 1, GM_ADVANCED = 2;
    public static final int ABSOLUTE = 1, RELATIVE = 2, MERGECOPY = 12583114, ETO_GLYPH_INDEX = 16,
            ETO_RTLREADING = 128, ETO_NO_RECT = 256, ETO_SMALL_CHARS = 512, ETO_NUMERICSLOCAL = 1024,
            ETO_NUMERICSLATIN = 2048, ETO_IGNORELANGUAGE = 4096, ETO_PDY = 8192, ETO_REVERSE_INDEX_MAP = 65536;


    /**
     * Polygon fill mode and text alignment flags
     */
    public static final int WINDING = 2, TA_TOP = 0, TA_BOTTOM = 8, TA_BASELINE = 24, TA_LEFT = 0, TA_RIGHT = 2;

    /**
     * Region combine modes and stretch modes
     */
    public static final int RGN_AND = 1, RGN_OR = 2, RGN_XOR = 3, RGN_DIFF = 4, RGN_COPY = 5, BLACKONWHITE = 1,
            STRETCH_ANDSCANS = 1, WHITEONBLACK = 2, STRETCH_ORSCANS = 2, COLORONCOLOR = 3, STRETCH_DELETESCANS = 3,
            HALFTONE = 4;

    /**
     * Bitmap color table usage
     */
    public static final int DIB_RGB_COLORS = 0, DIB_PAL_COLORS = 1, DIB_PAL_INDICES = 2;
    /**
     * ALTERNATE and WINDING are polyFillMode values; polyFillMode starts at 1, which is ALTERNATE.
     */
    public static final int ALTERNATE = 1;
    /**
     * OPAQUE and TRANSPARENT are backgroundMode values; backgroundMode starts at 2, which is
     * OPAQUE.
     */
    public static final int OPAQUE = 2;
    public static final int TRANSPARENT = 1;

    /**
     * MatrixCommand sets this to true whenever it draws; it is copied into snapshots and restored
     * with them like the other attributes.
     */
    private boolean worldTransformModified;
    /**
     * Holds snapshots as raw objects; restoreState casts each popped entry back to DrawState, so
     * only DrawState instances may be pushed.
     */
    private Stack saveStack = new Stack();
    private  int backgroundMode = 2;
    private int backgroundColor = -1;
    private int textAlign = 0;
    private int textColor = -16777216;
    private int polyFillMode = 1;
    private int rop2 = 13;

    /**
     * Pen, brush and font are replaced whole through their setters, and copyFrom hands the same
     * objects to snapshots.
     */
    private PenStyle pen = new PenStyle(0, 1, -16777216);
    private PatternBrush brush = new PatternBrush(-16777216);
    private com.a.a.emf.parse.TextStyle font = new com.a.a.emf.parse.TextStyle(12, 0, 400, false,
            false, false,(byte) 32, "SansSerif");
    /**
     * setOrigin replaces this object, but setOriginFrom changes it in place, and getOrigin hands
     * out the live object.
     */
    private Point origin = new Point(0, 0);

    private int mapMode = MM_ANISOTROPIC;
    /**
     * Both rectangles start as 1 by 1 at zero, so toTargetWidth and toTargetHeight scale by
     * exactly one until sizes are set.
     */
    private Bounds sourceRect = new Bounds(0, 0, 1, 1);
    private Bounds targetRect = new Bounds(0, 0, 1, 1);
    private Region clipRegion = null;
    /**
     * Multiplier used by the fixed mapping modes in mapX and mapY; the constructor argument
     * replaces this initial value.
     */
    private int resolution = 72;
    /**
     * Indexed by the slots that addCommand returns; null until allocateCommands or setCommands
     * runs, and null entries mark free slots.
     */
    private BaseRecord[] commands;
    private int stretchMode, arcDirection = 1;

    public DrawState(int resolution) {
        super();
        this.resolution = resolution;
    }

    /**
     * Installs a new Point, so a Point returned earlier by getOrigin keeps the old coordinates.
     */
    public void setOrigin(int x, int y) {
        this.origin = new Point(x, y);
    }

    /**
     * Shifts only the target position; width and height stay as they are.
     */
    public void offsetTargetRect(int w, int h) {
        targetRect.x += w;
        targetRect.y += h;
    }


    public void offsetSourceRect(int w, int h) {
        sourceRect.x += w;
        sourceRect.y += h;
    }

    /**
     * Unlike setSourceSize, this writes zero values too and leaves the source size alone.
     */
    public void setTargetSize(int w, int h) {
        targetRect.width = w;
        targetRect.height = h;
    }

    public void setTargetOrigin(int x, int y) {
        targetRect.x = x;
        targetRect.y = y;
    }

    /**
     * Zero arguments are skipped, so the divisor used by toTargetWidth and toTargetHeight stays
     * non-zero. A non-zero size is also written to the target, which makes the scale one until
     * setTargetSize or scaleTarget changes it.
     */
    public void setSourceSize(int w, int h) {
        if (0 != w) {
            sourceRect.width = w;
            targetRect.width = w;
        }
        if (0 != h) {
            sourceRect.height = h;
            targetRect.height = h;
        }
    }

    public void setSourceOrigin(int x, int y) {
        sourceRect.x = x;
        sourceRect.y = y;
    }

    /**
     * Scans from slot 0 for the first null entry, stores the record there and returns that index;
     * with slots [A, null, B] the record lands at 1. When the table has no free slot, the
     * ArrayIndexOutOfBoundsException reaches the caller.
     */
    public int addCommand(BaseRecord state) {
        int i = 0;
        try {
            while (null != commands[i]) {
                ++i;
            }
            commands[i] = state;
            return i;
        } catch (ArrayIndexOutOfBoundsException ex) {
            throw ex;
        }
    }

    /**
     * An out-of-range index, an empty slot or a missing table is ignored, so selecting an absent
     * object draws nothing.
     */
    public void executeCommand(int index, CanvasPainter painter) {
        try {
            if (index > 0) {
                commands[index].apply(painter, this);
            } else {
                StockObjects.stockObject(index).apply(painter, this);
            }
        } catch (ArrayIndexOutOfBoundsException | NullPointerException ex) {
            // no object under this index
        }
    }

    /**
     * Writes into the existing Point, so any holder of the object from getOrigin sees the new
     * values.
     */
    public void setOriginFrom(Point pt) {
        this.origin.x = pt.x;
        this.origin.y = pt.y;
    }

    public void setFont(com.a.a.emf.parse.TextStyle font) {
        this.font = font;
    }

    public void setBrush(PatternBrush brush) {
        this.brush = brush;
    }

    public void setPen(PenStyle pen) {
        this.pen = pen;
    }

    public void setSaveStack(Stack saveStack) {
        this.saveStack = saveStack;
    }

    public void setCommands(BaseRecord[] commands) {
        this.commands = commands;
    }

    public void setClipRegion(Region region) {
        clipRegion = region;
    }

    /**
     * Snapshots and restores both go through here. The save stack, record table, pen, brush, font
     * and clip region are taken as the same objects, while origin and both rectangles receive
     * their own values.
     */
    public void copyFrom(DrawState state) {

        setSaveStack(state.getSaveStack());
        setCommands(state.getCommands());

        setBackgroundMode(state.getBackgroundMode());
        setBackgroundColor(state.getBackgroundColor());
        setTextColor(state.getTextColor());
        setPolyFillMode(state.getPolyFillMode());
        setRop2(state.getRop2());

        setTextAlign(state.getTextAlign());
        setPen(state.getPen());
        setBrush(state.getBrush());
        setFont(state.getFont());
        Point point = state.getOrigin();
        setOrigin(point.x, point.y);
        setMapMode(state.getMapMode());
        // Source size is written before target size because setSourceSize also overwrites the
        // target width and height; setTargetSize then puts the copied target values back.
        Bounds rect1 = state.getSourceRect();
        setSourceOrigin(rect1.x, rect1.y);
        setSourceSize(rect1.width, rect1.height);
        Bounds rect2 = state.getTargetRect();
        setTargetOrigin(rect2.x, rect2.y);
        setTargetSize(rect2.width, rect2.height);
        setClipRegion(state.getClipRegion());
        setStretchMode(state.getStretchMode());
        setArcDirection(state.getArcDirection());
        setWorldTransformModified(state.isWorldTransformModified());
    }

    /**
     * Frees the slot for reuse, since addCommand always takes the lowest null index.
     */
    public void clearCommand(int index) {
        commands[index] = null;
    }

    /**
     * Subtracts the source origin, scales by mode, then adds the target origin. Fixed modes
     * multiply by resolution before the integer division: with MM_LOENGLISH, resolution 72, source
     * x 0 and target x 10, x = 200 gives 10 + 200*72/100 = 154. The isotropic and anisotropic
     * modes scale by the ratio of target width to source width instead.
     */
    public int mapX(int x) {
        int wl = 0;
        switch (mapMode) {
            case MM_HIENGLISH:
                wl = targetRect.x + (x - sourceRect.x) * resolution / 1000;
                break;
            case MM_LOENGLISH:
                wl = targetRect.x + (x - sourceRect.x) * resolution / 100;
                break;
            case MM_HIMETRIC:
                wl = targetRect.x + (x - sourceRect.x) * resolution / 2540;
                break;
            case MM_LOMETRIC:
                wl = targetRect.x + (x - sourceRect.x) * resolution / 254;
                break;
            case MM_TWIPS:
                wl = targetRect.x + (x - sourceRect.x) * resolution / 1440;
                break;
            case MM_ISOTROPIC:
                wl = targetRect.x + toTargetWidth(x - sourceRect.x);
                break;
            case MM_ANISOTROPIC:
                wl = targetRect.x + toTargetWidth(normalizeX(x) - sourceRect.x);
                break;
            default:
                wl = targetRect.x + x - sourceRect.x;
                break;
        }
        return wl;
    }

    /**
     * Mirrors mapX on the y axis, using the y fields, the heights and normalizeY; the axis is not
     * flipped, so logical y grows in the same direction as device y.
     */
    public int mapY(int y) {
        int wl = 0;
        switch (mapMode) {
            case MM_HIENGLISH:
                wl = targetRect.y + (y - sourceRect.y) * resolution / 1000;
                break;
            case MM_LOENGLISH:
                wl = targetRect.y + (y - sourceRect.y) * resolution / 100;
                break;
            case MM_HIMETRIC:
                wl = targetRect.y + (y - sourceRect.y) * resolution / 2540;
                break;
            case MM_LOMETRIC:
                wl = targetRect.y + (y - sourceRect.y) * resolution / 254;
                break;
            case MM_TWIPS:
                wl = targetRect.y + (y - sourceRect.y) * resolution / 1440;
                break;
            case MM_ISOTROPIC:
                wl = targetRect.y + toTargetHeight(y - sourceRect.y);
                break;
            case MM_ANISOTROPIC:
                wl = targetRect.y + toTargetHeight(normalizeY(y) - sourceRect.y);
                break;
            default:
                wl = targetRect.y + y - sourceRect.y;
                break;
        }
        return wl;
    }


    /**
     * Multiplies before dividing so small ratios survive, then truncates toward zero: width 50
     * with target 200 and source 100 gives 100.
     */
    public int toTargetWidth(int width) {
        return (width * targetRect.width) / sourceRect.width;
    }

    public int toTargetHeight(int height) {
        return (height * targetRect.height) / sourceRect.height;
    }

    /**
     * Moves values in [-5000, -1000) up by 2100 and returns all others unchanged: -3000 becomes
     * -900, while -1000 and -5001 stay as they are.
     */
    protected int normalizeX(int lx) {
        return -5000 <= lx && lx < -1000 ? lx + 2100 : lx;
    }

    /**
     * Uses the same range and shift as normalizeX, applied to y.
     */
    protected int normalizeY(int ly) {
        return -5000 <= ly && ly < -1000 ? ly + 2100 : ly;
    }


    /**
     * Pops one saved state per step below zero and applies the last one popped.
     */
    public void restoreState(int levels) {
        DrawState state = null;
        int restoreTimes = levels;
        // A levels value of zero or above pops nothing and changes nothing. With -2, two snapshots
        // are popped and the second, older one is applied; popping past the bottom throws
        // EmptyStackException from java.util.Stack.
        for (; restoreTimes < 0; restoreTimes++)
            state = (DrawState) saveStack.pop();
        if (null != state) {
            copyFrom(state);
        }
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBackgroundMode(int backgroundMode) {
        this.backgroundMode = backgroundMode;
    }

    /**
     * Replaces the table with an empty one of cmdHint slots; snapshots taken earlier still refer
     * to the previous array.
     */
    public void allocateCommands(int cmdHint) {
        commands = new BaseRecord[cmdHint];
    }

    public void setMapMode(int mapMode) {
        this.mapMode = mapMode;
    }

    public void setPolyFillMode(int polyFillMode) {
        this.polyFillMode = polyFillMode;
    }

    public void setRop2(int rop2) {
        this.rop2 = rop2;
    }

    public void setWorldTransformModified(boolean modified) {
        this.worldTransformModified = modified;
    }

    /**
     * The snapshot shares this object's stack and record table, so a restore brings back the same
     * stack rather than an older one.
     */
    public void saveState(){
        DrawState state = new DrawState(resolution);
        state.copyFrom(this);
        saveStack.push(state);
    }

    public void setTextAlign(int textAlign) {
        this.textAlign = textAlign;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getBackgroundMode() {
        return backgroundMode;
    }

    public Region getClipRegion() {
        return clipRegion;
    }

    public Point getOrigin() {
        return origin;
    }

    public Stack getSaveStack() {
        return saveStack;
    }

    public int getMapMode() {
        return mapMode;
    }

    public int getPolyFillMode() {
        return polyFillMode;
    }

    public int getRop2() {
        return rop2;
    }

    public int getTextAlign() {
        return textAlign;
    }

    public int getTextColor() {
        return textColor;
    }

    public boolean isWorldTransformModified() {
        return worldTransformModified;
    }

    public PatternBrush getBrush() {
        return brush;
    }

    public com.a.a.emf.parse.TextStyle getFont() {
        return font;
    }

    public PenStyle getPen() {
        return pen;
    }

    public BaseRecord[] getCommands() {
        return commands;
    }

    public Bounds getTargetRect() {
        return new Bounds(targetRect);
    }

    public Bounds getSourceRect() {
        return new Bounds(sourceRect);
    }

    /**
     * Multiplies, then divides each dimension with truncation: width 100 with xm 3 and xd 2
     * becomes 150. A zero xd or yd throws ArithmeticException, and zero results are stored as they
     * are.
     */
    public void scaleTarget(int xm, int xd, int ym, int yd) {
        targetRect.width = (targetRect.width * xm) / xd;
        targetRect.height = (targetRect.height * ym) / yd;
    }
    /**
     * Same arithmetic as scaleTarget, except that a zero result leaves that dimension unchanged:
     * width 1 scaled by 1/2 stays 1, which keeps the toTargetWidth divisor non-zero.
     */
    public void scaleSource(int xm, int xd, int ym, int yd) {
        int w =  (sourceRect.width * xm) / xd;
        if(w != 0) {
            sourceRect.width = w;
        }
        int h = (sourceRect.height * ym) / yd;
        if(h != 0) {
            sourceRect.height = h;
        }
    }

    public void setStretchMode(int stretchMode) {
        this.stretchMode = stretchMode;
    }

    public void setArcDirection(int arcDirection) {
        this.arcDirection = arcDirection;
    }

    public int getStretchMode() {
        return stretchMode;
    }

    public int getArcDirection() {
        return arcDirection;
    }
}
