package com.galtebex.decoder.render;

import com.example.drawing.CanvasPainter;

class SetFontOp extends DrawOp {
    Command font;

    private int type;


    public SetFontOp( final Command p ) {
        this.font = p;
    }

    public SetFontOp( final Command p , final int type) {
        this.font = p;
        this.type=type;
    }

    @Override
    public void apply( final CanvasPainter painter, final RenderContext rc) {
        // Stores the created object (pen, brush, font) in the first free slot of the object table.
        // The type field is not used here.
        rc.select( font );
    }

}
