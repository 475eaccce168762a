package com.a.a.emf.parse;

import com.example.drawing.CanvasPainter;

/**
 * Sets the background mode.
 */
class SetTextAlignCommand extends Command {

    int textAlign;

    public SetTextAlignCommand(int textAlign) {
        super();
        this.textAlign = textAlign;
    }

    @Override
    public void draw(CanvasPainter canvasAdapter, DrawState d) {

        d.setBackgroundMode(textAlign);
    }
}
