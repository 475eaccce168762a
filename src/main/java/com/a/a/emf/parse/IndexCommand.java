/*
 * Draws nothing itself: on replay it asks graphicsState.executeCommand to run the command stored
 * at its index with the same painter.
 */
package com.a.a.emf.parse;

import com.example.drawing.CanvasPainter;

class IndexCommand extends Command {
    int index;

    public IndexCommand(int index) {
        this.index = index;
    }

    @Override
    public void draw(CanvasPainter canvasPainter, DrawState graphicsState) {
        graphicsState.executeCommand(this.index, canvasPainter);
    }
}
