package com.a.a.emf.parse;

import com.example.drawing.CanvasPainter;

/**
 * Sets the text alignment.
 */
class SetTextAlignCommand extends Command {

    int textAlign;

    public SetTextAlignCommand(int textAlign) {
        super();
        this.textAlign = textAlign;
    }

    @Override
    public void draw(CanvasPainter canvasAdapter, DrawState d) {

        d.setTextAlign(textAlign);
    }
}
