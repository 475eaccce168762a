// Stand-in for the customised POI class HSSFPalette (it shadows real POI's class of that name), over real POI's PaletteRecord.
package org.apache.poi.hssf.usermodel;

import org.apache.poi.hssf.record.PaletteRecord;
import org.apache.poi.hssf.util.HSSFColor;

public final class HSSFPalette {
	private final PaletteRecord palette;

	protected HSSFPalette(PaletteRecord palette) { this.palette = palette; }

	/** The colour at index; 64 is automatic; null where the palette has none. */
	public HSSFColor getColor(short index) {
		if (index == 64) return new HSSFColor(index, new short[] { 0, 0, 0 });
		byte[] b = palette.getColor(index);
		return b == null ? null : new HSSFColor(index, new short[] { (short) (b[0] & 0xff), (short) (b[1] & 0xff), (short) (b[2] & 0xff) });
	}

	public HSSFColor getColor(int index) { return getColor((short) index); }

	public HSSFColor cS(short index) { return getColor(index); }

	/** The palette colour nearest to (red, green, blue). */
	public HSSFColor findSimilarColor(int red, int green, int blue) {
		HSSFColor best = null;
		int bestDistance = Integer.MAX_VALUE;
		for (short i = PaletteRecord.FIRST_COLOR_INDEX; i < PaletteRecord.FIRST_COLOR_INDEX + PaletteRecord.STANDARD_PALETTE_SIZE; i++) {
			byte[] b = palette.getColor(i);
			if (b == null) continue;
			int d = Math.abs(red - (b[0] & 0xff)) + Math.abs(green - (b[1] & 0xff)) + Math.abs(blue - (b[2] & 0xff));
			if (d < bestDistance) { bestDistance = d; best = getColor(i); }
		}
		return best;
	}

	public HSSFColor findSimilarColor(byte red, byte green, byte blue) {
		return findSimilarColor(red & 0xff, green & 0xff, blue & 0xff);
	}

	public void setColorAtIndex(short index, byte red, byte green, byte blue) { palette.setColor(index, red, green, blue); }
}
