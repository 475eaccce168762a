/*
 * Reads a WMF byte stream through DataReader and turns the records into drawing ops, which it
 * hands to loader.addWorker in file order. run calls readHeader and then readRecords, which frames
 * each record by its word size and passes the function number to readRecord. readRecord reads the
 * parameters and builds the op, using helpers for bitmaps, fonts, strings, points and colours. The
 * byte countdown in DataReader.length tells readRecords how much readRecord consumed, so unread
 * parameters are skipped. The charset field is shared state: each font record sets it, and later
 * text is decoded with it.
 */
package com.galtebex.decoder.render;

import android.os.ConditionVariable;

import com.example.drawing.PolygonShape;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Parses a WMF stream (with or without a placeable header) into DrawOps that it hands to the
 * PageLoader. The constructor returns once parsing has ended; however it ends (end record, end of
 * stream, damaged data, an error), loading is cleared and the waiting player is notified.
 */
public class LoaderTask implements Runnable {
    /**
     * Compared with the first little-endian int; only a match means a placeable header comes
     * before the standard header.
     */
    private static final int PLACEABLE_KEY = 0x9AC6CDD7;

    PageLoader loader;
    DataReader reader;
    /** Run on a thread of its own (the constructor still waits for it) */
    boolean async;

    /**
     * Closed until run ends; the async constructor blocks on it, and run opens it in its finally
     * block, so the wait ends however parsing ends.
     */
    private ConditionVariable ready = new ConditionVariable(false);

    /** Charset of the text that follows, from the last font created */
    private String charset = "windows-1252";

    public LoaderTask(PageLoader loader, DataReader reader, int tentativeWidth, boolean fitToPage,
            boolean memoryOnly, boolean async) {
        this.loader = loader;
        this.reader = reader;
        this.async = async;
        if (async) {
            new Thread(this).start();
            ready.block();
        } else {
            // Synchronous mode parses on the caller's thread; ready is still opened, but nothing
            // waits on it.
            run();
        }
    }

    @Override
    public void run() {
        try {
            // Short-circuits, so records are read only after a valid header; a stream that is no
            // WMF or a record with a damaged size becomes a warning, while exceptions go to the
            // catch below.
            if (!readHeader() || !readRecords()) {
                loader.appendWarning("metafile incomplete");
            }
        } catch (Throwable e) {
            // damaged data, early end of stream or not enough memory
            loader.appendError(String.valueOf(e));
        } finally {
            // Runs on every path: loading is cleared first, then threads waiting on the loader's
            // monitor are woken (notify needs that monitor held), and last the constructor's wait
            // is released.
            loader.setLoading(false);
            synchronized (loader) {
                loader.notify();
            }
            ready.open();
        }
    }

    /**
     * Reads the optional placeable header and the META_HEADER. Returns false when the stream is no
     * WMF.
     */
    protected boolean readHeader() throws IOException {
        // Little-endian, so the first two words of the stream become the low and high halves of
        // this int; without a placeable header these are already the type and header-size words of
        // the META_HEADER.
        int first = reader.readInt();
        if (first == PLACEABLE_KEY) {
            reader.readWord(); // hmf
            int left = reader.readShort();
            int top = reader.readShort();
            int right = reader.readShort();
            int bottom = reader.readShort();
            reader.skipBytes(8); // inch, reserved, checksum
            // The placeable bounds give the picture size and origin: left 100, right 600, top 0
            // and bottom 400 queue a CreateBitmapOp of 500 by 400 and a TranslateOp of (100, 0),
            // ahead of every record's ops.
            loader.addWorker(new CreateBitmapOp(right - left, bottom - top));
            loader.addWorker(new TranslateOp(left, top));
            // Re-read so that the check below always sees the META_HEADER's first two words.
            first = reader.readInt();
        }
        // type 1 (memory) or 2 (disk), header size 9 words
        if (((first & 0xffff) != 1 && (first & 0xffff) != 2) || (first >>> 16) != 9) {
            return false;
        }
        // The rest of the 9-word header is 2 + 4 + 2 + 4 + 2 bytes after the 4 already read, 18
        // bytes in all; only the object count is used.
        reader.readWord(); // version
        reader.readInt(); // size
        int objects = reader.readWord();
        reader.readInt(); // largest record
        reader.readWord(); // unused
        loader.addWorker(new CountOp(objects));
        // the stock objects a device context starts with: black pen, white brush
        loader.addWorker(new SelectOp(new PenOp(PenOp.STYLE_SOLID, 1, 0xff000000)));
        loader.addWorker(new SelectOp(new BrushOp(BrushOp.STYLE_SOLID, 0xffffffff, 0)));
        return true;
    }

