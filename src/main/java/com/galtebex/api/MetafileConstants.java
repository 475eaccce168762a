package com.galtebex.api;

// Constants related to the rendering of Emf and Wmf files
public interface MetafileConstants
{
    // Largest size of a rendered image; larger images are scaled down to fit
    int MAX_WIDTH = 320;
    /**
     * Together with MAX_WIDTH, CreateBitmapOp uses these limits to pick one shared scale factor.
     */
    int MAX_HEIGHT = 480;

    /**
     * A key name only; nothing shown here reads it.
     */
    String FILENAME_KEY = "wmffilename";
}
