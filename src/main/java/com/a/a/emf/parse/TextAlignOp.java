package com.a.a.emf.parse;

import com.example.drawing.CanvasPainter;

class TextAlignOp extends Command
{
    int alignMode;

    public TextAlignOp(int alignMode)
    {
        this.alignMode = alignMode;
    }

    @Override
    public void draw(CanvasPainter painter, DrawState state)
    {
        state.setMapMode(this.alignMode);
    }
}