    /**
     * Reads records up to META_EOF (returns true) or to a record whose size is damaged (false).
     * Each record is read from its parameters on and then skipped to its end.
     */
    protected boolean readRecords() throws IOException {
        while (true) {
            // The size counts 16-bit words over the whole record, including this 4-byte size and
            // the 2-byte function; the mask keeps sizes above 2^31 positive in the long.
            long size = reader.readInt() & 0xffffffffL;
            int function = reader.readWord();
            // A zero function (META_EOF) ends parsing before the size is checked, so its size
            // field is never validated.
            if (function == 0) {
                return true;
            }
            // Fewer than 3 words cannot even hold the header just read, so the boundaries of the
            // records after it are unknown.
            if (size < 3) {
                return false;
            }
            // These are the parameter bytes left in this record; for example, size 5 gives 5 * 2 -
            // 6 = 4 bytes, which is two shorts.
            long bytes = size * 2 - 6;
            // DataReader.length counts down by one per byte, so start minus its later value is the
            // number of bytes readRecord consumed, whatever op it built.
            int start = reader.length;
            readRecord(function, size);
            long used = start - reader.length;
            // Reading past the record's end means the size and the contents disagree; parsing
            // stops rather than reading the next record from the wrong offset.
            if (used > bytes) {
                return false;
            }
            // Skips what readRecord left unread, such as unknown records, trailing arrays or
            // padding, so the next size is read at the record boundary; a stream that ends early
            // throws here.
            reader.skipBytes(bytes - used);
        }
    }

