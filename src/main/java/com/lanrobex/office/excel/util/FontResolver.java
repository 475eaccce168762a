/*
 * Converts between pixels, display units, twips and font points. One display unit is twice the
 * scale in pixels, where the scale is the display's scaled density times a zoom percent that
 * starts at 75. A twip is a twentieth of a unit.
 */
package com.lanrobex.office.excel.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class FontResolver {
	private float scale;
	private DisplayMetrics metrics;

	public FontResolver(Context context) {
		WindowManager windowMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		this.metrics = new DisplayMetrics();
		Display display = windowMgr.getDefaultDisplay();
		display.getMetrics(metrics);
		this.scale = metrics.scaledDensity;
		setZoom(75);
	}

	public int toPixels(int unitLen) {
		return unitsToPixels(unitLen);
	}

	public final int pixelsToDisplayUnits(int pixelLen) {
		// Example: scaledDensity 2 at 75 percent gives a scale of 1.5, so 30 pixels becomes 15 /
		// 1.5 = 10 units.
		return (int) ((pixelLen >> 1) / scale);
	}

	public int toTwips(int pixels) {
		return pixelsToDisplayUnits(pixels) * 20;
	}

	public final int unitsToPixels(int displayUnitLen) {
		return (int) (((displayUnitLen << 1) * scale));
	}

	public int twipsToPixels(int twips) {
		return unitsToPixels((twips + 10) / 20);
	}

	/** Font size in points to pixels at the current zoom, for Paint.setTextSize. */
	public float scaleFontSize(short points) {
		return unitsToPixels(points);
	}

	public int getTextSize(short points) {
		return unitsToPixels(points);
	}

	public void setZoom(int percent) {
		scale = (metrics.scaledDensity * percent) / 100;
	}
}
