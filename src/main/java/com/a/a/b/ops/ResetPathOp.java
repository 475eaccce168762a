package com.a.a.b.ops;

import android.graphics.Path;

import com.a.a.emf.parse.Command;
import com.a.a.emf.parse.DrawState;
import com.example.drawing.CanvasPainter;

public class ResetPathOp extends Command {
    public ResetPathOp() {
        super();
    }

    @Override
    public void draw(CanvasPainter createPainter, DrawState drawState) {

        Path path = createPainter.getPath();
        if (path != null) {
            path.reset();
            createPainter.setPath(null);
        }

    }
}
