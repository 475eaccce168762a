/*
 * Adds on-screen zoom buttons to the fling-scrolling view. getZoomControls creates hidden controls
 * once and wires the hide task and both click listeners. A press shows the controls, and
 * scheduleHide hides them after the system timeout, restarting on every press or click.
 */
package com.lanrobex.office.excel.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ZoomControls;

public abstract class ZoomableView extends FlingScrollView {
	/**
	 * Created with the view, so it posts to the looper of the thread that constructs the view.
	 */
	Handler handler = new OwnerHandler(this);
	ZoomControls zoomControls;
	/**
	 * Stays null until getZoomControls runs. scheduleHide is reached only once the controls exist,
	 * through the listeners or the null check in showZoomControls.
	 */
	Runnable hideTask;

	public ZoomableView(Context ctx, AttributeSet atrs) {
		super(ctx, atrs);
	}

	final void scheduleHide() {
		// Removing first keeps a single pending hide, so each touch or click restarts the full
		// timeout instead of stacking posts.
		handler.removeCallbacks(hideTask);
		handler.postDelayed(hideTask, ViewConfiguration.getZoomControlsTimeout());
	}

	/**
	 * Shows the zoom controls on screen. They are hidden again after the zoom
	 * controls timeout.
	 */
	protected void showZoomControls() {
		if (zoomControls != null) {
			if (zoomControls.getVisibility() == View.GONE) {
				zoomControls.show();
				zoomControls.requestFocus();
			}
			scheduleHide();
		}
	}

	public abstract void zoomIn();

	public abstract void zoomOut();

	/**
	 * Shows the scroll bars at the current scroll position.
	 */
	protected void updateScrollBars() {
		awakenScrollBars();
		invalidate();
	}

	public View getZoomControls() {
		if (zoomControls == null) {
			zoomControls = new ZoomControls(getContext());
			zoomControls.setVisibility(View.GONE);
			zoomControls.setZoomSpeed(0L);

			hideTask = new HideZoomControlsTask(this);
			zoomControls.setOnZoomInClickListener(new ZoomInListener(this));
			zoomControls.setOnZoomOutClickListener(new ZoomOutListener(this));
		}
		return zoomControls;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only a press shows the controls; every action, including the press, is then passed
			// on to the scrolling logic.
			showZoomControls();
			break;

		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}
