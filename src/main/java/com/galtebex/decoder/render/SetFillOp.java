/*
 * Stores the polygon fill mode in the context; FillPathOp and StrokePathOp read it, where 2
 * selects winding and other values even-odd.
 */
package com.galtebex.decoder.render;

import com.example.drawing.CanvasPainter;

class SetFillOp extends DrawOp {

    /** Our mode */
    int index;

    /**
     * Set the fill mode
     */
    public SetFillOp(int mode) {
        this.index = mode;
    }

    @Override
    public void apply( final CanvasPainter painter, final RenderContext rc ) {
        rc.setFillMode(index);
    }

}
