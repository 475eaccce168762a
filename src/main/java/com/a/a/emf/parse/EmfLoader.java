/*
 * Decodes a metafile stream into drawing records and hands each one to the sink through
 * playRecord. Every constructor ends in start, which runs parseAll on a new thread and blocks on a
 * condition variable until that thread finishes, so a loader has already parsed everything when
 * its constructor returns. parseAll checks the header and, only if the header is accepted, loops
 * through length-prefixed records in readRecords. Each record's type value selects inline decoding
 * or one of the read* helpers. After every record the loop skips whatever the handler left unread,
 * using the length from the record's own prefix, and checkCount tests element counts against that
 * same length. The result is reported once through sink.setHasLoaded, and the three Listener2
 * callbacks forward buffer sizes to the sink; case 95 passes this loader to BitmapImage as that
 * listener.
 */
package com.a.a.emf.parse;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.ConditionVariable;
import android.util.Log;

import com.a.a.b.ops.ArcOp;
import com.a.a.b.ops.TextOutRecord;
import com.a.a.b.ops.SetPolyFillModeRecord;
import com.a.a.b.ops.BezierRecord;
import com.a.a.b.ops.CurveOp;
import com.a.a.b.ops.ClipPathOp;
import com.a.a.b.ops.ClipRegionOp;
import com.a.a.b.ops.ClosePathRecord;
import com.a.a.b.ops.CreatePaletteRecord;
import com.a.a.b.ops.EmptyRecord;
import com.a.a.b.ops.ClipRecord;
import com.a.a.b.ops.PaintRegionOp;
import com.a.a.b.ops.PassThroughRecord;
import com.a.a.b.ops.ColorSelectOp;
import com.a.a.b.ops.FrameOp;
import com.a.a.b.ops.GradientFillRecord;
import com.a.a.b.ops.ClipRegionRecord;
import com.a.a.b.ops.MoveToOp;
import com.a.a.b.ops.NoOp;
import com.a.a.b.ops.ClipRegionOp2;
import com.a.a.b.ops.SetPaletteRecord;
import com.a.a.b.ops.MetaHeader;
import com.a.a.b.ops.PolyPathRecord;
import com.a.a.b.ops.FillPathRecord;
import com.a.a.b.ops.PolylineRecord;
import com.a.a.b.ops.ResetPathOp;
import com.a.a.b.ops.OffsetOp;
import com.a.a.b.ops.SetOpacityOp;
import com.a.a.b.ops.SetStretchBltModeRecord;
import com.a.a.b.ops.FillStrokePathOp;
import com.a.a.b.ops.StrokePathOp;
import com.a.a.b.ops.TransformOp;
import com.a.a.b.ops.bitmap.ClipColorOp;
import com.a.a.b.ops.bitmap.BitmapDrawOp;
import com.a.a.b.ops.bitmap.PolygonDrawOp;
import com.a.a.b.ops.bitmap.BitmapBlitOp;
import com.a.a.b.ops.bitmap.ImageDrawOp;
import com.example.drawing.Bounds;
import com.example.drawing.PolygonShape;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Runnable so that start can run parseAll on its own thread, and Listener2 so that the bitmap
 * decoder in case 95 can call back into this loader.
 */
public class EmfLoader implements Listener2, Runnable {
    /**
     * Receives every decoded record through playRecord, along with bounds, load state and buffer
     * sizes; readRecords also synchronizes on it to notify waiting threads at the end-of-file
     * record.
     */
    EmfObject sink;
    /**
     * Shared cursor over the stream. Record constructors that take it read their own fields from
     * it, so every handler must leave it at or before the end of the current record for the
     * trailing skip to realign it.
     */
    DataReader reader;
    private int mode;
    boolean invertY;
    boolean strictMode;
    boolean async;
    /**
     * Set to true once the header's first value equals 1.
     */
    private boolean headerValid;
    private Thread thread;
    private int startOffset;
    private int totalLength;
    /**
     * Length of the record being decoded, counting its 8-byte type and length prefix. checkCount
     * measures element counts against this value, so it is updated before the switch runs.
     */
    private int currentRecordLength;

    /**
     * Starts closed. run opens it after parseAll returns or after an Error escapes, and that is
     * what releases the thread blocked in start.
     */
    private ConditionVariable ready = new ConditionVariable(false);

    /**
     * Uses mode 1 with invertY, strictMode and async all false. Like the other constructors, it
     * returns only after the whole stream has been parsed.
     */
    public EmfLoader(EmfObject sink, DataReader reader) {
        this(sink, reader, 1, false, false, false);
    }

    public EmfLoader(EmfObject sink, DataReader reader, int mode) {
        this(sink, reader, mode, false, false, false);
    }

    /**
     * All fields are assigned before start runs, because the parsing thread reads sink and reader
     * as soon as it begins.
     */
    public EmfLoader(EmfObject sink, DataReader reader, int mode, boolean invertY, boolean strictMode, boolean async) {
        this.sink = sink;
        this.reader = reader;
        this.mode = mode;
        this.invertY = invertY;
        this.strictMode = strictMode;
        this.async = async;
        start();
    }

    /**
     * Wraps the raw stream in a DataReader and takes the default mode and flags.
     */
    public EmfLoader(EmfObject sink, DataInputStream emfStream) {
        this(sink, new DataReader(emfStream));
    }

    /**
     * Reports to the sink the difference between totalLength and reader.length, together with
     * startOffset. onBegin and onEnd make the same call.
     */
    @Override
    public void onSelect(int bytesRead) {
        sink.setBufferSize(totalLength - reader.length, startOffset);
    }

