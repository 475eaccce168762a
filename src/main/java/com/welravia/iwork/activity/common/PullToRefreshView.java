/*
 * Wraps one scrolling child in a vertical layout, with a refresh header above it and a load-more
 * footer below. onInterceptTouchEvent claims a vertical drag only when the child can't scroll
 * further that way. onTouchEvent then moves the header's top margin by half the finger's travel
 * and flips the label at the threshold. On release past the threshold it starts refreshing and
 * calls the listener. A side stays REFRESHING, which blocks every new pull, until
 * onHeaderRefreshComplete or onFooterRefreshComplete hides it again.
 */
package com.welravia.iwork.activity.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welravia.iwork.activity.R;

/**
 * Vertical layout around one scrolling view (list or scroll view): pulling down at its top shows the
 * refresh_header and, past the header's height, refreshes; pulling up at its bottom does the same
 * with the refresh_footer (load more). The header is hidden by a negative top margin, which also
 * shifts the content and the footer when pulling up.
 */
public class PullToRefreshView extends LinearLayout {
	/**
	 * States of the header and footer labels, kept separately in headerState and footerState.
	 */
	private static final int PULL_TO_REFRESH = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	/**
	 * The direction of the drag in progress. It is set when a drag is claimed and cleared on
	 * release.
	 */
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;
	/** Share of the finger's way that moves the header */
	private static final float FRICTION = 0.5f;

