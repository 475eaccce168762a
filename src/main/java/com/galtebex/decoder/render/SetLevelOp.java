package com.galtebex.decoder.render;

import com.example.drawing.CanvasPainter;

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
    @Override
    public void apply( final CanvasPainter painter, final RenderContext rc) {
        // Only stores the level (the text alignment) in the context.
        rc.setLevel( level );
    }
}
