/*
 * Maps a sub-task's count, from 0 to maxValue, onto a slice of a 0 to 1000 scale and passes the
 * mapped value to onProgressChanged. setRange picks the slice and resets the count, and the static
 * helpers ignore a null tracker.
 */
package com.lanrobex.office.excel.util;

public abstract class ProgressTracker {
	private int maxValue = 1000;
	private int startValue = 0;
	private int currentValue = 0;
	private int valueRange = 1000;

	public static void updateProgress(ProgressTracker pt, int val) {
		if (pt != null) {
			pt.setProgress(val);
		}
	}

	public static void updateRange(ProgressTracker pt, int startVal, int endVal, int maxVal) {
		if (pt != null) {
			pt.setRange(startVal, endVal, maxVal);
		}
	}

	public static void advanceProgress(ProgressTracker pt, int val) {
		if (pt != null) {
			pt.advance(val);
		}
	}

	public final void setProgress(int val) {
		assert (val >= 0 && val <= maxValue);
		this.currentValue = val;
		// Example: for the range 200 to 600 with a max of 50, progress 25 reports 200 + 400 * 25 /
		// 50 = 400.
		onProgressChanged(startValue + ((valueRange * currentValue) / maxValue));
	}

	public final void advance(int val) {
		assert (val >= 0);
		setProgress(currentValue + val);
	}

	protected abstract void onProgressChanged(int val);

	public final void setRange(int startVal, int endVal, int maxVal) {
		assert (startVal >= 0 && startVal <= endVal && endVal <= 1000 && maxVal >= 0);
		this.startValue = startVal;
		this.valueRange = endVal - startVal;
		this.maxValue = maxVal;
		this.currentValue = 0;
	}

}
