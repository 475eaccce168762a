/*
 * Command that holds a point and, when drawn, makes it the state's target origin.
 */
package com.a.a.emf.parse;

import com.example.drawing.CanvasPainter;

class MoveOp extends Command
{
    int x;
    int y;

    public MoveOp(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    @Override
    public void draw(CanvasPainter painter, DrawState state)
    {
        // The origin changes only while getTargetRect reports both x and y as zero.
        if ((state.getTargetRect().x == 0) && (state.getTargetRect().y == 0))
            state.setTargetOrigin(this.x, this.y);
    }
}
