/*
 * Provides a View that scrolls with its own scrollX and scrollY offsets. Subclasses supply the
 * ranges through getMaxScrollX and getMaxScrollY. On touch, a press stops any fling and records
 * the finger position, a move scrolls by the finger's delta, and a release starts a Scroller fling
 * when it is fast enough. computeScroll then feeds each animated position back through scrollTo.
 * Every position change goes through scrollTo, which clamps it and redraws only on a real change.
 */
package com.lanrobex.office.excel.view;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

public abstract class FlingScrollView extends View {

	private Scroller scroller;
	/**
	 * scrollTo and scrollBy are overridden to update these fields instead of View's built-in
	 * offsets. The scrollbar offsets and fling start points read these fields.
	 */
	public int scrollX;
	public int scrollY;
	private float lastTouchX;
	private float lastTouchY;
	private VelocityTracker velocityTracker;
	public boolean noTouchScreen;
	public int visibleWidth, visibleHeight;

	public FlingScrollView(Context ctx, AttributeSet atrs) {
		super(ctx,atrs);
		scroller = new Scroller(ctx);

		ActivityManager activityManager = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo configurationInfo = activityManager
				.getDeviceConfigurationInfo();
		noTouchScreen = configurationInfo.reqTouchScreen == Configuration.TOUCHSCREEN_NOTOUCH;
		// A fallback visible size of 20 pixels. onSizeChanged replaces it only on devices that
		// report a touch screen.
		visibleHeight = 20;
		visibleWidth = 20;

		setVerticalScrollBarEnabled(true);
		setHorizontalScrollBarEnabled(true);
	}

	public void fling(int velX, int velY) {
		// The fling is bounded from 0 up to the max, but each animated step still passes through
		// scrollTo, which clamps it to max-1.
		scroller.fling(scrollX, scrollY, velX, velY, 0, getMaxScrollX(), 0,
				getMaxScrollY());
		invalidate();
	}

	@Override
	protected int computeHorizontalScrollOffset() {
		return scrollX;
	}

	@Override
	protected int computeHorizontalScrollRange() {
		return getMaxScrollX();
	}

	@Override
	public void computeScroll() {
		// While the scroller is still animating, apply its current position and post another
		// frame, so the fling keeps advancing until computeScrollOffset returns false.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	protected int computeVerticalScrollOffset() {
		return scrollY;
	}

	@Override
	protected int computeVerticalScrollRange() {
		return getMaxScrollY();
	}

	public boolean canScrollDown(){
		// Uses the same max-1 limit as clampScrollPosition, so this turns false once the view is
		// clamped to the end.
		return scrollY < getMaxScrollY()-1;
	}

	public abstract int getMaxScrollX();

	public abstract int getMaxScrollY();

	public boolean canScrollLeft(){
		return scrollX > 0;
		}

	public boolean canScrollRight(){
		return scrollX < getMaxScrollX()-1;
	}

	public boolean canScrollUp(){
		return scrollY > 0;
	}

	public boolean hasHorizontalRange(){
		return getMaxScrollX() > 0;
	}

	public boolean hasVerticalRange(){
		return getMaxScrollY() > 0;
	}

	protected void clampScrollPosition() {
		int maxX, maxY;
		maxX = getMaxScrollX();
		// The upper bound is applied first, then the lower. With max 500 and scrollX 620, the
		// result is 499. With max 0, the upper step gives -1 and the lower step lifts it to 0, so
		// an empty range rests at 0.
		if (scrollX >= maxX)
			scrollX = maxX - 1;
		maxY = getMaxScrollY();
		if (scrollY >= maxY)
			scrollY = maxY - 1;

		if (scrollX < 0)
			scrollX = 0;
		if (scrollY < 0)
			scrollY = 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
		// Takes the size the parent offers unless the mode is UNSPECIFIED, and then falls back to
		// 20 pixels.
		int widthSize = widthMode != View.MeasureSpec.UNSPECIFIED ? View.MeasureSpec.getSize(widthMeasureSpec)
				: 20;

		int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = heightMode != View.MeasureSpec.UNSPECIFIED ? View.MeasureSpec.getSize(heightMeasureSpec)
				: 20;

		setMeasuredDimension(widthSize, heightSize);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Devices that report no touch screen keep the 20-pixel visible size set in the
		// constructor.
		if (!noTouchScreen) {
			visibleWidth = w - 5;
			visibleHeight = h - 5;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(event);

		final int action = event.getAction();
		float y = event.getY();
		float x = event.getX();
		int deltaY, deltaX;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops a running fling so the finger takes over from the current
			// position.
			if (!scroller.isFinished())
				scroller.abortAnimation();
			lastTouchY = y;
			lastTouchX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// The delta is previous minus current. A finger moving up from y 300 to 280 gives +20,
			// which scrolls the content down by 20.
			deltaY = (int) (lastTouchY - y);
			lastTouchY = y;
			deltaX = (int) (lastTouchX - x);
			lastTouchX = x;
			scrollBy(deltaX, deltaY);
			break;
		case MotionEvent.ACTION_UP:
			// Units of 1000 give pixels per second. A fling starts if either axis exceeds the
			// system minimum, and the velocities are negated because content moves opposite to the
			// finger.
			velocityTracker.computeCurrentVelocity(1000);
			int ySpeed = (int) velocityTracker.getYVelocity();
			int xSpeed = (int) velocityTracker.getXVelocity();
			if (Math.abs(xSpeed) > ViewConfiguration.getMinimumFlingVelocity()
					|| Math.abs(ySpeed) > ViewConfiguration
							.getMinimumFlingVelocity())
				fling(-xSpeed, -ySpeed);
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
		}
		// Always consumes the event so the move and up events of the same gesture keep arriving
		// here.
		return true;
	}

	@Override
	public void scrollBy(int dx, int dy) {
		scrollTo(scrollX + dx, scrollY + dy);
	}

	@Override
	public void scrollTo(int x, int y) {
		int oldX = scrollX;
		int oldY = scrollY;
		scrollX = x;
		scrollY = y;
		clampScrollPosition();
		// Redraws only when clamping leaves a real change, so pushing against an edge does not
		// invalidate.
		if (scrollX != oldX || scrollY != oldY)
			postInvalidate();
	}
}
