package com.galtebex.decoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** WMF files built here record by record, decoded through WmfDecoder, checked by their pixels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WmfDecoderTest {
    static final int RED = 0x0000FF, GREEN = 0x00FF00, BLUE = 0xFF0000, BLACK = 0; // COLORREF 0x00BBGGRR

    /** Little-endian WMF writer: rec(function, params...) with Integer = one WORD, byte[] = raw bytes. */
    static class Wmf {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Wmf placeable(int l, int t, int r, int b) {
            dword(0x9AC6CDD7); word(0); word(l); word(t); word(r); word(b); word(1440); dword(0); word(0);
            return this;
        }

        Wmf header(int objects) {
            word(1); word(9); word(0x300); dword(0); word(objects); dword(0); word(0);
            return this;
        }

        Wmf rec(int function, Object... params) {
            ByteArrayOutputStream p = new ByteArrayOutputStream();
            for (Object o : params) {
                if (o instanceof Integer) { int v = (Integer) o; p.write(v); p.write(v >> 8); }
                else p.write((byte[]) o, 0, ((byte[]) o).length);
            }
            if (p.size() % 2 != 0) p.write(0);
            dword(3 + p.size() / 2); word(function); out.write(p.toByteArray(), 0, p.size());
            return this;
        }

        Wmf pen(int style, int width, int color) { return rec(0x02FA, style, width, 0, color & 0xffff, color >>> 16); }
        Wmf brush(int style, int color) { return rec(0x02FC, style, color & 0xffff, color >>> 16, 0); }
        Wmf select(int i) { return rec(0x012D, i); }
        Wmf box(int function, int l, int t, int r, int b) { return rec(function, b, r, t, l); }

        void word(int v) { out.write(v); out.write(v >> 8); }
        void dword(int v) { word(v); word(v >>> 16); }
        byte[] bytes() { return rec(0).out.toByteArray(); }
    }

    static Bitmap decode(byte[] wmf) {
        return new WmfDecoder(0).decode(new ByteArrayInputStream(wmf));
    }

    static byte[] font(int height, String face) {
        byte[] f = new byte[18 + 32];
        f[0] = (byte) height; f[1] = (byte) (height >> 8);
        f[8] = (byte) 144; f[9] = 1; // weight 400
        byte[] name = face.getBytes();
        System.arraycopy(name, 0, f, 18, name.length);
        return f;
    }

    /** Whether some pixel of the box is near the colour. */
    static boolean has(Bitmap bm, int x0, int y0, int x1, int y1, int argb) {
        for (int y = y0; y <= y1; y++)
            for (int x = x0; x <= x1; x++) {
                int c = bm.getPixel(x, y);
                if (Math.abs(Color.red(c) - Color.red(argb)) < 60 && Math.abs(Color.green(c) - Color.green(argb)) < 60
                        && Math.abs(Color.blue(c) - Color.blue(argb)) < 60) return true;
            }
        return false;
    }

    /** A DIB: BITMAPINFOHEADER, then palette and bits. */
    static byte[] dib(int width, int height, int bits, int compression, int colors, byte[] tail) {
        int[] head = {40, width, height, 1 | (bits << 16), compression, 0, 0, 0, colors, 0};
        byte[] dib = new byte[40 + tail.length];
        for (int i = 0; i < head.length; i++)
            for (int k = 0; k < 4; k++) dib[i * 4 + k] = (byte) (head[i] >> (8 * k));
        System.arraycopy(tail, 0, dib, 40, tail.length);
        return dib;
    }

    /** What a new user draws: a filled, outlined rectangle, a line and text. */
    static byte[] userPicture() {
        return new Wmf().placeable(0, 0, 200, 100).header(3)
                .rec(0x0102, 1) // SETBKMODE transparent
                .pen(0, 3, RED).brush(0, BLUE).select(0).select(1)
                .box(0x041B, 10, 10, 90, 60) // RECTANGLE
                .rec(0x0214, 80, 10).rec(0x0213, 80, 190) // MOVETO, LINETO (y, x)
                .rec(0x0209, BLACK & 0xffff, 0) // SETTEXTCOLOR
                .rec(0x02FB, font(-20, "SansSerif")).select(2)
                .rec(0x0521, 3, "WMF\0".getBytes(), 10, 110) // TEXTOUT at (110, 10), top-aligned
                .bytes();
    }

    @Test
    public void userPictureShowsRectangleLineAndText() {
        Bitmap bm = decode(userPicture());
        assertNotNull(bm);
        assertEquals(200, bm.getWidth());
        assertEquals(100, bm.getHeight());
        assertEquals(Color.BLUE, bm.getPixel(50, 35)); // brush fill
        assertEquals(Color.RED, bm.getPixel(10, 35)); // pen outline
        assertEquals(Color.WHITE, bm.getPixel(5, 5));
        assertEquals(Color.RED, bm.getPixel(100, 80)); // the line
        assertTrue(has(bm, 110, 10, 160, 32, Color.BLACK)); // text below its top reference point
        assertFalse(has(bm, 110, 0, 160, 8, Color.BLACK));
    }

    /** Window origin/extent scaled to the 320 px cap, objects by index, open polylines, lines, arc direction. */
    @Test
    public void mapsWindowAndSelectsObjectsByIndex() {
        byte[] wmf = new Wmf().header(2)
                .rec(0x020B, 1000, 1000).rec(0x020C, 800, 800) // SETWINDOWORG, SETWINDOWEXT: 800 -> 320 px
                .pen(0, 0, RED).pen(0, 25, GREEN) // slots 0 and 1
                .rec(0x01F0, 0) // DELETEOBJECT 0
                .pen(0, 10, BLUE).select(0) // takes slot 0
                .rec(0x0325, 3, 1100, 1100, 1700, 1100, 1700, 1700) // POLYLINE -> (40,40) (280,40) (280,280)
                .rec(0x0214, 1600, 1100).rec(0x0213, 1600, 1500) // MOVETO, LINETO -> (40,240) (200,240)
                .select(1)
                .rec(0x0817, 1100, 1200, 1200, 1300, 1300, 1300, 1100, 1100) // ARC from 0 to 90 degrees
                .bytes();
        Bitmap bm = decode(wmf);
        assertEquals(320, bm.getWidth());
        assertTrue(has(bm, 150, 39, 170, 41, Color.BLUE));
        assertTrue(has(bm, 279, 150, 281, 170, Color.BLUE));
        assertFalse(has(bm, 150, 150, 170, 170, Color.BLUE)); // not closed
        assertTrue(has(bm, 100, 239, 100, 241, Color.BLUE));
        assertTrue(has(bm, 105, 49, 111, 55, Color.GREEN)); // upper right quarter of the circle at (80,80)
        assertFalse(has(bm, 100, 100, 115, 115, Color.GREEN));
        assertFalse(has(bm, 0, 0, 319, 319, Color.RED)); // the deleted pen is gone
    }

    /** A clip that SaveDC/RestoreDC undo, a PATBLT brush fill, 24-bit and RLE4 DIBs stretched into place. */
    @Test
    public void clipsAndDrawsBitmaps() {
        byte[] rgb = dib(2, 2, 24, 0, 0, new byte[] {(byte) 255, 0, 0, 0, (byte) 255, 0, 0, 0, // bottom: blue, green
                0, 0, (byte) 255, 0, (byte) 255, (byte) 255, 0, 0}); // top: red, yellow
        // RLE4, palette red, blue: an absolute run of 3 (red blue red), then an encoded run of 1 (blue)
        byte[] rle = dib(4, 1, 4, 2, 2, new byte[] {0, 0, (byte) 255, 0, (byte) 255, 0, 0, 0,
                0, 3, 0x01, 0x00, 1, 0x11, 0, 1});
        byte[] wmf = new Wmf().placeable(0, 0, 100, 100).header(1)
                .rec(0x001E) // SAVEDC
                .box(0x0416, 0, 0, 50, 50).box(0x0415, 0, 0, 10, 10) // INTERSECTCLIPRECT, EXCLUDECLIPRECT
                .brush(0, RED).select(0).box(0x041B, 0, 0, 100, 100)
                .rec(0x0127, -1) // RESTOREDC
                .select(0).rec(0x061D, 0x0021, 0x00F0, 10, 10, 85, 0) // PATBLT PATCOPY with the red brush
                .rec(0x0F43, 0x0020, 0x00CC, 0, 2, 2, 0, 0, 20, 20, 60, 60, rgb) // STRETCHDIB, SRCCOPY
                .rec(0x0B41, 0x0020, 0x00CC, 1, 4, 0, 0, 10, 40, 85, 50, rle) // DIBSTRETCHBLT to 50..90, 85..95
                .bytes();
        Bitmap bm = decode(wmf);
        assertEquals(Color.RED, bm.getPixel(25, 25));
        assertEquals(Color.WHITE, bm.getPixel(55, 30)); // clipped away
        assertEquals(Color.WHITE, bm.getPixel(5, 5));
        assertEquals(Color.RED, bm.getPixel(5, 90));
        assertTrue(has(bm, 65, 65, 65, 65, Color.RED));
        assertTrue(has(bm, 76, 65, 76, 65, Color.YELLOW));
        assertTrue(has(bm, 65, 76, 65, 76, Color.BLUE));
        assertTrue(has(bm, 76, 76, 76, 76, Color.GREEN)); // drawn after the clip was restored
        assertTrue(has(bm, 65, 90, 65, 90, Color.BLUE));
        assertTrue(has(bm, 75, 90, 75, 90, Color.RED));
        assertTrue(has(bm, 86, 90, 86, 90, Color.BLUE));
    }

    /** STRETCHDIB with NOTSRCCOPY draws the source inverted: red becomes cyan. */
    @Test
    public void notSrcCopyInvertsTheSource() {
        byte[] red = dib(1, 1, 24, 0, 0, new byte[] {0, 0, (byte) 255, 0});
        Bitmap bm = decode(new Wmf().placeable(0, 0, 100, 100).header(0)
                .rec(0x0F43, 0x0008, 0x0033, 0, 1, 1, 0, 0, 20, 20, 60, 60, red).bytes());
        assertEquals(Color.CYAN, bm.getPixel(70, 70));
    }

    /** EXTTEXTOUT clipped to its rectangle leaves the later drawing unclipped. */
    @Test
    public void clippedTextLeavesLaterDrawingUnclipped() {
        Bitmap bm = decode(new Wmf().placeable(0, 0, 100, 100).header(2)
                .rec(0x02FB, font(-12, "SansSerif")).select(0)
                .rec(0x0A32, 20, 10, 2, 4, 10, 10, 40, 30, "Hi".getBytes()) // ETO_CLIPPED to 10,10..40,30
                .brush(0, RED).select(1).box(0x041B, 50, 50, 90, 90)
                .bytes());
        assertEquals(Color.RED, bm.getPixel(70, 70));
    }

    /** Truncated and damaged input ends the decode: what was read is drawn, or null. */
    @Test
    public void damagedInputEndsTheDecode() {
        byte[] whole = userPicture();
        Bitmap cut = decode(Arrays.copyOf(whole, whole.length - 35)); // ends inside the font record
        assertEquals(Color.BLUE, cut.getPixel(50, 35));

        assertNull(decode("not a metafile at all".getBytes()));
        assertNull(decode(new byte[0]));

        byte[] zeroSize = new Wmf().placeable(0, 0, 10, 10).header(0).rec(0x041B, 5, 5, 0, 0).bytes();
        zeroSize[22 + 18] = 0; // first record's size: 0 words
        assertEquals(Color.WHITE, decode(zeroSize).getPixel(2, 2));

        // a zero window extent cannot make a bitmap: the replay stops there
        assertNull(decode(new Wmf().header(0).rec(0x020C, 0, 0).box(0x041B, 0, 0, 5, 5).bytes()));
    }
}
