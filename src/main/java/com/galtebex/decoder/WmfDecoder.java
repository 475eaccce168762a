package com.galtebex.decoder;

import android.graphics.Bitmap;

import com.galtebex.decoder.device.Bounds;
import com.example.drawing.CanvasPainter;
import com.galtebex.decoder.render.PageLoader;
import com.galtebex.decoder.render.RenderContext;
import com.galtebex.decoder.render.RenderLifecycle;
import com.galtebex.decoder.render.Size;

import java.io.InputStream;

/**
 * Decodes a metafile stream to a Bitmap by running the PageLoader against a CanvasPainter. Several
 * WmfState setters store nothing.
 */
public class WmfDecoder implements RenderLifecycle, WmfState {


    /**
     * Stays null until loadStream or decode runs, and is replaced on every call.
     */
    private PageLoader parser;

    /** The rendering thread */
        private Thread renderThread;

    /**
     * The current rotation
     */
    private int rotation;

    /**
     * The source size
     */
    private Size sourceSize;

    /**
     * The target size
     */
    private Size targetSize;

    /**
     * The scale of the current view
     */
    private double scale;

    /**
     * The render mode
     */
    private int mode;

    /**
     * The page density
     */
    private int density;

    /**
     * If the rendering is finished
     */
    private boolean finished;

    /**
     * The page offset
     */
    private Bounds offset;


    /**
     * Create the decoder using a given page density
     */
    public WmfDecoder(int density) {
        // The sizes start at 500 by 500 and the scale at 1 until callers set them. Density is
        // passed on to every RenderContext that decode creates.
        this.rotation = 0;
        this.sourceSize = new Size( 500, 500 );
        this.targetSize = new Size( 500, 500 );
        this.scale = 1d;
        this.mode = 0;
        this.density = density;
    }




    /**
     * Called when a render has started.
     */
    @Override
    public void onStart() {
      
    }

    /**
     * Called when a render has finished
     */
    @Override
    public void onStop() {

    }

    /**
     * Compares against the stored render thread. While renderThread is null this returns true on
     * every thread.
     */
    @Override
    public boolean isOffThread() {
        return Thread.currentThread() != renderThread;
    }

    /**
     * Get the parser for the current document
     */
    @Override
    public PageLoader getParser() {
        return parser;
    }



    /**
     * Get the current rotation
     */
    @Override
    public int getRotation() {
        return rotation;
    }

    /**
     * Get the size of the source image at 1:1 scale
     */
    @Override
    public Size getSourceSize() {
        return sourceSize;
    }

    /**
     * Get the size of the target view
     */
    @Override
    public Size getTargetSize() {
        return targetSize;
    }

    /**
     * Get the scale
     */
    @Override
    public double getScale() {
        return scale;
    }

    /**
     * Get the render mode
     */
    @Override
    public int getMode() {
        return mode;
    }

    /**
     * Whether rendering has finished
     */
    @Override
    public boolean getFinished() {
        return finished;
    }

    /**
     * Get the bottommost layer required
     */
    @Override
    public int getBaseLayer() {
        // Always 0, so every layer from the bottom up is required.
        return 0;
    }


    /**
     * Set the scale
     */
    @Override
    public void setScale(double v) {
        scale = v;

    }


    /**
     * Set the source size
     */
    @Override
    public void setSourceSize(Size v) {
        sourceSize = v;

    }

    /**
     * Set the parser
     */
    @Override
    public void setParser(PageLoader mParser) {
        

    }

    /**
     * Set the target size
     */
    @Override
    public void setTargetSize(Size v) {
        targetSize = v;

    }

    /**
     * Set if the view is enabled
     */
    @Override
    public void setEnabled(boolean v) {
        

    }

    /**
     * Prepare the stream
     */
    @Override
    public void prepareStream(InputStream stream) {
    }

    /**
     * Set the page density
     */
    @Override
    public void setDensity(int v) {

    }

    /**
     * Set the rotation
     */
    @Override
    public void setRotation(int v) {
        // The rotation is only stored; decode does not read it.
        rotation = v;
    }

    /**
     * Set the render quality
     */
    @Override
    public void setQuality(int mode) {

    }

    /**
     * Each call parses the stream again and renders it onto a new CanvasPainter. Returns null only
     * if the parser is null.
     */
    public Bitmap decode(InputStream stream) {

        loadStream(stream);
        // Assertions are usually disabled, so the null check that follows is what guards
        // rendering.
        assert parser!=null;
        if (parser != null) {
            CanvasPainter painter = new CanvasPainter();
            final RenderContext rc = new RenderContext(density);
            // Sets the origin to 0,0 first. When an offset is set, the origin moves by minus the
            // offset, so a page offset of (10, 20) gives origin (-10, -20).
            rc.setWindowOrigin(0, 0);
            if (offset != null) {
                rc.setWindowOrigin(-offset.x, -offset.y);
            }

            // The decoder passes itself as the RenderLifecycle. The meaning of 250 is defined by
            // runWorkers.
            parser.runWorkers(painter, rc,this, 250);
             // The bitmap is the one set on the painter during rendering, normally by
             // CreateBitmapOp.
             return painter.getBitmap();
        }else{
            return null;
        }

    }


    /**
     * Parse the document
     */
    @Override
    public void loadStream(InputStream stream) {
        // Parsing begins here. Any earlier parser is dropped.
        parser = new PageLoader( stream );
    }
}
