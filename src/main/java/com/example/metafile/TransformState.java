package com.example.metafile;

/**
 * The world transform last set on a painter (the six values of an XFORM).
 */
public class TransformState {
    /**
     * Starts as the identity: both scales 1, skews and offsets 0.
     */
    public float scaleX = 1, skewY, skewX, scaleY = 1, transX, transY;
}
