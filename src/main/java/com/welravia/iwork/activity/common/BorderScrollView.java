package com.welravia.iwork.activity.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that tells its listener when a scroll reaches the bottom of its content.
 */
public class BorderScrollView extends ScrollView {
	private OnBorderListener onBorderListener;

	public BorderScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// This fires only for a scroll that moved down and left nothing further to scroll; upward
		// scrolls never fire it.
		if (onBorderListener != null && t > oldt && !canScrollVertically(1)) {
			onBorderListener.onLoadMore();
		}
	}

	public void setOnBorderListener(OnBorderListener onBorderListener) {
		this.onBorderListener = onBorderListener;
	}

	public interface OnBorderListener {
		/** The view was scrolled to the bottom */
		void onLoadMore();
	}
}