	private View headerView;
	private View footerView;
	private ImageView headerImgV;
	private ImageView footerImgV;
	private TextView headerTxtV;
	private TextView footerTxtV;
	/**
	 * Both heights are measured once, and every hidden offset and release threshold is derived
	 * from them.
	 */
	private int headerHeight;
	private int footerHeight;
	private int headerState = PULL_TO_REFRESH;
	private int footerState = PULL_TO_REFRESH;
	private int pullState = PULL_NONE;
	private float downY;
	private int touchSlop;
	/**
	 * While true, the footer is shown and can be pulled up.
	 */
	private boolean pullUpLock = true;
	private View contentView;
	private OnHeaderRefreshListener headerRefreshListener;
	private OnFooterRefreshListener footerRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerView = LayoutInflater.from(context).inflate(R.layout.refresh_header, this, false);
		headerImgV = (ImageView) headerView.findViewById(R.id.headerLoadingImgV);
		headerTxtV = (TextView) headerView.findViewById(R.id.headerNoticeTxtV);
		// The height is measured before any layout pass, because the hidden offset is needed right
		// away.
		headerHeight = measureHeight(headerView);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		params.topMargin = -headerHeight;
		// Index 0 keeps the header above every child inflated from XML.
		addView(headerView, 0, params);
		setLabel(headerImgV, headerTxtV, R.drawable.icon_pulltorefresh_arrow, R.string.pull_to_refresh_pull_label);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		footerView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, this, false);
		footerImgV = (ImageView) footerView.findViewById(R.id.footerLoadingImgV);
		footerTxtV = (TextView) footerView.findViewById(R.id.footerNoticeTxtV);
		footerHeight = measureHeight(footerView);
		// The footer is added after the XML children, so it comes last, under the content.
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
		footerView.setVisibility(pullUpLock ? View.VISIBLE : View.GONE);
		setLabel(footerImgV, footerTxtV, R.drawable.icon_pulltorefresh_arrow_up, R.string.pull_to_refresh_footer_pull_label);
		// The search runs only now, because the XML children exist only after inflation.
		contentView = findScrollingView(this);
	}

	private static int measureHeight(View view) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// A fixed layout height is used as it is; otherwise the view reports its natural height.
		int spec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), spec);
		return view.getMeasuredHeight();
	}

	/** The list or scroll view inside (the first content child when there is none). */
	private View findScrollingView(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child == headerView || child == footerView) {
				continue;
			}
			// The search is depth-first, so the first list or scroll view in child order wins, at
			// any depth.
			if (child instanceof AbsListView || child instanceof ScrollView) {
				return child;
			}
			if (child instanceof ViewGroup) {
				View found = findScrollingView((ViewGroup) child);
				if (found != null) {
					return found;
				}
			}
		}
		// Only the outermost call falls back to a default, child 1, the first child after the
		// header. Nested calls return null so the search goes on.
		return group == this && getChildCount() > 1 ? getChildAt(1) : null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		// Returning false here lets the child receive the touch and scroll normally until a pull
		// is recognised.
		case MotionEvent.ACTION_DOWN:
			downY = e.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Once this returns true, the rest of the gesture is delivered to onTouchEvent here.
			return isRefreshViewScroll(e.getRawY() - downY);
		}
		return false;
	}

	private boolean isRefreshViewScroll(float deltaY) {
		// No pull starts during either refresh, within the touch slop, or without a content view.
		if (headerState == REFRESHING || footerState == REFRESHING || Math.abs(deltaY) < touchSlop
				|| contentView == null) {
			return false;
		}
		// canScrollVertically(-1) is false when the content is at its top, so a downward drag
		// there becomes a pull.
		if (deltaY > 0 && !contentView.canScrollVertically(-1)) {
			pullState = PULL_DOWN;
			return true;
		}
		// An upward pull needs pullUpLock set and the content at its bottom.
		if (deltaY < 0 && pullUpLock && !contentView.canScrollVertically(1)) {
			pullState = PULL_UP;
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = e.getRawY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// This path runs when no child took the down event, so the drag is checked here rather
			// than in the intercept.
			if (pullState == PULL_NONE && !isRefreshViewScroll(e.getRawY() - downY)) {
				return true;
			}
			// With a 120 px header, a 200 px drag gives an offset of 100 and a margin of -20,
			// still pull-to-refresh. At 240 px the margin reaches 0 and the label switches to
			// release.
			int offset = (int) ((e.getRawY() - downY) * FRICTION);
			if (pullState == PULL_DOWN) {
				// Dragging back above the starting point keeps the header hidden rather than
				// shifting the content up.
				int top = setHeaderTopMargin(-headerHeight + Math.max(0, offset));
				if (top >= 0 && headerState != RELEASE_TO_REFRESH) {
					headerState = RELEASE_TO_REFRESH;
					setLabel(headerImgV, headerTxtV, R.drawable.icon_pulltorefresh_arrow_up,
							R.string.pull_to_refresh_release_label);
				} else if (top < 0 && headerState != PULL_TO_REFRESH) {
					headerState = PULL_TO_REFRESH;
					setLabel(headerImgV, headerTxtV, R.drawable.icon_pulltorefresh_arrow,
							R.string.pull_to_refresh_pull_label);
				}
			} else if (pullState == PULL_UP) {
				// Pulling up pushes the margin below -headerHeight, which slides the content and
				// footer up. With a 120 px header and an 80 px footer, release needs a margin of
				// -200, which is an offset of -80 or a 160 px drag.
				int top = setHeaderTopMargin(-headerHeight + Math.min(0, offset));
				boolean release = -top >= headerHeight + footerHeight;
				if (release && footerState != RELEASE_TO_REFRESH) {
					footerState = RELEASE_TO_REFRESH;
					setLabel(footerImgV, footerTxtV, R.drawable.icon_pulltorefresh_arrow,
							R.string.pull_to_refresh_release_label);
				} else if (!release && footerState != PULL_TO_REFRESH) {
					footerState = PULL_TO_REFRESH;
					setLabel(footerImgV, footerTxtV, R.drawable.icon_pulltorefresh_arrow_up,
							R.string.pull_to_refresh_footer_pull_label);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// pullState is cleared before any refresh starts, so the next gesture starts fresh.
			int state = pullState;
			pullState = PULL_NONE;
			if (state == PULL_DOWN && headerState == RELEASE_TO_REFRESH) {
				headerRefreshing();
			} else if (state == PULL_UP && footerState == RELEASE_TO_REFRESH) {
				footerRefreshing();
			} else if (state != PULL_NONE) {
				setHeaderTopMargin(-headerHeight);
			}
			return true;
		}
		return super.onTouchEvent(e);
	}

	/**
	 * Every shift in this view goes through the header's margin, and returning it lets callers
	 * test the threshold.
	 */
	private int setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		params.topMargin = topMargin;
		headerView.setLayoutParams(params);
		return topMargin;
	}

	private void setLabel(ImageView imgV, TextView txtV, int imgRes, int textRes) {
		// Stops any loading spin that setRefreshing started before the image is swapped.
		imgV.clearAnimation();
		imgV.setImageResource(imgRes);
		txtV.setText(textRes);
	}

	private void setRefreshing(ImageView imgV, TextView txtV) {
		setLabel(imgV, txtV, R.drawable.loading, R.string.pull_to_refresh_refreshing_label);
		Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.loading_anim);
		anim.setInterpolator(new LinearInterpolator());
		imgV.startAnimation(anim);
	}

	private void headerRefreshing() {
		headerState = REFRESHING;
		// A margin of 0 keeps the whole header visible while it refreshes.
		setHeaderTopMargin(0);
		setRefreshing(headerImgV, headerTxtV);
		if (headerRefreshListener != null) {
			headerRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		footerState = REFRESHING;
		// This margin hides the header and raises the content by footerHeight, so the whole footer
		// shows.
		setHeaderTopMargin(-(headerHeight + footerHeight));
		setRefreshing(footerImgV, footerTxtV);
		if (footerRefreshListener != null) {
			footerRefreshListener.onFooterRefresh(this);
		}
	}

	/** Hides the header again once the refresh it started has finished. */
	public void onHeaderRefreshComplete() {
		// Until this runs, headerState stays REFRESHING and no pull can start.
		setHeaderTopMargin(-headerHeight);
		headerState = PULL_TO_REFRESH;
		setLabel(headerImgV, headerTxtV, R.drawable.icon_pulltorefresh_arrow, R.string.pull_to_refresh_pull_label);
	}

	/** Hides the footer again once the load it started has finished. */
	public void onFooterRefreshComplete() {
		// Resetting the margin lowers the content again, which hides the footer below it.
		setHeaderTopMargin(-headerHeight);
		footerState = PULL_TO_REFRESH;
		setLabel(footerImgV, footerTxtV, R.drawable.icon_pulltorefresh_arrow_up,
				R.string.pull_to_refresh_footer_pull_label);
	}

	/** true (the default) lets the footer be pulled up to load more; false locks it away. */
	public void setPullUpLock(boolean pullUpLock) {
		this.pullUpLock = pullUpLock;
		// Before inflation the footer doesn't exist yet, and onFinishInflate applies the flag when
		// it does.
		if (footerView != null) {
			footerView.setVisibility(pullUpLock ? View.VISIBLE : View.GONE);
		}
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerRefreshListener = listener;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
