/*
 * Command that saves the canvas matrix and clip stack and then the DrawState, so both are saved at
 * the same point in the command sequence.
 */
package com.a.a.emf.parse;

import com.example.drawing.CanvasPainter;

class SaveOp extends Command
{
    public SaveOp()
    {
    }

    @Override
    public void draw(CanvasPainter painter, DrawState state)
    {
        painter.canvas.save();
        state.saveState();
    }
}
