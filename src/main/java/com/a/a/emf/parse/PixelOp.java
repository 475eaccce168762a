/*
 * Command that sets the painter colour to its stored colour and fills a 1 by 1 rectangle at the
 * state-mapped point. The painter keeps that colour afterwards.
 */
package com.a.a.emf.parse;

import com.example.drawing.CanvasPainter;

class PixelOp extends Command
{
    int x;
    int y;
    int color;

    public PixelOp(int x, int y, int color)
    {
        this.x = x;
        this.y = y;
        this.color = color;
    }

    @Override
    public void draw(CanvasPainter painter, DrawState state) {
        painter.setColor(this.color);
        painter.fillRect(state.mapX(this.x), state.mapY(this.y), 1.0F, 1.0F);
    }
}
