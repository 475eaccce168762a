package com.a.a.emf.parse;

import com.example.drawing.CanvasPainter;

import java.io.IOException;

/**
 * Text block record read with the same layout as {@link TextBlockCommand}.
 */
public class LegacyTextBlockCommand extends TextBlockCommand {

    /**
     * @param reader source of the record data
     * @throws IOException if reading fails
     */
    public LegacyTextBlockCommand(DataReader reader) throws IOException {
        super(reader);
    }

    /**
     * Reads and draws exactly as TextBlockCommand; this override only forwards to it.
     */
    @Override
    public void draw(CanvasPainter canvasAdapter, DrawState d) {
        super.draw(canvasAdapter, d);
    }

}
