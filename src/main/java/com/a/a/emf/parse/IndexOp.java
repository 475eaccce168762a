/*
 * Command that, when drawn, asks the state to clear the command stored at its index.
 */
package com.a.a.emf.parse;

import com.example.drawing.CanvasPainter;

class IndexOp extends Command
{
    int index;

    public IndexOp(int index)
    {
        this.index = index;
    }

    @Override
    public void draw(CanvasPainter painter, DrawState state) { state.clearCommand(this.index); }
}
