package com.a.a.emf.parse;

import android.graphics.Region;

import com.example.drawing.CanvasPainter;

/** Restores a saved drawing state. */
class RestoreCommand extends Command {

    /**
     * Relative save level; each step below zero pops one saved state
     */
    int index;

    public RestoreCommand(int index) {
        super();
        this.index = index;
    }

    /**
     * Restores the canvas and draw state, then reapplies clip and effect.
     */
    @Override
    public void draw(CanvasPainter canvasAdapter, DrawState d) {

        // Restores the canvas at least once, even when index is zero or positive; -3 restores
        // three times. Canvas.restore throws when it is called more often than save.
        int pops = Math.max(1, -index);
        for (int i = 0; i < pops; i++) {
            canvasAdapter.canvas.restore();
        }
        d.restoreState(index);
        Region clipRegion = d.getClipRegion();
        if (null != clipRegion) {
            canvasAdapter.canvas.clipRegion(clipRegion);
        }
        ObjectSelectRecord.deleteOrSelect(canvasAdapter,
                d.getRop2());

    }
}
