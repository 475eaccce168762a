/*
 * When drawn, stores its constructor value as the draw state's background mode and leaves the
 * canvas painter untouched.
 */
package com.a.a.emf.parse;

import com.example.drawing.CanvasPainter;

/**
 * Sets the background mode.
 */
class SetTextAlignCommand extends Command {

    int backgroundMode;

    public SetTextAlignCommand(int backgroundMode) {
        super();
        this.backgroundMode = backgroundMode;
    }

    @Override
    public void draw(CanvasPainter canvasAdapter, DrawState d) {

        d.setBackgroundMode(backgroundMode);
    }
}