    /**
     * Reads one record's parameters and queues the matching op; parameters are stored last-first,
     * so the first value read is usually the last argument, as in SETWINDOWORG, where the first
     * short is passed second.
     */
    protected void readRecord(int function, long size) throws IOException {
        int a, b, c, d;
        switch (function) {
            case 0x001E: // SAVEDC
                loader.addWorker(new SaveDcOp());
                break;
            case 0x0127: // RESTOREDC
                loader.addWorker(new RestoreDcOp(reader.readShort()));
                break;
            case 0x0201: // SETBKCOLOR
                loader.addWorker(new SetBkColorOp(readColor()));
                break;
            case 0x0102: // SETBKMODE
                loader.addWorker(new SetBkModeOp(reader.readWord()));
                break;
            case 0x0104: // SETROP2
                loader.addWorker(new ExtendedCodeOp(reader.readWord()));
                break;
            case 0x0106: // SETPOLYFILLMODE
                loader.addWorker(new SetFillOp(reader.readWord()));
                break;
            case 0x012E: // SETTEXTALIGN
                loader.addWorker(new SetLevelOp(reader.readWord()));
                break;
            case 0x0209: // SETTEXTCOLOR
                loader.addWorker(new SetTextColorOp(readColor()));
                break;
            case 0x020B: // SETWINDOWORG
                a = reader.readShort();
                loader.addWorker(new TranslateOp(reader.readShort(), a));
                break;
            case 0x020C: // SETWINDOWEXT
                a = reader.readShort();
                loader.addWorker(new CreateBitmapOp(reader.readShort(), a));
                break;
            case 0x020E: // SETVIEWPORTEXT
                a = reader.readShort();
                loader.addWorker(new SetViewportExt(reader.readShort(), a));
                break;
            case 0x0410: // SCALEWINDOWEXT
            case 0x0412: // SCALEVIEWPORTEXT
                // The four shorts are stored last-first, so after these reads a, b, c, d are in
                // argument order; SCALEWINDOWEXT then gets a RectClipOp and SCALEVIEWPORTEXT a
                // ClipRect.
                d = reader.readShort();
                c = reader.readShort();
                b = reader.readShort();
                a = reader.readShort();
                loader.addWorker(function == 0x0410 ? new RectClipOp(a, b, c, d) : new ClipRect(a, b, c, d));
                break;
            case 0x0214: // MOVETO
                a = reader.readShort();
                loader.addWorker(new MoveToOp(reader.readShort(), a));
                break;
            case 0x0213: // LINETO
                a = reader.readShort();
                loader.addWorker(new LineToOp(reader.readShort(), a));
                break;
            case 0x0220: // OFFSETCLIPRGN
                a = reader.readShort();
                loader.addWorker(new ClipOffsetOp(reader.readShort(), a));
                break;
            case 0x0415: // EXCLUDECLIPRECT
            case 0x0416: // INTERSECTCLIPRECT
            case 0x041B: // RECTANGLE
            case 0x0418: // ELLIPSE
                // The same four-short layout serves four records, and the function picks the op
                // only after the shared reads.
                d = reader.readShort();
                c = reader.readShort();
                b = reader.readShort();
                a = reader.readShort();
                loader.addWorker(function == 0x0415 ? new ExcludeClipOp(a, b, c, d)
                        : function == 0x0416 ? new ClipOp(a, b, c, d)
                        : function == 0x041B ? new RectOp(a, b, c, d) : new OvalElement(a, b, c, d));
                break;
            case 0x061C: { // ROUNDRECT
                // ROUNDRECT stores the corner height and width before the bounding box, and
                // RoundRectOp takes them after it.
                int h = reader.readShort();
                int w = reader.readShort();
                d = reader.readShort();
                c = reader.readShort();
                b = reader.readShort();
                a = reader.readShort();
                loader.addWorker(new RoundRectOp(a, b, c, d, w, h));
                break;
            }
            case 0x0817: // ARC
            case 0x0830: // CHORD
            case 0x081A: { // PIE
                // The end point and then the start point come before the bounding box, each with y
                // before x.
                int yEnd = reader.readShort();
                int xEnd = reader.readShort();
                int yStart = reader.readShort();
                int xStart = reader.readShort();
                d = reader.readShort();
                c = reader.readShort();
                b = reader.readShort();
                a = reader.readShort();
                ArcOp arc = new ArcOp(a, b, c, d, xStart, yStart, xEnd, yEnd);
                // Type 0 is the open arc, 1 the chord and 2 the pie.
                arc.type = function == 0x0817 ? 0 : function == 0x0830 ? 1 : 2;
                loader.addWorker(arc);
                break;
            }
            case 0x0324: // POLYGON
                // The point count comes before the points; the single polygon is wrapped in an
                // array so that FillPathOp takes it like POLYPOLYGON.
                loader.addWorker(new FillPathOp(new PolygonShape[] { readPoints(reader.readWord()) }));
                break;
            case 0x0325: // POLYLINE
                loader.addWorker(new StrokePathOp(readPoints(reader.readWord())));
                break;
            case 0x0538: { // POLYPOLYGON
                // All the per-polygon counts come first, then each polygon's points in the same
                // order; counts 3 and 4 mean two count words followed by 7 points.
                int[] counts = new int[reader.readWord()];
                for (int i = 0; i < counts.length; i++) {
                    counts[i] = reader.readWord();
                }
                PolygonShape[] shapes = new PolygonShape[counts.length];
                for (int i = 0; i < counts.length; i++) {
                    shapes[i] = readPoints(counts[i]);
                }
                loader.addWorker(new FillPathOp(shapes));
                break;
            }
            case 0x0521: { // TEXTOUT
                // TEXTOUT puts the string, padded to even length, before y and x.
                String text = readString(reader.readWord());
                int y = reader.readShort();
                loader.addWorker(new TextOp(reader.readShort(), y, text));
                break;
            }
            case 0x0A32: { // EXTTEXTOUT
                int y = reader.readShort();
                int x = reader.readShort();
                int count = reader.readWord();
                int options = reader.readWord();
                a = b = c = d = 0;
                // If either option bit 0x2 or 0x4 is set, a rectangle of four shorts follows the
                // options; otherwise the string starts at once and the op gets zeros.
                if ((options & 6) != 0) {
                    a = reader.readShort();
                    b = reader.readShort();
                    c = reader.readShort();
                    d = reader.readShort();
                }
                // Any per-character spacing after the string is left unread, and readRecords skips
                // it.
                loader.addWorker(new ClipStateOp(x, y, readString(count), options & 6, a, b, c, d));
                break;
            }
            case 0x061D: { // PATBLT
                // The raster operation is a full int ahead of the height, width, y and x shorts.
                int rop = reader.readInt();
                int h = reader.readShort();
                int w = reader.readShort();
                int y = reader.readShort();
                loader.addWorker(new RasterOp(reader.readShort(), y, w, h, rop));
                break;
            }
            case 0x0940: // DIBBITBLT
            case 0x0B41: // DIBSTRETCHBLT
            case 0x0F43: // STRETCHDIB
                readBitmapRecord(function, size);
                break;
            case 0x02FA: { // CREATEPENINDIRECT
                int style = reader.readWord();
                int width = reader.readShort();
                // The width is the x of a POINT; its y is read only to move past it.
                reader.readShort();
                // Only the low four style bits reach PenOp.
                loader.addWorker(new SetFontOp(new PenOp(style & 0xf, width, readColor())));
                break;
            }
            case 0x02FC: { // CREATEBRUSHINDIRECT
                int style = reader.readWord();
                int color = readColor();
                loader.addWorker(new SetFontOp(new BrushOp(style, color, reader.readWord())));
                break;
            }
            case 0x02FB: // CREATEFONTINDIRECT
                // The whole record size is passed so that readFont knows how many face-name bytes
                // it may read.
                loader.addWorker(new SetFontOp(readFont(size)));
                break;
            case 0x00F7: // CREATEPALETTE
            case 0x01F9: // CREATEPATTERNBRUSH
            case 0x0142: // DIBCREATEPATTERNBRUSH
            case 0x06FF: // CREATEREGION
                // not drawn, but they take a slot of the object table
                loader.addWorker(new SetFontOp(new Command()));
                break;
            case 0x012D: // SELECTOBJECT
                loader.addWorker(new IndexOp(reader.readWord()));
                break;
            case 0x01F0: // DELETEOBJECT
                loader.addWorker(new DeleteObjectOp(reader.readWord()));
                break;
            default:
                // other records change nothing that is drawn here; they are skipped
                break;
        }
    }

