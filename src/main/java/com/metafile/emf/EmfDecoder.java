package com.metafile.emf;

import android.graphics.Bitmap;

import com.a.a.emf.parse.DrawState;
import com.a.a.emf.parse.EmfObject;
import com.example.drawing.CanvasPainter;

import java.io.InputStream;

/**
 * Decodes an EMF picture to a bitmap at the picture's own size.
 */
public class EmfDecoder {
    private final int density;

    /**
     * @param density resolution for the metric and English map modes; 0 or less gives 72
     */
    public EmfDecoder(int density) {
        // The fallback means a zero or negative density never reaches the map-mode scaling.
        this.density = density > 0 ? density : 72;
    }

    /**
     * Each call parses the stream and draws every record onto a new bitmap. The loader plays the
     * records while it reads them and returns once the stream ends, so the bitmap is complete then.
     *
     * @return the picture, or null when the stream holds no EMF header
     */
    public Bitmap decode(InputStream stream) {
        // A new painter and state on every call, so one decoder can decode many pictures without
        // carrying state between them.
        return new EmfObject(stream, new CanvasPainter(), new DrawState(density)).getBitmap();
    }
}
