/*
 * Holds a palette as PathData built from a colour array, together with a start index given at
 * construction. setPalette can replace the palette, and toString prints it after a label.
 */
package com.a.a.b.ops;

import com.a.a.emf.parse.Command;

public class SetPaletteRecord extends Command {

    private PathData palette;

    private int startIndex;

    public SetPaletteRecord(int startIndex, int[] colors) {

        this.startIndex = startIndex;
        this.palette = new PathData((short) 0x0300, colors);
    }

    public void setPalette(PathData palette) {
        this.palette = palette;
    }

    public PathData getPalette() {
        return this.palette;
    }

    @Override
    public String toString() {
        return "SetPalette: \r\n" + palette.toString();
    }

}
