package com.galtebex.decoder.render;

import com.galtebex.decoder.device.CanvasPainter;

class SetTextColorOp extends DrawOp {

    /** The color */
    int color;

    /**
     * Change the text color
     */
    public SetTextColorOp(int c) {
        this.color = c;
    }

    @Override
    public void apply( final CanvasPainter painter, final RenderContext rc) {
        // Sets both the painter color and the context text color, so text drawn later uses this
        // color.
        painter.setColor( color );
        rc.setTextColor( color );
    }

}
