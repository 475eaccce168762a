package com.a.a.emf.parse;

import com.example.drawing.CanvasPainter;

/**
 * Allocates the record table of the draw state.
 */
class AllocateCommand extends Command {

    /**
     * Size of the new record table; allocating replaces any existing table and its records.
     */
    int count;

    public AllocateCommand(int count) {
        super();
        this.count = count;
    }

    @Override
    public void draw(CanvasPainter canvasAdapter, DrawState d) {

        d.allocateCommands(count);

    }
}