    /**
     * Returns false only when the signature or version check fails or an IOException occurs. When
     * the first value is not 1, the whole block is passed over and the method still returns true,
     * so readRecords starts on the next int.
     */
    protected boolean readHeader() {
        boolean loaded = false;
        try {
            // The first int is the header's record type. Its record length follows and is kept as
            // structSize for the final skip.
            if (reader.readInt() == 1) {
                headerValid = true;

                int structSize = reader.readInt();
                int left = reader.readInt();
                int top = reader.readInt();
                // The header stores right and bottom edges, so the size is taken from the
                // difference; for example, left 10 and right 110 give a width of 100.
                int width = reader.readInt() - left;
                int height = reader.readInt() - top;

                // These four ints are read only to move past them.
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();

                // " EMF" signature followed by the format version
                if (reader.readInt() != 1179469088 || reader.readInt() != 65536) {
                    return loaded;
                }

                // Two ints are read and not used before the handle count, which is an unsigned
                // 16-bit value.
                reader.readInt();
                reader.readInt();
                int handleCount = reader.readUnsignedShort();
                // The handle count goes to the sink before any drawing record, so it can allocate
                // its object table before records refer to slots in it.
                sink.playRecord(new AllocateCommand(handleCount));
                reader.readUnsignedShort();

                // Twelve more ints are consumed so that exactly 108 header bytes have been read
                // when the skip below runs.
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();

                // 108 bytes have been read so far: 8 for type and length, 16 for bounds, 16 for
                // the frame, 8 for signature and version, 8 for two more ints, 4 for two shorts
                // and 48 for twelve ints. A structSize of 108 skips nothing, and a structSize of
                // 120 skips 12 bytes.
                reader.skip(structSize - 108); // skip data to the end of this structure

                // The bounds are set on the sink before the initial canvas size, position and base
                // state records are played, so those records see the final bounds.
                sink.setBounds(new Bounds(left, top, width, height), 1);

                sink.playRecord(new CanvasSizeCommand(width, height));
                sink.playRecord(new MoveCommand(left, top));
                sink.playRecord(new NestedRecord(new BaseRecord()));
            }
            // Only reached when no early return happened; an IOException from any read jumps past
            // this line, and the method then returns false.
            loaded = true;

        } catch (IOException ioe) {
            // ignore
        }
        return loaded;
    }

