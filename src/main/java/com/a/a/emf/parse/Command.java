/*
 * Base command whose draw does nothing. Subclasses override draw to act on the painter and state.
 */
package com.a.a.emf.parse;

import com.example.drawing.CanvasPainter;

public class Command
{
    public void draw(CanvasPainter painter, DrawState state)
    {
    }
}