    /**
     * DIBBITBLT, DIBSTRETCHBLT and STRETCHDIB. Without a bitmap (record size = function's high
     * byte + 3) the blit only fills its rectangle.
     */
    private void readBitmapRecord(int function, long size) throws IOException {
        // A blit without a bitmap has a fixed size: 0x0940 >> 8 is 9, so a 12-word DIBBITBLT has
        // no bitmap, while DIBSTRETCHBLT expects 14 words and STRETCHDIB 18; any other size means
        // a bitmap follows.
        boolean hasBitmap = size != (function >> 8) + 3;
        int rop = reader.readInt();
        // Only STRETCHDIB carries the colour-usage word.
        if (function == 0x0F43) {
            reader.readWord(); // colour usage
        }
        int srcH = 0, srcW = 0;
        // DIBBITBLT has no source width or height, so both stay 0 for it.
        if (function != 0x0940) {
            srcH = reader.readShort();
            srcW = reader.readShort();
        }
        int srcY = reader.readShort();
        int srcX = reader.readShort();
        // Records without a bitmap carry a reserved word between the source and destination
        // fields; reading it keeps the destination reads in place.
        if (!hasBitmap) {
            reader.readWord(); // reserved
        }
        int dstH = reader.readShort();
        int dstW = reader.readShort();
        int dstY = reader.readShort();
        int dstX = reader.readShort();
        if (!hasBitmap) {
            loader.addWorker(new RasterOp(dstX, dstY, dstW, dstH, rop));
            return;
        }
        // BitmapDecoder reads the bitmap from the same stream; if it does not load, nothing is
        // queued, and readRecords skips the rest of the record or stops if too much was read.
        BitmapDecoder bitmap = new BitmapDecoder(reader);
        if (!bitmap.isLoaded()) {
            return;
        }
        // DIBBITBLT uses the form without a source size, since none was read.
        if (function == 0x0940) {
            loader.addWorker(new DrawBitmapOp(0, srcX, srcY, dstX, dstY, dstW, dstH, rop, bitmap));
        } else {
            loader.addWorker(new DrawBitmapOp(0, srcX, srcY, srcW, srcH, dstX, dstY, dstW, dstH, rop, bitmap));
        }
    }

