/*
 * Reads the default display's width and height in pixels once, at construction, and exposes them
 * separately or as a two-element array.
 */
package com.welravia.iwork.activity.common;

import android.content.Context;
import android.view.WindowManager;

public class Screen {
	private int[] display = new int[2];
	private int width;
	private int height;
	public Screen(Context context){
		WindowManager wm = (WindowManager)
		context.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		display[0] = width;
		display[1] = height;
	}
	public int getWidth() {
		return width;
	}
	public int getHeight() {
		return height;
	}
	/**
	 * Returns the internal array itself; index 0 is width and 1 is height.
	 */
	public int[] getDisplay() {
		return display;
	}
	@Override
	public String toString() {
		return "Screen{" + "width=" + width + ", height=" + height + '}';
	}
}
