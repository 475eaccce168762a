/*
 * Command that, when drawn, makes its stored colour the state's text colour. It does not touch the
 * painter's colour.
 */
package com.a.a.emf.parse;

import com.example.drawing.CanvasPainter;

class TextColorOp extends Command
{
    int color;

    public TextColorOp(int color)
    {
        this.color = color;
    }

    @Override
    public void draw(CanvasPainter painter, DrawState state) {
        state.setTextColor(color);
    }
}