    /**
     * Reads five shorts and four flag bytes, then skips four bytes, which makes 18 fixed bytes
     * before the face name.
     */
    private TextStyle readFont(long size) throws IOException {
        int height = reader.readShort();
        reader.readShort(); // width
        int escapement = reader.readShort();
        reader.readShort(); // orientation
        int weight = reader.readShort();
        boolean italic = reader.readByte() != 0;
        boolean underline = reader.readByte() != 0;
        boolean strikeOut = reader.readByte() != 0;
        // Set before the face name is decoded, so the name and all later strings use this font's
        // charset.
        charset = charsetName(reader.readByte());
        reader.skipBytes(4); // precision, clip precision, quality, pitch and family
        // the face name fills the rest of the record, up to 32 bytes, ending with a zero
        int left = (int) Math.min(32, size * 2 - 6 - 18);
        byte[] name = new byte[Math.max(0, left)];
        for (int i = 0; i < name.length; i++) {
            name[i] = (byte) reader.readByte();
        }
        int n = 0;
        // The name ends at its first zero byte, or at the end of the bytes read when none is zero.
        while (n < name.length && name[n] != 0) {
            n++;
        }
        String face = new String(name, 0, n, charset);
        return new TextStyle(height, escapement, weight, italic, underline, strikeOut, face);
    }

    /**
     * Maps the font record's charset code to a Java charset name, with windows-1252 for any
     * unlisted code, and falls back to ISO-8859-1 when this runtime does not support the chosen
     * name.
     */
    private static String charsetName(int charset) {
        String name;
        switch (charset) {
            case 128: name = "Shift_JIS"; break;
            case 129: name = "EUC-KR"; break;
            case 134: name = "GBK"; break;
            case 136: name = "Big5"; break;
            case 161: name = "windows-1253"; break;
            case 162: name = "windows-1254"; break;
            case 204: name = "windows-1251"; break;
            case 238: name = "windows-1250"; break;
            default: name = "windows-1252";
        }
        return Charset.isSupported(name) ? name : "ISO-8859-1";
    }

    /**
     * Reads count bytes of text and the pad byte that keeps records word-aligned.
     */
    private String readString(int count) throws IOException {
        byte[] bytes = new byte[count];
        for (int i = 0; i < count; i++) {
            bytes[i] = (byte) reader.readByte();
        }
        // An odd count such as 5 takes 6 bytes, so the fields after the text start on a word
        // boundary.
        if ((count & 1) != 0) {
            reader.readByte();
        }
        return new String(bytes, charset);
    }

    /**
     * Reads count pairs of signed shorts, x before y; a zero count gives an empty shape.
     */
    private PolygonShape readPoints(int count) throws IOException {
        PolygonShape shape = new PolygonShape();
        for (int i = 0; i < count; i++) {
            int x = reader.readShort();
            shape.addPoint(x, reader.readShort());
        }
        return shape;
    }

    /**
     * A COLORREF (0x00BBGGRR) as an opaque Android colour.
     */
    private int readColor() throws IOException {
        int c = reader.readInt();
        // Red and blue swap places and the top byte is dropped, so 0x00336699 becomes 0xff996633.
        return 0xff000000 | ((c & 0xff) << 16) | (c & 0xff00) | ((c >> 16) & 0xff);
    }
}