    /**
     * Returns true only when the end-of-file record, type 14, is met. It returns false when the
     * reader reaches eof first, and any IOException, including those from checkCount, propagates
     * to parseAll.
     */
    protected boolean readRecords() throws IOException {
        while (!reader.eof) {
            int record = reader.readInt();
            int recordLength = reader.readInt();
            // Both prefix ints have been read, so the record began 8 bytes back; this start
            // position drives the realignment after the switch.
            long recordStart = reader.position() - 8;
            // Stored before dispatch so that checkCount, called inside the handlers and read*
            // helpers, tests against this record's length.
            currentRecordLength = recordLength;

            switch (record) {
                case 2: {
                    readBezierInt();
                }
                break;

                case 3: {
                    readPolylineInt();
                }
                break;

                case 4: {
                    readPolylineUnsigned();
                }
                break;

                case 5: {
                    readRectangleInt();
                }
                break;

                case 6: {
                    readPolygonInt();
                }
                break;

                case 7: {
                    readPolyPolygonInt();
                }
                break;

                case 8: {
                    readPolyBezierFloat();
                }
                break;

                case 9: {
                    // Java evaluates arguments left to right, so the first int read becomes the
                    // first constructor argument. The same holds for every multi-read constructor
                    // call in this switch.
                    sink.playRecord(new CanvasSizeCommand(reader.readInt(), reader.readInt()));
                }
                break;

                case 10: {
                    sink.playRecord(new MoveCommand(reader.readInt(), reader.readInt()));
                }
                break;

                case 11: {
                    sink.playRecord(new FitSizeOp(reader.readInt(), reader.readInt()));
                }
                break;

                case 12: {
                    sink.playRecord(new MoveOp(reader.readInt(), reader.readInt()));
                }
                break;

                case 13: {
                    sink.playRecord(new SetPointRecord(reader.readInt(), reader.readInt()));
                }
                break;

                case 14: {
                    // Clears the sink's loading flag first and then wakes any thread waiting on
                    // the sink's monitor, so a woken waiter sees loading already false.
                    sink.setLoading(false);

                    synchronized (sink) {
                        sink.notify();
                    }

                    // The payload is skipped before returning. Any bytes after this record are
                    // never read, because the loop ends here.
                    reader.skip(recordLength - 8);
                    return true;
                }

                case 15: {
                    // Two ints for the position come first. The three colour bytes are read in
                    // stream order as red, green and blue, and the fourth byte is padding.
                    sink.playRecord(new PixelOp(reader.readInt(), reader.readInt(),
                            Color.rgb(reader.readByteValue(), reader.readByteValue(),
                                    reader.readByteValue())));
                    reader.skip(1L);
                }
                break;

                case 16: {
                    // This record is dropped by skipping its payload, which is its length minus
                    // the 8-byte prefix. The same skip serves every other type that is only passed
                    // over.
                    reader.skip(recordLength - 8);
                }
                break;

                case 17: {
                    sink.playRecord(new TextAlignOp(reader.readInt()));
                }
                break;

                case 18: {
                    sink.playRecord(new SetTextAlignCommand(reader.readInt()));
                }
                break;

                case 19: {
                    sink.playRecord(new SetIndexRecord(reader.readInt()));
                }
                break;

                case 20: {
                    sink.playRecord(new ObjectSelectRecord(reader.readInt()));
                }
                break;

                case 21: {
                    sink.playRecord(new SetStretchBltModeRecord(reader.readInt()));
                }
                break;

                case 22: {
                    sink.playRecord(new SetTextAlignRecord(reader.readInt()));
                }
                break;

                case 23: {
                    // Records built from the reader read their own fields. Any bytes they leave
                    // are skipped after the switch.
                    sink.playRecord(new PackedIntsRecord(reader));
                }
                break;

                case 24: {
                    sink.playRecord(new TextColorOp(Color.rgb(reader.readByteValue(), reader.readByteValue(),
                            reader.readByteValue())));
                    reader.skip(1L);
                }
                break;

                case 25: {
                    sink.playRecord(new SetRopRecord(Color.rgb(reader.readByteValue(), reader.readByteValue(),
                            reader.readByteValue())));
                    reader.skip(1L);
                }
                break;

                case 26: {
                    sink.playRecord(new ClipOffsetCommand(reader.readInt(), reader.readInt()));
                }
                break;

                case 27: {
                    sink.playRecord(new com.a.a.emf.parse.MoveToOp(reader.readInt(), reader.readInt()));
                }
                break;

                case 28: {
                    // Plays a clip reset with a fixed argument of 0 and reads no payload.
                    sink.playRecord(new ResetClipCommand(0));
                }
                break;

                case 29: {
                    sink.playRecord(new ExcludeClipRectRecord(reader.readInt(), reader.readInt(),
                            reader.readInt(), reader.readInt()));
                }
                break;

                case 30: {
                    sink.playRecord(new ClipRectRecord(reader.readInt(), reader.readInt(),
                            reader.readInt(), reader.readInt()));
                }
                break;

                case 31: {
                    sink.playRecord(new ClipRectCommand(reader.readInt(), reader.readInt(),
                            reader.readInt(), reader.readInt()));
                }
                break;

                case 32: {
                    sink.playRecord(new ClipRectOp(reader.readInt(), reader.readInt(),
                            reader.readInt(), reader.readInt()));
                }
                break;

                case 33: {
                    sink.playRecord(new SaveOp());
                }
                break;

                case 34: {
                    sink.playRecord(new RestoreCommand(reader.readInt()));
                }
                break;

                case 35: {
                    sink.playRecord(new MatrixCommand2(reader));
                }
                break;

                case 36: {
                    sink.playRecord(new MatrixCommand(reader));
                }
                break;

                case 37: {
                    sink.playRecord(new IndexCommand(reader.readInt()));
                }
                break;

                case 38: {
                    // Of the four leading ints, the first and fourth are dropped. Style and width
                    // come from the second and third, and the colour bytes that follow are red,
                    // green and blue, then one padding byte.
                    reader.readInt();
                    int penStyle = reader.readInt();
                    int penWidth = reader.readInt();
                    reader.readInt();
                    // Unlike the other nested state records here, this one passes an extra 0
                    // argument to NestedRecord.
                    sink.playRecord(new NestedRecord(new PenStyle(penStyle, penWidth, Color.rgb(reader.readByteValue(), reader.readByteValue(), reader.readByteValue())), 0));
                    reader.skip(1L);
                }
                break;

                case 39: {
                    // The first int is dropped. The layout is style, three colour bytes plus
                    // padding, then the hatch value, all read before the style is examined.
                    reader.readInt();
                    int brushStyle = reader.readInt();

                    int r = reader.readByteValue();
                    int g = reader.readByteValue();
                    int b = reader.readByteValue();

                    reader.skip(1L);
                    int brushHatch = reader.readInt();

                    BaseRecord brushState;
                    // Style 0 uses only the colour, style 1 uses neither colour nor hatch, and
                    // style 2 uses both. Any other style produces a plain BaseRecord, so the
                    // record is still played.
                    switch (brushStyle) {
                        case 0: {
                            brushState = new PatternBrush(Color.rgb(r, g, b));
                        }
                        break;
                        case 1: {
                            brushState = new PatternBrush();
                        }
                        break;
                        case 2: {
                            brushState = new PatternBrush(brushHatch, Color.rgb(r, g, b));
                        }
                        break;
                        default:
                            brushState = new BaseRecord();
                    }

                    sink.playRecord(new NestedRecord(brushState));
                }
                break;

                case 40: {
                    sink.playRecord(new IndexOp(reader.readInt()));
                }
                break;

                case 41: {
                    // Three ints followed by two floats, passed in read order.
                    sink.playRecord(new ArcOp(reader.readInt(),
                            reader.readInt(),
                            reader.readInt(),
                            reader.readFloat(),
                            reader.readFloat()));
                }
                break;

                case 42: {
                    sink.playRecord(new OvalOp(reader.readInt(), reader.readInt(),
                            reader.readInt(), reader.readInt()));
                }
                break;

                case 43: {
                    sink.playRecord(new RectOp(reader.readInt(), reader.readInt(),
                            reader.readInt(), reader.readInt()));
                }
                break;

                case 44: {
                    sink.playRecord(new RoundRectCommand(reader.readInt(), reader.readInt(),
                            reader.readInt(), reader.readInt(),
                            reader.readInt(), reader.readInt()));
                }
                break;

                case 45: {
                    sink.playRecord(new ArcRecord(	reader.readInt(),
                            reader.readInt(),
                            reader.readInt(),
                            reader.readInt(),
                            reader.readInt(),
                            reader.readInt(),
                            reader.readInt(),
                            reader.readInt()
                    ));
                }
                break;

                case 46: {
                    sink.playRecord(new ChordRecord(
                            reader.readInt(),
                            reader.readInt(),
                            reader.readInt(),
                            reader.readInt(),
                            reader.readInt(),
                            reader.readInt(),
                            reader.readInt(),
                            reader.readInt()
                    ));
                }
                break;

                case 47: {
                    sink.playRecord(new PieRecord(
                            reader.readInt(),
                            reader.readInt(),
                            reader.readInt(),
                            reader.readInt(),
                            reader.readInt(),
                            reader.readInt(),
                            reader.readInt(),
                            reader.readInt()
                    ));
                }
                break;

                case 48: {
                    // A single int is consumed and nothing is played.
                    reader.readInt();
                }
                break;

                case 49: {
                    // The first int and an unsigned short are dropped, and the second unsigned
                    // short is the entry count. A count of 0 plays a palette with no colours.
                    reader.readInt();
                    reader.readUnsignedShort();
                    int count = reader.readUnsignedShort();

                    int colors[] = new int[count];
                    for (int i = 0; i < count; i++) {
                        // Each 4-byte entry is read as a dropped byte, then blue, then green. The
                        // red byte is read last, inside the Color.rgb call, because Java evaluates
                        // that call's first argument after b and g are already held.
                        reader.readByteValue();
                        int b = reader.readByteValue();
                        int g = reader.readByteValue();
                        colors[i] = Color.rgb(reader.readByteValue(), g, b);
                    }
                    sink.playRecord(new CreatePaletteRecord(colors));
                }
                break;

                case 50: {
                    reader.readInt();
                    int start = reader.readInt();
                    int count = reader.readInt();
                    // 20 fixed bytes come from the 8-byte prefix plus three ints. For example, a
                    // record length of 60 leaves 40 bytes, so counts up to 10 pass and 11 throws
                    // before the array is allocated.
                    checkCount(count, 4, 20);
                    int colors[] = new int[count];

                    for (int i = 0; i < count; i++) {
                        reader.readByteValue();
                        int b = reader.readByteValue();
                        int g = reader.readByteValue();
                        colors[i] = Color.rgb(reader.readByteValue(), g, b);
                    }

                    sink.playRecord(new SetPaletteRecord(start, colors));
                }
                break;

                case 51: {
                    sink.playRecord(new OffsetOp(reader.readInt(), reader.readInt()));
                }
                break;

                case 52: {
                }
                break;

                case 53: {
                    sink.playRecord(new ColorSelectOp(reader));
                }
                break;

                case 54: {
                    sink.playRecord(new LineToRecord(reader.readInt(), reader.readInt()));
                }
                break;

                case 55: {
                    sink.playRecord(new MoveToOp(reader.readInt(), reader.readInt(),
                            reader.readInt(), reader.readInt(),
                            reader.readInt(), reader.readInt(),
                            reader.readInt(), reader.readInt()));
                }
                break;

                case 56: {
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    int count = reader.readInt();
                    // 28 fixed bytes come from the prefix, four bounds ints and the count. Each
                    // point takes 9 bytes, 8 for two ints and 1 for its type byte, so a 100-byte
                    // record allows at most 8 points.
                    checkCount(count, 9, 28);
                    Point[] points = new Point[count];

                    for (int i = 0; i < count; i++) {
                        points[i] = new Point(reader.readInt(), reader.readInt());
                    }
                    int[] types = new int[count];

                    for (int i = 0; i < count; i++) {
                        // Every point is read first and then every type byte, so the stream layout
                        // is all coordinates followed by all types.
                        types[i] = reader.readByteValue();
                    }

                    sink.playRecord(new PolyPathRecord(points, types));
                }
                break;

                case 57: {
                    sink.playRecord(new SetOpacityOp(reader.readInt()));
                }
                break;

                case 58: {
                    sink.playRecord(new MiterLimitCommand(reader.readInt()));
                }
                break;

                case 59: {
                    sink.playRecord(new SetPolyFillModeRecord());
                }
                break;

                case 60: {
                    sink.playRecord(new EmptyRecord());
                }
                break;

                case 61: {
                    sink.playRecord(new ClosePathRecord());
                }
                break;

                case 62: {
                    sink.playRecord(new ClipRecord(new Rect(
                            reader.readInt(),
                            reader.readInt(),
                            reader.readInt(),
                            reader.readInt())));
                }
                break;

                case 63: {
                    sink.playRecord(new FillStrokePathOp(new Rect(
                            reader.readInt(),
                            reader.readInt(),
                            reader.readInt(),
                            reader.readInt())));
                }
                break;

                case 64: {
                    sink.playRecord(new StrokePathOp(new Rect(
                            reader.readInt(),
                            reader.readInt(),
                            reader.readInt(),
                            reader.readInt())));
                }
                break;

                case 65: {
                    sink.playRecord(new PassThroughRecord());
                }
                break;

                case 66: {
                    sink.playRecord(new NoOp());
                }
                break;

                case 67: {
                    sink.playRecord(new ClipPathOp(reader.readInt()));
                }
                break;

                case 68: {
                    sink.playRecord(new ResetPathOp());
                }
                break;

                case 70: {
                    reader.skip(recordLength - 8);
                }
                break;

                case 71:
                    sink.playRecord(new PaintRegionOp(reader));
                    break;

                case 72: {
                    sink.playRecord(new FrameOp(reader));
                }
                break;

                case 73:
                    sink.playRecord(new ClipRegionRecord(reader));
                    break;

                case 74:
                    sink.playRecord(new ClipRegionOp2(reader));
                    break;

                case 75: {
                    sink.playRecord(new ClipRegionOp(reader));
                }
                break;

                case 76: {
                    // These constructors also receive the record length, so they can size their
                    // own reads within the record.
                    sink.playRecord(new ClipColorOp(reader, recordLength));
                }
                break;

                case 77: {
                    // Four bounds ints are dropped, then come the destination rectangle, raster
                    // operation and source origin.
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    int destX = reader.readInt();
                    int destY = reader.readInt();
                    int destWidth = reader.readInt();
                    int destHeight = reader.readInt();
                    int rasterOp = reader.readInt();
                    int srcX = reader.readInt();
                    int srcY = reader.readInt();

                    // Six ints are dropped here, and then three colour bytes and a padding byte.
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();

                    reader.readByteValue();
                    reader.readByteValue();
                    reader.readByteValue();
                    reader.skip(1L);

                    // Of these seven ints, the third and fifth give the bitmap header size and
                    // bits size. The others are dropped.
                    reader.readInt();
                    reader.readInt();
                    int headerSize = reader.readInt();
                    reader.readInt();
                    int bitsSize = reader.readInt();
                    reader.readInt();
                    reader.readInt();

                    // skip the remaining data
                    int skip = recordLength - 108;

                    BitmapImage bitMap = null;

                    // A bitmap is decoded only when both sizes are positive and bytes remain. With
                    // both sizes positive and nothing left, no bytes are read here and the op gets
                    // a null bitmap.
                    if (headerSize > 0 && bitsSize > 0) {
                        if (skip > 0) {
                            // Limits BitmapImage to this record's remaining bytes. The endBuffer
                            // call after the switch closes that window.
                            reader.startBuffer(skip);
                            bitMap = new BitmapImage(reader);
                        }
                    } else {
                        reader.skip(skip);
                    }

                    // The leading 0 is a fixed first argument. bitMap may be null when no bitmap
                    // data was decoded.
                    sink.playRecord(new BitmapOp(
                            0,
                            srcX,
                            srcY,
                            destX,
                            destY,
                            destWidth,
                            destHeight,
                            rasterOp,
                            bitMap));
                }
                break;

                case 78: {
                    sink.playRecord(new BitmapDrawOp(reader, recordLength));
                }
                break;

                case 79: {
                    sink.playRecord(new PolygonDrawOp(reader, recordLength));
                }
                break;

                case 80: {
                    sink.playRecord(new BitmapOp2(reader, recordLength));
                }
                break;

                case 81: {
                    sink.playRecord(new BitmapBlitOp(reader, recordLength));
                }
                break;

                case 82: {
                    // The height, escapement and weight ints are kept. The ints around them are
                    // dropped.
                    reader.readInt();
                    int fontHeight = reader.readInt();
                    reader.readInt();
                    int fontEscapement = reader.readInt();
                    reader.readInt();
                    int fontWeight = reader.readInt();
                    // Any non-zero byte counts as set for italic, underline and strike-out.
                    boolean fontItalic = reader.readByteValue() != 0;
                    boolean fontUnderline = reader.readByteValue() != 0;
                    boolean fontStrikeOut = reader.readByteValue() != 0;
                    reader.readByteValue();
                    reader.readByteValue();
                    reader.readByteValue();
                    reader.readByteValue();
                    // The eighth flag byte, after four dropped ones, is narrowed to a byte and
                    // kept as the font type.
                    byte fontType = (byte) reader.readByteValue();

                    // The 64-byte face name holds 32 UTF-16 code units.
                    byte facename[] = new byte[64];
                    reader.read(facename);
                    // The face name is UTF-16LE; TextStyle trims the zero characters after it.
                    String fontFamily = new String(facename, java.nio.charset.StandardCharsets.UTF_16LE);

                    // The fixed part ends at 104 bytes: 8 for the prefix, 24 for six ints, 8 flag
                    // bytes and 64 name bytes. Longer records are skipped down to their end.
                    if (recordLength > 104) {
                        reader.skip(recordLength - 104);
                    }

                    sink.playRecord(new NestedRecord(new TextStyle(fontHeight, fontEscapement, fontWeight, fontItalic, fontUnderline, fontStrikeOut,
                            fontType, fontFamily)));
                }
                break;

                case 83: {
                    sink.playRecord(new TextOutRecord(reader));
                }
                break;

                case 84: {
                    sink.playRecord(new TransformOp(reader));
                }
                break;

                case 85: {
                    readBezierUnsigned();
                }
                break;

                case 86: {
                    readPolygonUnsigned();
                }
                break;

                case 87: {
                    readPolyBezierUnsigned();
                }
                break;

                case 88: {
                    readRectangleUnsigned();
                }
                break;

                case 89: {
                    readPolyBezierFloatUnsigned();
                }
                break;

                case 90: {
                    readPolyPolyBezierUnsigned();
                }
                break;

                case 91: {
                    readPolyPolygonUnsigned();
                }
                break;

                case 92: {
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    int count = reader.readInt();
                    // Each point takes 5 bytes here, two signed 16-bit coordinates plus a type
                    // byte, after the same 28 fixed bytes as the 32-bit form.
                    checkCount(count, 5, 28);
                    Point[] points = new Point[count];

                    for (int i = 0; i < count; i++) {
                        points[i] = new Point(reader.readShort(), reader.readShort());
                    }
                    int[] types = new int[count];

                    for (int i = 0; i < count; i++) {
                        types[i] = reader.readByteValue();
                    }

                    sink.playRecord(new PolyPathRecord(points, types));
                }
                break;

                case 93: {
                    sink.playRecord(new DibRecord(reader, recordLength));
                }
                break;

                case 94: {
                    sink.playRecord(new ImageInfoCommand(reader, recordLength));
                }
                break;

                case 95: {
                    // Two ints are dropped, then the header size, one dropped int, the bits size,
                    // and the pen style, width and brush style ints, followed by colour bytes,
                    // padding and one more dropped int.
                    reader.readInt();
                    reader.readInt();
                    int headerSize = reader.readInt();
                    reader.readInt();
                    int bitsSize = reader.readInt();
                    int penStyle = reader.readInt();
                    int penWidth = reader.readInt();
                    int brushStyle = reader.readInt();
                    int r = reader.readByteValue();
                    int g = reader.readByteValue();
                    int b = reader.readByteValue();
                    reader.skip(1L);
                    reader.readInt();
                    int styleCount = reader.readInt();
                    // The style entries are read only to move past them. They still count toward
                    // consumed.
                    for (int i = 0; i < styleCount; i++) {
                        reader.readInt();
                    }

                    BitmapImage bitMap = null;
                    // 52 fixed bytes come from the 8-byte prefix, eleven ints (44 bytes) and the
                    // colour and padding bytes. For example, 2 style entries make consumed 60.
                    int consumed = styleCount * 4 + 52;
                    if (headerSize > 0 && bitsSize > 0) {
                        if (recordLength - consumed > 0) {
                            reader.startBuffer(recordLength - consumed);
                            // Unlike case 77, this loader is passed in as the Listener2, so the
                            // decoder can call onBegin, onSelect and onEnd.
                            bitMap = new BitmapImage(reader, this);
                        }
                    } else {
                        reader.skip(recordLength - consumed);
                    }

                    // a loaded bitmap makes this a pattern brush, otherwise a plain pen
                    if (bitMap != null && bitMap.isLoaded()) {
                        sink.playRecord(new NestedRecord(new PatternBrush(bitMap, brushStyle)));
                    } else {
                        sink.playRecord(new NestedRecord(new PenStyle(penStyle, penWidth, Color.rgb(r, g, b))));
                    }
                }
                break;

                case 96: {
                    sink.playRecord(new LegacyTextBlockCommand(reader));
                }
                break;

                case 97: {
                    sink.playRecord(new TextBlockCommand(reader));
                }
                break;

                case 98: {
                    reader.skip(recordLength - 8);
                }
                break;

                case 99: {
                    reader.skip(recordLength - 8);
                }
                break;

                case 100: {
                    reader.readInt();
                    reader.skip(recordLength - 12);
                }
                break;

                case 101: {
                    reader.skip(recordLength - 8);
                }
                break;

                case 102: {
                    reader.skip(recordLength - 8);
                }
                break;

                case 103: {
                    reader.skip(recordLength - 8);
                }
                break;

                case 104: {
                    // The header object is built only so that it consumes its fields from the
                    // reader, and nothing is played. Any leftover bytes are skipped after the
                    // switch.
                    new MetaHeader(reader);
                }
                break;

                case 105: {
                    reader.skip(recordLength - 8);
                }
                break;

                case 106: {
                    reader.skip(recordLength - 8);
                }
                break;

                case 108: {
                    sink.playRecord(new TextOp(reader, recordLength));
                }
                break;

                case 109: {
                    reader.skip(recordLength - 8);
                }
                break;

                case 110: {
                    reader.skip(recordLength - 8);
                }
                break;

                case 111: {
                    reader.skip(recordLength - 8);
                }
                break;

                case 112: {
                    reader.skip(recordLength - 8);
                }
                break;

                case 113: {
                    reader.skip(recordLength - 8);
                }
                break;

                case 114: {
                    sink.playRecord(new ImageBlit(reader, recordLength));
                }
                break;

                case 115: {
                    reader.skip(recordLength - 8);
                }
                break;

                case 116: {
                    sink.playRecord(new ImageDrawOp(reader, recordLength));
                }
                break;

                case 118: {
                    sink.playRecord(new GradientFillRecord(reader));
                }
                break;

                case 119: {
                    reader.skip(recordLength - 8);
                }
                break;

                case 120: {
                    reader.skip(recordLength - 8);
                }
                break;

                case 121: {
                    reader.skip(recordLength - 8);
                }
                break;

                case 122: {
                    reader.skip(recordLength - 8);
                }
                break;

                default: {
                    // Unknown types are skipped by their declared length, so new record kinds do
                    // not stop parsing.
                    reader.skip(recordLength - 8);
                }
            }
            // Bytes a record leaves unread (padding, trailing data) are skipped, so the next
            // record starts where its length says.
            reader.endBuffer();
            // Example: a 20-byte record that starts at position 100 but leaves the reader at 116
            // gives rest 4, which is skipped. If a handler read past the record's end, rest is
            // negative and nothing is skipped.
            long rest = recordStart + recordLength - reader.position();
            if (rest > 0) {
                reader.skip(rest);
            }
        }
        // Reached only when the reader reports eof before an end-of-file record. parseAll then
        // treats the load as incomplete.
        return false;
    }

