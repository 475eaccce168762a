/*
 * Command that stores one int and, when drawn, passes it to DrawState.setMapMode.
 */
package com.a.a.emf.parse;

import com.example.drawing.CanvasPainter;

class TextAlignOp extends Command
{
    int mapMode;

    public TextAlignOp(int mapMode)
    {
        this.mapMode = mapMode;
    }

    @Override
    public void draw(CanvasPainter painter, DrawState state)
    {
        state.setMapMode(this.mapMode);
    }
}
