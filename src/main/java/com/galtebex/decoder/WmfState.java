package com.galtebex.decoder;

import com.galtebex.decoder.render.PageLoader;
import com.galtebex.decoder.render.Size;

import java.io.InputStream;

/**
 * Shared state of a metafile render: parser, sizes, scale, rotation and mode.
 */
public interface WmfState {

    /**
     * FLAG_NONE and FLAG_SET are a two-valued flag.
     */
    final int        FLAG_NONE         = 0;
    final int        FLAG_SET          = 1;
    /**
     * Quality levels increase from 0 (low) to 2 (high) and are passed to setQuality.
     */
    final int        QUALITY_LOW       = 0;
    final int        QUALITY_MEDIUM    = 1;
    final int        QUALITY_HIGH      = 2;

    /**
     * Get the parser for the current document
     */
    PageLoader getParser();

    /**
     * Get the current rotation
     */
    int getRotation();

    /**
     * Get the size of the source image at 1:1 scale
     */
    Size getSourceSize();

    /**
     * Get the size of the target view
     */
    Size getTargetSize();

    /**
     * Get the scale
     */
    double getScale();

    /**
     * Get the render mode
     */
    int getMode();

    /**
     * Whether rendering has finished
     */
    boolean getFinished();

    /**
     * Get the bottommost layer required
     */
    int getBaseLayer();


    /**
     * Set the scale
     */
    void setScale(double i);

    /**
     * Set the source size
     */
    void setSourceSize(Size v);


    /**
     * Set the parser
     */
    void setParser(PageLoader mParser);

    /**
     * Set the target size
     */
    void setTargetSize(Size v);

    /**
     * Set if the view is enabled
     */
    void setEnabled(boolean v);

    /**
     * Prepare the stream
     */
    void prepareStream(InputStream stream);

    /**
     * Set the page density
     */
    void setDensity(int i);

    /**
     * Set the rotation
     */
    void setRotation(int i);

    /**
     * Set the render quality
     */
    void setQuality(int q);


    /**
     * Load the document
     */
    void loadStream(InputStream stream);

}
