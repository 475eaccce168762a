/*
 * Builds little-endian EMF byte streams in memory record by record, decodes them with EmfDecoder
 * under Robolectric's native graphics, and checks single pixels of the resulting Bitmap. The Emf
 * builder writes the header record when it is constructed, each rec call appends one record and
 * computes its size field, and bytes() appends the end record, so bytes() must come last. Helpers
 * pack ints, floats and shorts, and build one-rectangle regions and one-colour DIBs. assertColor
 * converts the COLORREF byte order, with red lowest, into Android's ARGB.
 */
package com.metafile.emf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EmfDecoderTest {
    /**
     * Red sits in the low byte, so RED is 0x0000FF while Android's Color.RED is 0xFFFF0000;
     * assertColor does the conversion.
     */
    static final int RED = 0x0000FF, GREEN = 0x00FF00, BLUE = 0xFF0000; // COLORREF 0x00BBGGRR

    /** An EMF written record by record, little-endian. */
    static class Emf {
        /**
         * Every builder method appends to this one stream and returns this, so calls chain in
         * drawing order.
         */
        final ByteArrayOutputStream out = new ByteArrayOutputStream();

        /**
         * Header record type 1 always comes first; its body starts with the bounds 0,0,w,h, and
         * new Emf(100, 80) decodes to a 100-pixel-wide bitmap.
         */
        Emf(int w, int h) {
            rec(1, le(0, 0, w, h, 0, 0, w * 26, h * 26, 0x464D4520, 0x10000, 0, 0), new byte[]{8, 0, 0, 0},
                    le(0, 0, 0, w, h, w / 4, h / 4, 0, 0, 0, w * 250, h * 250));
        }

        /**
         * The size field counts the 8-byte type and size prefix plus the body. For example,
         * rec(37, le(1)) writes 37, then 12, then 1, which is twelve bytes, and an empty body as
         * in rec(59) gives a bare 8-byte record.
         */
        Emf rec(int type, byte[]... body) {
            byte[] b = cat(body);
            write(le(type, 8 + b.length));
            write(b);
            return this;
        }

        /**
         * Creates the brush in a handle slot and selects it with record 37, so later fills use it;
         * FRAMERGN and FILLRGN name the slot directly.
         */
        Emf brush(int slot, int color) { return rec(39, le(slot, 0, color, 0)).rec(37, le(slot)); }

        /**
         * The same create-then-select pair for a pen, which replaces the current pen for later
         * lines and outlines.
         */
        Emf pen(int slot, int width, int color) { return rec(38, le(slot, 0, width, 0, color)).rec(37, le(slot)); }

        void write(byte[] b) { out.write(b, 0, b.length); }

        /**
         * Appends a 20-byte end record each time it is called, so call it only once per builder.
         */
        byte[] bytes() { return rec(14, le(0, 16, 20)).out.toByteArray(); }
    }

    /**
     * Each int becomes four little-endian bytes: le(1, 258) gives 01 00 00 00 02 01 00 00.
     */
    static byte[] le(int... v) {
        ByteBuffer b = ByteBuffer.allocate(v.length * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (int i : v) b.putInt(i);
        return b.array();
    }

    /**
     * Used for the XFORM matrices and the text scale factors.
     */
    static byte[] lef(float... v) {
        ByteBuffer b = ByteBuffer.allocate(v.length * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (float f : v) b.putFloat(f);
        return b.array();
    }

    /**
     * Keeps the low 16 bits of each value, so 0xFF00 is written as 00 FF; used for 16-bit point
     * lists and TRIVERTEX colour channels.
     */
    static byte[] shorts(int... v) {
        ByteBuffer b = ByteBuffer.allocate(v.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i : v) b.putShort((short) i);
        return b.array();
    }

    /** RGNDATA with one rectangle. */
    static byte[] region(int l, int t, int r, int b) {
        // A 32-byte header for one 16-byte rectangle, with a bounding box equal to that rectangle,
        // gives 48 bytes; 48 is the region size the region records pass.
        return le(32, 1, 1, 16, l, t, r, b, l, t, r, b);
    }

    static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (byte[] p : parts) o.write(p, 0, p.length);
        return o.toByteArray();
    }

    static byte[] utf16(String s, int size) {
        // Pads with zeros or truncates to exactly size bytes, so "Arial" (10 bytes) fills a
        // 64-byte face-name field and "Hi" gives 4 bytes.
        return Arrays.copyOf(s.getBytes(StandardCharsets.UTF_16LE), size);
    }

    /** BITMAPINFOHEADER and bottom-up 24-bit rows of one colour (width a multiple of 4). */
    static byte[] dib24(int w, int h, int color) {
        // Rows need no padding only when w * 3 is a multiple of 4; dib24(4, 4, c) yields 48 pixel
        // bytes.
        byte[] bits = new byte[w * h * 3];
        for (int i = 0; i < bits.length; i += 3) {
            // DIB pixels are stored blue, green, red, so GREEN writes 00 FF 00 and RED writes 00
            // 00 FF.
            bits[i] = (byte) (color >> 16); bits[i + 1] = (byte) (color >> 8); bits[i + 2] = (byte) color;
        }
        // The 12 + 4 + 24 bytes before the pixels form the 40-byte header, which is why records
        // give the pixel size as dib.length - 40.
        return cat(le(40, w, h), new byte[]{1, 0, 24, 0}, le(0, bits.length, 0, 0, 0, 0), bits);
    }

    static Bitmap decode(byte[] emf) {
        return new EmfDecoder(0).decode(new ByteArrayInputStream(emf));
    }

    static void assertColor(Bitmap bm, int x, int y, int color) {
        // Comparing hex strings makes a failure readable. For example, BLUE becomes Color.rgb(0,
        // 0, 255), which is ff0000ff, and 0 expects opaque black, ff000000.
        assertEquals("pixel " + x + "," + y, Integer.toHexString(Color.rgb(color & 255, (color >> 8) & 255, color >> 16)),
                Integer.toHexString(bm.getPixel(x, y)));
    }

    /**
     * Scans the half-open box from l to r and t to b; the white background has red 255, so any red
     * channel under 100 counts as ink.
     */
    static boolean anyDark(Bitmap bm, int l, int t, int r, int b) {
        for (int y = t; y < b; y++)
            for (int x = l; x < r; x++)
                if (Color.red(bm.getPixel(x, y)) < 100) return true;
        return false;
    }

    /** A rectangle, a line, text and a small DIB, as a user would draw them. */
    @Test
    public void drawsRectangleLineTextAndDib() throws Exception {
        byte[] dib = dib24(4, 4, GREEN);
        // Record 81 places the 4x4 DIB at 60,5, scaled to 20x20 by its last two ints. The bitmap
        // info sits at 80, the prefix plus 18 ints, and the pixels at 120. In the text record, the
        // string offset 76 is 8 + 20 + 8 plus 40 fixed bytes, and the two spacing values follow at
        // 80.
        Bitmap bm = decode(new Emf(100, 80)
                .brush(1, RED).rec(43, le(10, 10, 40, 30))
                .pen(2, 3, BLUE).rec(27, le(5, 60)).rec(54, le(95, 60))
                .rec(82, le(3, -16, 0, 0, 0, 400), new byte[8], utf16("Arial", 64)).rec(37, le(3))
                .rec(24, le(0))
                .rec(84, le(0, 0, 0, 0, 1), lef(1, 1), le(50, 35, 2, 76, 4, 48, 33, 80, 56, 80), utf16("Hi", 4), le(9, 9))
                .rec(81, le(0, 0, 0, 0, 60, 5, 0, 0, 4, 4, 80, 40, 120, dib.length - 40, 0, 0xCC0020, 20, 20), dib)
                .bytes());
        assertNotNull(bm);
        // Leaves a PNG in target-emf under the working directory so the drawing can be inspected.
        new File("target-emf").mkdirs();
        try (FileOutputStream f = new FileOutputStream("target-emf/emf-user.png")) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        assertEquals(100, bm.getWidth());
        // The samples fall inside the rectangle 10..40 x 10..30, on the 3-wide line at y 60,
        // inside the stretched DIB at 60..80 x 5..25, and on an untouched corner.
        assertColor(bm, 25, 20, RED);
        assertColor(bm, 50, 60, BLUE);
        assertColor(bm, 70, 15, GREEN);
        assertColor(bm, 95, 5, 0xFFFFFF);
        assertTrue("text", anyDark(bm, 50, 35, 75, 55));
    }

    /** STRETCHDIBITS with NOTSRCCOPY draws the source inverted: green becomes magenta. */
    @Test
    public void notSrcCopyInvertsTheSource() {
        byte[] dib = dib24(8, 8, GREEN);
        // The 8x8 DIB lands unscaled at 60,5, so 64,9 is inside it.
        Bitmap bm = decode(new Emf(100, 80).rec(81, le(0, 0, 0, 0, 60, 5, 0, 0, 8, 8, 80, 40, 120, dib.length - 40, 0,
                0x330008, 8, 8), dib).bytes());
        assertColor(bm, 64, 9, 0xFF00FF);
    }

    /** FRAMERGN: the brush frames the region on all four sides. */
    @Test
    public void framesARegion() {
        // The record carries bounds, the region size 48, brush slot 1 and a frame 3 wide and 3
        // high, followed by the region 20..60 x 20..50.
        Bitmap bm = decode(new Emf(100, 80).brush(1, RED)
                .rec(72, le(17, 17, 63, 53, 48, 1, 3, 3), region(20, 20, 60, 50)).bytes());
        // The first four points lie next to each edge, within the 3-pixel frame; 40,35 stays white
        // because the region is framed, not filled.
        assertColor(bm, 18, 35, RED);
        assertColor(bm, 61, 35, RED);
        assertColor(bm, 40, 18, RED);
        assertColor(bm, 40, 51, RED);
        assertColor(bm, 40, 35, 0xFFFFFF);
    }

    /** Paths (fill and stroke), a polyline, an ellipse, a polygon, a pie and an arc. */
    @Test
    public void drawsPathsPolygonsEllipsesAndArcs() {
        // A closed square path at 5..35 is filled blue, and an open path along y 45 is stroked
        // with the red pen. Record 87 draws the open L from 5,60 to 35,60 to 35,75, from bounds, a
        // count of 3 and 16-bit points.
        Bitmap bm = decode(new Emf(130, 80).rec(20, le(13)).brush(1, BLUE)
                .rec(59).rec(27, le(5, 5)).rec(54, le(35, 5)).rec(54, le(35, 35)).rec(54, le(5, 35)).rec(61).rec(60)
                .rec(62, le(5, 5, 35, 35))
                .pen(2, 3, RED).rec(59).rec(27, le(5, 45)).rec(54, le(35, 45)).rec(60).rec(64, le(3, 43, 37, 47))
                .rec(87, le(3, 58, 37, 77, 3), shorts(5, 60, 35, 60, 35, 75))
                .brush(3, GREEN).rec(42, le(45, 5, 95, 35))
                .rec(86, le(45, 45, 95, 75, 3), shorts(45, 45, 95, 45, 70, 75))
                .rec(47, le(100, 5, 128, 35, 128, 20, 100, 20))
                .rec(45, le(100, 45, 128, 75, 128, 60, 100, 60))
                .bytes());
        assertColor(bm, 20, 20, BLUE);
        assertColor(bm, 20, 45, RED);
        assertColor(bm, 20, 60, RED);
        assertColor(bm, 35, 70, RED);
        // The point 20,70 lies inside the polyline's corner but stays white, since a polyline is
        // never filled.
        assertColor(bm, 20, 70, 0xFFFFFF);
        assertColor(bm, 70, 20, GREEN);
        // The point 47,7 is a corner of the ellipse's box outside the curve, and 70,55 is inside
        // the triangle 45,45 95,45 70,75.
        assertColor(bm, 47, 7, 0xFFFFFF);
        assertColor(bm, 70, 55, GREEN);
        // The pie runs counterclockwise from 128,20 to 100,20, which is the upper half when y
        // grows downward. The arc with the same kind of ends outlines only the top, so 114,45 is
        // red and the points below it stay white.
        assertColor(bm, 114, 12, GREEN);
        assertColor(bm, 114, 28, 0xFFFFFF);
        assertColor(bm, 114, 45, RED);
        assertColor(bm, 114, 55, 0xFFFFFF);
        assertColor(bm, 114, 74, 0xFFFFFF);
    }

    /** GRADIENTFILL with one rectangle away from the origin fills that rectangle. */
    @Test
    public void fillsARectangleGradient() {
        // The body holds bounds, 2 vertices, 1 rectangle and mode 0, then each vertex as x, y and
        // four 16-bit channels, then the rectangle's vertex indices 0 and 1.
        Bitmap bm = decode(new Emf(100, 80).rec(118, le(50, 20, 90, 60, 2, 1, 0, 50, 20), shorts(0xFF00, 0, 0, 0),
                le(90, 60), shorts(0, 0, 0xFF00, 0), le(0, 1)).bytes());
        assertTrue("gradient", bm.getPixel(70, 40) != Color.WHITE);
        // The point 45,40 lies left of the filled box, which starts at x 50.
        assertColor(bm, 45, 40, 0xFFFFFF);
    }

    /** Clip rectangles (intersect, exclude, undone by RESTOREDC), a world transform, BITBLT (DIB, PATCOPY), pens. */
    @Test
    public void clipsTransformsAndBlits() throws Exception {
        byte[] dib = dib24(8, 8, GREEN);
        // Each SAVEDC and RESTOREDC -1 pair confines one clip. The intersect clip limits the wide
        // rectangle to 0..50 x 0..40, and the exclude clip cuts 10..20 x 50..60 out of the next
        // rectangle. Record 35 shifts the next rectangle by 50,40, and record 36 with mode 1 sets
        // the transform back to identity.
        Bitmap bm = decode(new Emf(130, 80).brush(1, RED)
                .rec(33).rec(30, le(0, 0, 50, 40)).rec(43, le(-5, -5, 120, 38)).rec(34, le(-1))
                .rec(43, le(60, 5, 90, 35))
                .rec(33).rec(29, le(10, 50, 20, 60)).rec(43, le(0, 45, 40, 75)).rec(34, le(-1))
                .rec(35, lef(1, 0, 0, 1, 50, 40)).rec(43, le(0, 5, 20, 25)).rec(36, lef(1, 0, 0, 1, 0, 0), le(1))
                .rec(76, le(0, 0, 0, 0, 100, 50, 8, 8, 0xCC0020, 0, 0), lef(1, 0, 0, 1, 0, 0),
                        le(0, 0, 100, 40, 140, dib.length - 40), dib)
                .rec(76, le(112, 45, 127, 57, 112, 45, 16, 13, 0xF00021, 0, 0), lef(1, 0, 0, 1, 0, 0), le(0, 0, 0, 0, 0, 0))
                .rec(37, le(0x80000008)).rec(43, le(110, 5, 120, 15))
                .rec(95, le(2, 0, 0, 0, 0, 0x10000, 5, 0, BLUE, 0, 0)).rec(37, le(2)).rec(27, le(60, 75)).rec(54, le(120, 75))
                .bytes());
        assertColor(bm, 25, 20, RED);
        // The point 55,20 lies between the restored clip and the 60..90 rectangle, 15,55 in the
        // excluded hole, and 60,55 in the shifted rectangle 50..70 x 45..65.
        assertColor(bm, 55, 20, 0xFFFFFF);
        assertColor(bm, 75, 20, RED);
        assertColor(bm, 15, 55, 0xFFFFFF);
        assertColor(bm, 30, 55, RED);
        assertColor(bm, 60, 55, RED);
        assertColor(bm, 60, 42, 0xFFFFFF);
        assertColor(bm, 104, 54, GREEN);
        assertColor(bm, 120, 50, RED); // PATCOPY with the brush
        assertColor(bm, 115, 10, RED);
        assertColor(bm, 110, 10, RED); // null pen: no outline
        assertColor(bm, 90, 73, BLUE); // geometric pen 5 wide
        assertColor(bm, 90, 76, BLUE);

        Bitmap two = decode(new Emf(100, 80).brush(1, RED).rec(33).rec(30, le(0, 0, 50, 40)).rec(33).rec(30, le(0, 0, 20, 20))
                .rec(34, le(-2)).rec(43, le(-5, -5, 105, 85)).bytes()); // RESTOREDC -2 undoes both clips
        // The point 30,30 lies outside the inner 20x20 clip and 70,60 outside both clips.
        assertColor(two, 30, 30, RED);
        assertColor(two, 70, 60, RED);
    }

    /** MASKBLT (SRCCOPY, no mask) of an 8-bit DIB. */
    @Test
    public void drawsAMaskBlt() {
        // An 8x8, 8-bit DIB with one palette colour and 64 zero index bytes, so every pixel is
        // palette entry 0, green; its bitmap info is 40 + 4 = 44 bytes.
        byte[] dib = cat(le(40, 8, 8), new byte[]{1, 0, 8, 0}, le(0, 64, 0, 0, 1, 0), le(0x00FF00), new byte[64]);
        // Seven zero mask fields follow the first 100 bytes, so the bitmap info starts at 128 and
        // the pixels at 128 + 44 = 172.
        Bitmap bm = decode(new Emf(100, 80).rec(78, le(0, 0, 8, 8, 0, 0, 8, 8, 0xCC0020, 0, 0), lef(1, 0, 0, 1, 0, 0),
                le(0, 0, 128, 44, 172, 64, 0, 0, 0, 0, 0, 0, 0), dib).bytes());
        assertColor(bm, 4, 4, GREEN);
        assertColor(bm, 10, 4, 0xFFFFFF);
    }

    /** A hatched brush, then drawing after a DSTINVERT blit and after SETROP2 R2_NOT, R2_COPYPEN. */
    @Test
    public void hatchesAndRasterOpsLeaveLaterDrawingPlain() {
        // Brush style 2 gives the hatched brush. The 20x20 inverting blit at 50,0 has no source,
        // and the lines at y 30, 40 and 50 come before SETROP2 6, between the two SETROP2 records,
        // and after SETROP2 13.
        Bitmap bm = decode(new Emf(100, 80).rec(39, le(1, 2, GREEN, 0)).rec(37, le(1)).rec(43, le(0, 0, 40, 40))
                .pen(2, 3, BLUE)
                .rec(76, le(0, 0, 0, 0, 50, 0, 20, 20, 0x550009, 0, 0), lef(1, 0, 0, 1, 0, 0), le(0, 0, 0, 0, 0, 0))
                .rec(27, le(50, 30)).rec(54, le(95, 30))
                .rec(20, le(6)).rec(27, le(50, 40)).rec(54, le(95, 40)).rec(20, le(13)).rec(27, le(50, 50)).rec(54, le(95, 50))
                .brush(3, RED).rec(43, le(10, 60, 40, 75)).bytes());
        // The point 10,11 carries hatch ink, while 20,20 between the hatch lines keeps the
        // background.
        assertTrue("hatch", bm.getPixel(10, 11) != Color.WHITE);
        assertColor(bm, 20, 20, 0xFFFFFF);
        // The blue lines before and after the inverting section, and the plain red rectangle, show
        // that no raster op carries over.
        assertColor(bm, 70, 30, BLUE);
        assertColor(bm, 70, 50, BLUE);
        assertColor(bm, 25, 70, RED);
    }

    /** SETDIBITSTODEVICE away from the origin, and a 4-bit RLE bitmap with odd encoded and absolute runs. */
    @Test
    public void drawsDeviceAndRunLengthBitmaps() {
        byte[] dib = dib24(4, 4, GREEN);
        // palette white, black: encoded 3 (B W B), absolute 3 (W B W), encoded 2 (B B), end
        byte[] rle4 = cat(le(40, 8, 1), new byte[]{1, 0, 4, 0}, le(2, 10, 0, 0, 2, 0), le(0xFFFFFF, 0),
                new byte[]{3, 0x10, 0, 3, 0x01, 0x00, 2, 0x11, 0, 1});
        // Record 80 places the 4x4 DIB at 60,5 with 4 scan lines from 0; its bitmap info offset 76
        // is 8 + 17 ints. The 8x1 RLE bitmap is then stretched to 80x10 at 10,60, so each source
        // pixel becomes 10 pixels wide.
        Bitmap bm = decode(new Emf(100, 80)
                .rec(80, le(0, 0, 0, 0, 60, 5, 0, 0, 4, 4, 76, 40, 116, dib.length - 40, 0, 0, 4), dib)
                .rec(81, le(0, 0, 0, 0, 10, 60, 0, 0, 8, 1, 80, 48, 128, 10, 0, 0xCC0020, 80, 10), rle4).bytes());
        assertColor(bm, 62, 7, GREEN);
        // The point 66,7 is right of the 4-pixel destination 60..64.
        assertColor(bm, 66, 7, 0xFFFFFF);
        int[] row = {0, 0xFFFFFF, 0, 0xFFFFFF, 0, 0xFFFFFF, 0, 0};
        // Sampling at 15 + 10i hits the middle of each 10-pixel block.
        for (int i = 0; i < row.length; i++) assertColor(bm, 15 + 10 * i, 65, row[i]);
    }

    /** Truncated, damaged or foreign data ends the decoding: what was drawn, or null. */
    @Test
    public void damagedInputEndsDecoding() throws Exception {
        // An 8x8 RLE4 image holding only one encoded run of 8 pixels of index 1, with no end code.
        byte[] rle4 = cat(le(40, 8, 8), new byte[]{1, 0, 4, 0}, le(2, 2, 0, 0, 2, 0), le(0xFFFFFF, 0), new byte[]{8, 0x11});
        byte[] emf = new Emf(100, 80).brush(1, RED).rec(43, le(10, 10, 40, 30))
                .rec(81, le(0, 0, 0, 0, 60, 5, 0, 0, 8, 8, 80, 48, 128, 2, 0, 0xCC0020, 8, 8), rle4)
                .rec(43, le(50, 50, 90, 70)).bytes();
        // The decode runs on a daemon thread behind a FutureTask, so a decoder that never returns
        // fails after 20 seconds instead of hanging the run.
        FutureTask<Bitmap> task = new FutureTask<>(() -> decode(emf));
        Thread t = new Thread(task);
        t.setDaemon(true);
        t.start();
        Bitmap bm = task.get(20, TimeUnit.SECONDS); // a truncated RLE bitmap once looped for ever
        // The last rectangle is red, so decoding continued after the short bitmap. Rows are
        // bottom-up, so the one decoded row fills the bottom of the destination 5..13 and makes
        // 61,12 black, while 61,6 stays white.
        assertColor(bm, 70, 60, RED);
        assertColor(bm, 61, 12, 0);
        assertColor(bm, 61, 6, 0xFFFFFF);

        // Cutting 40 bytes removes the 20-byte end record and 20 of the last rectangle's 24 bytes,
        // so only the first rectangle is drawn.
        Bitmap cut = decode(Arrays.copyOf(emf, emf.length - 40));
        assertColor(cut, 25, 20, RED);
        assertColor(cut, 70, 60, 0xFFFFFF);

        // A record holding 0x7FFFFFF0, close to Integer.MAX_VALUE, still yields a bitmap; nothing
        // is drawn, so 25,20 is background.
        assertColor(decode(new Emf(100, 80).rec(70, le(0x7FFFFFF0)).brush(1, RED).bytes()), 25, 20, 0xFFFFFF);
        assertNull(decode(new byte[0]));
        assertNull(decode("GIF89a not a metafile at all".getBytes(StandardCharsets.US_ASCII)));
    }

    /** Logical units mapped from the window to the viewport, in the picture's own size. */
    @Test
    public void mapsWindowToViewport() {
        // Map mode 8 with window extents of 1000x800 and viewport extents of 100x80 divides
        // logical units by 10. So 100..400 x 100..300 becomes 10..40 x 10..30, and 600..900
        // becomes 60..90.
        Bitmap bm = decode(new Emf(100, 80).rec(17, le(8)).rec(9, le(1000, 800)).rec(11, le(100, 80))
                .brush(1, RED).rec(43, le(100, 100, 400, 300)).rec(9, le(1000, 800)).rec(43, le(600, 100, 900, 300))
                .bytes());
        // The mapping changes coordinates, not the output size.
        assertEquals(100, bm.getWidth());
        assertColor(bm, 25, 20, RED);
        assertColor(bm, 75, 20, RED);
        assertColor(bm, 50, 20, 0xFFFFFF);
        assertColor(bm, 25, 40, 0xFFFFFF);

        // MM_LOMETRIC at 72 dpi: 127 tenths of a millimetre are 36 px
        Bitmap metric = decode(new Emf(100, 80).brush(1, RED).rec(17, le(2)).rec(43, le(0, -127, 127, 127)).bytes());
        // In this mode y grows upward, so logical y -127 maps 36 pixels down and 127 maps above
        // the top. The red square covers 0..36 x 0..36.
        assertColor(metric, 30, 30, RED);
        assertColor(metric, 40, 10, 0xFFFFFF);
        assertColor(metric, 10, 40, 0xFFFFFF);
    }

    /** POLYDRAW16: a line-to that also closes the figure, outside and inside a path. */
    @Test
    public void closesPolyDrawFigures() {
        // Each record 92 holds bounds, a count of 3, three 16-bit points, and three type bytes
        // padded to four. The third type also closes the figure back to the first point. The
        // second copy sits between path brackets and is drawn by STROKEPATH.
        Bitmap bm = decode(new Emf(100, 80)
                .rec(92, le(0, 0, 0, 0, 3), shorts(10, 10, 60, 10, 10, 60), new byte[]{6, 2, 3, 0})
                .rec(59).rec(92, le(0, 0, 0, 0, 3), shorts(70, 10, 95, 10, 70, 60), new byte[]{6, 2, 3, 0}).rec(60)
                .rec(64, le(0, 0, 100, 80)).bytes());
        // The points 10,35 and 70,35 lie only on the closing sides, from 10,60 to 10,10 and from
        // 70,60 to 70,10.
        assertTrue("closing line", bm.getPixel(10, 35) != Color.WHITE);
        assertTrue("closing line in a path", bm.getPixel(70, 35) != Color.WHITE);
    }

    /** A clip region, a clip path and a filled region. */
    @Test
    public void clipsToRegionsAndPaths() {
        // Record 75 clips the first covering rectangle to the region 0..50 x 0..40. Record 67 with
        // mode 5 clips to the ellipse path in 50..100 x 40..80, and record 71 fills the region
        // 5..20 x 45..75 with brush slot 1.
        Bitmap bm = decode(new Emf(100, 80).brush(1, RED)
                .rec(33).rec(75, le(48, 1), region(0, 0, 50, 40)).rec(43, le(-5, -5, 105, 85)).rec(34, le(-1))
                .rec(33).rec(59).rec(42, le(50, 40, 100, 80)).rec(60).rec(67, le(5)).rec(43, le(0, 40, 100, 80)).rec(34, le(-1))
                .rec(71, le(5, 45, 20, 75, 48, 1), region(5, 45, 20, 75))
                .bytes());
        assertColor(bm, 25, 20, RED);
        assertColor(bm, 75, 20, 0xFFFFFF);
        assertColor(bm, 75, 60, RED);
        // The point 52,42 is inside the ellipse's box but outside the curve, and 30,60 lies
        // between the filled region and the ellipse.
        assertColor(bm, 52, 42, 0xFFFFFF);
        assertColor(bm, 12, 60, RED);
        assertColor(bm, 30, 60, 0xFFFFFF);
    }
}
