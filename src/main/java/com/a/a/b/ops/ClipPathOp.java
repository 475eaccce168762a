package com.a.a.b.ops;

import android.graphics.Path;
import android.graphics.Region;

import com.a.a.emf.parse.Command;
import com.a.a.emf.parse.DrawState;
import com.example.drawing.CanvasPainter;

/**
 * Combines the current clipping region with the current path, using the
 * given mode.
 */
public class ClipPathOp extends Command {
    private int mode;

    /** Creates a clipping path operation, with a specified mode of operation
     * @param mode the mode of operation
     */
    public ClipPathOp(int mode) {
	super();
	this.mode = mode;
    }

    @Override
    public void draw(CanvasPainter dc, DrawState state) {
	// With no current path nothing happens. Otherwise the path is cleared whatever the mode, even
	// an unknown one.
	Path path = dc.getPath();

	if (path != null) {
	    // Modes 1 and 5 both intersect and mode 4 subtracts the path. Any other mode leaves the
	    // clip as it is. No save/restore is used, so the clip stays for the commands that follow.
	    switch (mode) {
	    case 1:
		dc.canvas.clipPath(path, Region.Op.INTERSECT);	
		break;

	    case 2:
	    case 3:
		// a canvas clip cannot grow: union and xor leave it as it is
		break;
	    
	    case 4:
		dc.canvas.clipPath(path, Region.Op.DIFFERENCE);
		break;

	    case 5:
		dc.canvas.clipPath(path, Region.Op.INTERSECT);
		break;
	    }
	    // the path is used up by the clip
	    dc.setPath(null);
	}
    }
}
