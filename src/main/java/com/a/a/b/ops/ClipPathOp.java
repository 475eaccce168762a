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
	Path path = dc.getPath();

	if (path != null) {
	    switch (mode) {
	    case 1:
		dc.canvas.clipPath(path, Region.Op.INTERSECT);	
		break;

	    case 2:
		dc.canvas.clipPath(path, Region.Op.UNION);
		break;

	    case 3:
		dc.canvas.clipPath(path, Region.Op.XOR);
		break;
	    
	    case 4:
		dc.canvas.clipPath(path, Region.Op.DIFFERENCE);
		break;

	    case 5:
		dc.canvas.clipPath(path, Region.Op.REPLACE);
		break;
	    }
	}
    }
}
