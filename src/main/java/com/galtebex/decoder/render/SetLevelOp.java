package com.galtebex.decoder.render;

import android.graphics.Canvas;

class SetLevelOp extends DrawOp {

    /** The level */
    int level;

    /**
     * Store the level
     */
    public SetLevelOp(final int p) {
        this.level = p;
    }


    /**
     * Apply the level to the render context
     */
    public void applyLevel( final Canvas c, final RenderContext rc) {
        // Only stores the level in the context. The canvas passed in is not used.
        rc.setLevel( level );
    }
}
