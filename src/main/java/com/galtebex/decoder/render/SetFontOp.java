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
        // Selects the font Command in the context. The type field is not used here.
        rc.select( font );
    }

}
