/*
 * A Command whose draw leaves both the painter and DrawState untouched.
 */
package com.a.a.b.ops;

import com.a.a.emf.parse.Command;
import com.a.a.emf.parse.DrawState;
import com.example.drawing.CanvasPainter;

/**
 * 永远不会做任何事情的操作。
 */
public class NoOp extends Command {
    @Override
    public void draw(CanvasPainter painter, DrawState drawState) {
    }

}