    @Override
    public void run() {
        try {
            parseAll();
            ready.open();
        } catch (Error e) {
            ready.open();
        }
    }

    @Override
    public void onEnd() {
        sink.setBufferSize(totalLength - reader.length, startOffset);
    }

    /**
     * Sets the sink's loaded flag exactly once, after header and records have been attempted.
     */
    protected void parseAll() {
        // true when the header is rejected or the stream ends without an end-of-file record
        boolean incomplete = true;

        try {
            // The OR short-circuits, so records are read only after an accepted header. If an
            // exception is thrown, the assignment never happens and incomplete stays true.
            incomplete = !readHeader() || !readRecords();
        } catch (IOException ioe) {
            ioe.printStackTrace();
            Log.d("loadEMF() in EMFLoader: ", String.valueOf(ioe.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("loadEMF() in EMFLoader: ", String.valueOf(e.getMessage()));
        }

        // True only when the header was accepted and the end-of-file record was reached without an
        // exception.
        sink.setHasLoaded(!incomplete);
    }

    @Override
    public void onBegin() {
        sink.setBufferSize(totalLength - reader.length, startOffset);
    }

    /**
     * Reads bounds, a point count and that many pairs of 32-bit points, then plays them as a
     * BezierRecord. A count of zero or less gives an empty shape.
     */
    protected void readBezierInt() throws IOException {
        Rect rect = new Rect(reader.readInt(), reader.readInt(),
                reader.readInt(), reader.readInt());

        int polyPointsCount = reader.readInt();
        PolygonShape poly = new PolygonShape();

        for (int j = 0; j < polyPointsCount; j++) {
            poly.addPoint(reader.readInt(), reader.readInt());
        }

        sink.playRecord(new BezierRecord(rect, poly));
    }

    /**
     * This uses the same layout as readBezierInt, but each coordinate is a signed 16-bit value,
     * so coordinates range from -32768 to 32767.
     */
    protected void readBezierUnsigned() throws IOException {
        Rect rect = new Rect(reader.readInt(), reader.readInt(),
                reader.readInt(), reader.readInt());

        int polyPointsCount = reader.readInt();
        PolygonShape poly = new PolygonShape();

        for (int j = 0; j < polyPointsCount; j++) {
            poly.addPoint(reader.readShort(), reader.readShort());
        }

        sink.playRecord(new BezierRecord(rect, poly));
    }

    /**
     * Reads the same layout with 32-bit points and plays it as a CurveOp. The bounds are passed
     * along unchanged.
     */
    protected void readRectangleInt() throws IOException {
        Rect rect = new Rect(reader.readInt(), reader.readInt(),
                reader.readInt(), reader.readInt());

        int polyPointsCount = reader.readInt();
        PolygonShape poly = new PolygonShape();

        for (int j = 0; j < polyPointsCount; j++) {
            poly.addPoint(reader.readInt(), reader.readInt());
        }

        sink.playRecord(new CurveOp(rect, poly));
    }

    /**
     * Same layout and output as readRectangleInt, but each coordinate is read as a signed 16-bit
     * value.
     */
    protected void readRectangleUnsigned() throws IOException {
        Rect rect = new Rect(reader.readInt(), reader.readInt(),
                reader.readInt(), reader.readInt());

        int polyPointsCount = reader.readInt();
        PolygonShape poly = new PolygonShape();

        for (int j = 0; j < polyPointsCount; j++) {
            poly.addPoint(reader.readShort(), reader.readShort());
        }

        sink.playRecord(new CurveOp(rect, poly));
    }

    /**
     * Reads bounds, a count and 32-bit point pairs, and plays them as a PathOp that keeps both the
     * bounds and the points.
     */
    protected void readPolylineInt() throws IOException {
        Rect rect = new Rect(reader.readInt(), reader.readInt(),
                reader.readInt(), reader.readInt());

        int polyPointsCount = reader.readInt();
        PolygonShape poly = new PolygonShape();

        for (int j = 0; j < polyPointsCount; j++) {
            poly.addPoint(reader.readInt(), reader.readInt());
        }

        sink.playRecord(new PathOp(rect, poly));
    }

    /**
     * Reads 32-bit point pairs. Only the points are played, as a StrokePathRecord, and the bounds
     * are dropped.
     */
    protected void readPolylineUnsigned() throws IOException {
        Rect rect = new Rect(reader.readInt(), reader.readInt(),
                reader.readInt(), reader.readInt());

        int polyPointsCount = reader.readInt();
        PolygonShape poly = new PolygonShape();

        for (int j = 0; j < polyPointsCount; j++) {
            poly.addPoint(reader.readInt(), reader.readInt());
        }

        sink.playRecord(new StrokePathRecord(poly));
    }

    /**
     * The bounds are read and dropped. The points become a PolylineRecord.
     */
    protected void readPolygonInt() throws IOException {
        Rect rect = new Rect(reader.readInt(), reader.readInt(),
                reader.readInt(), reader.readInt());

        int polyPointsCount = reader.readInt();
        PolygonShape poly = new PolygonShape();

        for (int j = 0; j < polyPointsCount; j++) {
            poly.addPoint(reader.readInt(), reader.readInt());
        }

        sink.playRecord(new PolylineRecord(poly));
    }

    /**
     * After the bounds come the polygon count, a total, one point count per polygon, and then the
     * points of each polygon in turn. All polygons go into a single PathsFillRecord.
     */
    protected void readPolyBezierFloat() throws IOException {
        Rect rect = new Rect(reader.readInt(), reader.readInt(),
                reader.readInt(), reader.readInt());

        int polyCount = reader.readInt();
        // 32 fixed bytes come from the prefix, the bounds, the polygon count and the total. Each
        // polygon count takes 4 bytes, so a 48-byte record allows up to 4 polygons.
        checkCount(polyCount, 4, 32);
        PolygonShape[] polyArray = new PolygonShape[polyCount];
        int[] polyPointCounts = new int[polyCount];

        int count = reader.readInt();

        for (int i = 0; i < polyCount; i++) {
            polyPointCounts[i] = reader.readInt();
        }
        // The points are read in the same order as the counts, so polygon i takes the next
        // polyPointCounts[i] pairs. A count of 0 or less gives an empty polygon.
        for (int i = 0; i < polyCount; i++) {
            PolygonShape polygon = new PolygonShape();

            for (int j = 0; j < polyPointCounts[i]; j++) {
                polygon.addPoint(reader.readInt(), reader.readInt());
            }
            polyArray[i] = polygon;
        }
        PathsFillRecord record = new PathsFillRecord(polyArray);

        sink.playRecord(record);
    }

    /**
     * Same layout as readPolyBezierFloat, but the result is played as a FillPathRecord.
     */
    protected void readPolyPolygonInt() throws IOException {
        Rect rect = new Rect(reader.readInt(), reader.readInt(),
                reader.readInt(), reader.readInt());

        int polyCount = reader.readInt();
        // Same bound as readPolyBezierFloat: 32 fixed bytes and 4 bytes for each polygon count.
        checkCount(polyCount, 4, 32);
        PolygonShape[] polyArray;
        int[] polyPointCounts = new int[polyCount];

        int count = reader.readInt();
        polyArray = new PolygonShape[polyCount];

        for (int i = 0; i < polyCount; i++) {
            polyPointCounts[i] = reader.readInt();
        }

        for (int i = 0; i < polyCount; i++) {
            PolygonShape polygon = new PolygonShape();

            for (int j = 0; j < polyPointCounts[i]; j++) {
                polygon.addPoint(reader.readInt(), reader.readInt());
            }
            polyArray[i] = polygon;
        }

        sink.playRecord(new FillPathRecord(polyArray));
    }

    /**
     * 16-bit counterpart of readPolylineInt, and it also plays a PathOp that keeps the bounds.
     */
    protected void readPolygonUnsigned() throws IOException {
        Rect rect = new Rect(reader.readInt(), reader.readInt(),
                reader.readInt(), reader.readInt());

        int polyPointsCount = reader.readInt();
        PolygonShape poly = new PolygonShape();

        for (int j = 0; j < polyPointsCount; j++) {
            poly.addPoint(reader.readShort(), reader.readShort());
        }

        sink.playRecord(new PathOp(rect, poly));
    }

    /**
     * Reads a count and 16-bit point pairs. Only the points are played, as a StrokePathRecord, and
     * the bounds are dropped.
     */
    protected void readPolyBezierUnsigned() throws IOException {
        Rect rect = new Rect(reader.readInt(), reader.readInt(),
                reader.readInt(), reader.readInt());

        int points = reader.readInt();

        PolygonShape poly = new PolygonShape();

        for (int i = 0; i < points; i++) {
            poly.addPoint(reader.readShort(), reader.readShort());
        }

        sink.playRecord(new StrokePathRecord(poly));
    }

    /**
     * Reads a count and 16-bit point pairs and plays only the points, as a PolylineRecord.
     */
    protected void readPolyBezierFloatUnsigned() throws IOException {
        Rect rect = new Rect(reader.readInt(), reader.readInt(),
                reader.readInt(), reader.readInt());
        int count = reader.readInt();
        PolygonShape poly = new PolygonShape();

        for (int i = 0; i < count; i++) {
            poly.addPoint(reader.readShort(), reader.readShort());
        }

        sink.playRecord(new PolylineRecord(poly));
    }

    /**
     * This has the same structure as the 32-bit multi-polygon readers, with signed 16-bit
     * coordinates.
     */
    protected void readPolyPolyBezierUnsigned() throws IOException {
        Rect rect = new Rect(reader.readInt(), reader.readInt(),
                reader.readInt(), reader.readInt());
        int polyCount = reader.readInt();
        // Same check as the 32-bit multi-polygon readers: 32 fixed bytes and 4 bytes for each
        // polygon count. The per-polygon point counts are not checked.
        checkCount(polyCount, 4, 32);
        int[] polyPointCounts = new int[polyCount];
        PolygonShape[] polyArray = new PolygonShape[polyCount];
        int count = reader.readInt();

        for (int i = 0; i < polyCount; i++) {
            polyPointCounts[i] = reader.readInt();
        }

        for (int i = 0; i < polyCount; i++) {
            PolygonShape polygon = new PolygonShape();

            for (int j = 0; j < polyPointCounts[i]; j++) {
                polygon.addPoint(reader.readShort(), reader.readShort());
            }
            polyArray[i] = polygon;
        }
        FillPathRecord poly = new FillPathRecord(polyArray);
        sink.playRecord(poly);
    }

    /**
     * 16-bit counterpart of readPolyBezierFloat. It plays all polygons together as a
     * PathsFillRecord.
     */
    protected void readPolyPolygonUnsigned() throws IOException {
        Rect rect = new Rect(reader.readInt(), reader.readInt(),
                reader.readInt(), reader.readInt());

        int polyCount = reader.readInt();
        // Same 32-byte fixed part and 4 bytes per polygon count as the other multi-polygon
        // readers.
        checkCount(polyCount, 4, 32);
        PolygonShape[] polyArray = new PolygonShape[polyCount];
        int[] polyPointCounts = new int[polyCount];

        int count = reader.readInt();

        for (int i = 0; i < polyCount; i++) {
            polyPointCounts[i] = reader.readInt();
        }
        for (int i = 0; i < polyCount; i++) {
            PolygonShape polygon = new PolygonShape();

            for (int j = 0; j < polyPointCounts[i]; j++) {
                polygon.addPoint(reader.readShort(), reader.readShort());
            }
            polyArray[i] = polygon;
        }
        PathsFillRecord poly = new PathsFillRecord(polyArray);
        sink.playRecord(poly);
    }

    /**
     * Called from the constructor, so the constructing thread is the one that blocks here until
     * parsing has finished.
     */
    protected void start() {
        // A new thread is made on every call, and it runs run, which calls parseAll.
        thread = new Thread(this);
        thread.start();
        // This waits for run() to open the condition. run() opens it on normal completion and on
        // any Error, and parseAll catches every Exception, so both of those paths release
        // the caller.
        ready.block();
    }

    /**
     * Throws when count is negative or when count items of itemSize bytes cannot fit in the
     * current record once fixedSize bytes are taken off. Callers run it before allocating arrays
     * sized by count.
     */
    private void checkCount(int count, int itemSize, int fixedSize) throws IOException {
        // The long casts keep the product from overflowing int. For example, a count of 2^30 with
        // 4-byte items gives 2^32, which would wrap to 0 as an int and pass the check.
        if (count < 0 || (long) count * itemSize > (long) currentRecordLength - fixedSize) {
            throw new IOException("Element count " + count + " exceeds record size " + currentRecordLength);
        }
    }
}
