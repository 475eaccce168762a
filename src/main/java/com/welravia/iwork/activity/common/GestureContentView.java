/*
 * Lays out a square 3x3 grid of gesture point images with a GestureDrawline covering the whole
 * square. The constructor builds nine GesturePoints and gives them to the line layer. onLayout
 * fills each point's bounds, which the line layer then uses for hit tests and line ends. The
 * remaining methods pass settings straight on to the line layer.
 */
package com.welravia.iwork.activity.common;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welravia.iwork.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Square 3x3 grid of gesture points (layout gesture_item each) with the GestureDrawline under them,
 * which takes the touches.
 */
public class GestureContentView extends ViewGroup {
	private final List<GestureDrawline.GesturePoint> points = new ArrayList<GestureDrawline.GesturePoint>();
	private final GestureDrawline gestureDrawline;

	public GestureContentView(Context context, boolean isVerify, String password,
			GestureDrawline.GestureCallBack callBack) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Indexes 0 to 8 become points numbered 1 to 9, and GesturePoint derives the row and
		// column from the index.
		for (int i = 0; i < 9; i++) {
			ImageView node = (ImageView) inflater.inflate(R.layout.gesture_item, this, false);
			node.setImageResource(R.drawable.gesture_node_normal);
			points.add(new GestureDrawline.GesturePoint(i, node));
		}
		gestureDrawline = new GestureDrawline(context, points, isVerify, password, callBack);
		// The line layer is added first, so it is drawn under the point images.
		addView(gestureDrawline);
		for (GestureDrawline.GesturePoint p : points) {
			addView(p.view);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = MeasureSpec.getSize(widthMeasureSpec);
		// When the height is unspecified, the width alone sets the square's side.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			size = Math.min(size, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(size, size);
		// A point's size matches onLayout: with a side of 900, each block is 300, the padding 50
		// and the point 200.
		int node = size / 3 - 2 * (size / 3 / 6);
		for (int i = 0; i < getChildCount(); i++) {
			int childSize = getChildAt(i) == gestureDrawline ? size : node;
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int block = (r - l) / 3;
		int padding = block / 6;
		for (GestureDrawline.GesturePoint p : points) {
			int left = p.col * block + padding;
			int top = p.row * block + padding;
			// The same rectangle places the image and serves as the point's touch area in
			// GestureDrawline.
			p.bounds.set(left, top, left + block - 2 * padding, top + block - 2 * padding);
			p.view.layout(p.bounds.left, p.bounds.top, p.bounds.right, p.bounds.bottom);
		}
		// The line layer covers the full square, so it can draw lines between any two points.
		gestureDrawline.layout(0, 0, r - l, b - t);
	}

	/** Puts the grid, centred, into the given container. */
	public void setParentView(FrameLayout parent) {
		parent.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
	}

	/** After delayMillis, clears the drawn gesture and lets a new one be drawn. */
	public void clearDrawlineState(long delayMillis) {
		gestureDrawline.clearDrawlineState(delayMillis);
	}

	public void setVerify(boolean isVerify) {
		gestureDrawline.setVerify(isVerify);
	}

	public void setPassword(String password) {
		gestureDrawline.setPassword(password);
	}
}
