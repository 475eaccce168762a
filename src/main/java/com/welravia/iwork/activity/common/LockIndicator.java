/*
 * Draws the nine points of a gesture code as a small 3x3 picture, centred in the view. It uses the
 * selected image for each digit found in path and the normal image for the rest. setPath stores a
 * new code and redraws.
 */
package com.welravia.iwork.activity.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.welravia.iwork.activity.R;

/**
 * Small 3x3 picture of a gesture: the points named in the path (numbers 1-9, as GestureDrawline
 * makes them) are lit.
 */
public class LockIndicator extends View {
	private final int indicatorSize;
	private final int imageSize;
	private final Drawable normal;
	private final Drawable selected;
	private String path = "";

	public LockIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		indicatorSize = getResources().getDimensionPixelSize(R.dimen.smal_gesture_size);
		imageSize = getResources().getDimensionPixelSize(R.dimen.smal_gesture_image_size);
		normal = getResources().getDrawable(R.drawable.smal_gesture_normal);
		selected = getResources().getDrawable(R.drawable.smal_gesture_selected);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for indicatorSize on both sides, within what the parent's specs allow.
		setMeasuredDimension(resolveSize(indicatorSize, widthMeasureSpec), resolveSize(indicatorSize, heightMeasureSpec));
	}

	/** Lights the points of the given code; "" clears them all. */
	public void setPath(String path) {
		this.path = path;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The cells are square and sized by the shorter side. At 90x120 each cell is 30, x0 is 0
		// and y0 is 15, which centres the grid vertically.
		int cell = Math.min(getWidth(), getHeight()) / 3;
		// Each image is at most imageSize and never larger than its cell, then centred in it.
		int size = Math.min(imageSize, cell);
		int x0 = (getWidth() - 3 * cell) / 2, y0 = (getHeight() - 3 * cell) / 2;
		for (int i = 0; i < 9; i++) {
			// '1' + i is the character code of the digit for point i. Order and repeats in the
			// path don't matter here, only whether the digit appears.
			Drawable d = path.indexOf('1' + i) >= 0 ? selected : normal;
			int left = x0 + i % 3 * cell + (cell - size) / 2;
			int top = y0 + i / 3 * cell + (cell - size) / 2;
			d.setBounds(left, top, left + size, top + size);
			d.draw(canvas);
		}
	}
}
