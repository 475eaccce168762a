/*
 * Holds an x and y offset pair, set once by the constructor.
 */
package com.a.a.b.ops;

import com.a.a.emf.parse.Command;

public class OffsetOp extends Command {
    private int offsetX;
    private int offsetY;

    public OffsetOp(int x, int y) {
	super();
	this.offsetX = x;
	this.offsetY = y;
    }
}
