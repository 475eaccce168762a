package com.galtebex.decoder.render;

import com.example.drawing.PolygonShape;

/**
 * Base for ops that draw one polygon shape.
 */
class PathCommand extends DrawOp {
    PolygonShape shape;

    public PathCommand(PolygonShape shape) {
        this.shape = shape;
    }

    public PathCommand(int[] xs, int[] ys, int count) {
        this.shape = new PolygonShape(xs, ys, count);
    }
}
