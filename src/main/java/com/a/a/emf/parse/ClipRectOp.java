/*
 * Command that holds four edge coordinates and, when drawn, passes them to DrawState.scaleSource.
 * It does not clip the painter.
 */
package com.a.a.emf.parse;

import com.example.drawing.CanvasPainter;

class ClipRectOp extends Command
{
    int bottom;
    int right;
    int top;
    int left;

    public ClipRectOp(int left, int top, int right, int bottom)
    {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void draw(CanvasPainter canvas, DrawState state)
    {
        state.scaleSource(this.left, this.top, this.right, this.bottom);
    }
}
