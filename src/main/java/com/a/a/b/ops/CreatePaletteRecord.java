/*
 * Holds a palette as PathData, built from a colour array or set later. toString reads the palette,
 * so a record made with the no-argument constructor needs setPalette before it is printed.
 */
package com.a.a.b.ops;

import com.a.a.emf.parse.Command;

public class CreatePaletteRecord extends Command {

    private PathData palette;

    public CreatePaletteRecord() {
        this.palette = null;
    }

    public CreatePaletteRecord(int[] colors) {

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
        return "CreatePalette: \r\n" + palette.toString();
    }

}
