package com.welravia.iwork.activity.common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh layout under the name the timeout tables use; it only adds a header
 * listener typed with this class.
 */
public class RefreshLayout extends PullToRefreshView {

	public RefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnHeaderRefreshListener(final OnHeaderRefreshListener listener) {
		// Wraps the caller's listener so the callback receives this RefreshLayout instead of the
		// base PullToRefreshView type.
		super.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				listener.onHeaderRefresh(RefreshLayout.this);
			}
		});
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(RefreshLayout view);
	}
}
