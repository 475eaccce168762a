package com.welravia.iwork.activity.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.welravia.iwork.activity.R;
import com.welravia.iwork.bean.common.ContextInfo;
import com.welravia.iwork.bean.common.GesturePwdUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Touch layer over the nine gesture points: it selects the points the finger passes, draws the
 * lines between them and, when the finger lifts, hands on the code, i.e. the numbers (1-9, row by
 * row) of the points in drawing order, e.g. "1235". In verify mode the code is compared with the
 * password instead. Drawing stays off after a gesture until clearDrawlineState runs.
 */
public class GestureDrawline extends View {
	private final List<GesturePoint> points;
	private final List<GesturePoint> drawnPoints = new ArrayList<GesturePoint>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Uses the main looper, so the delayed reset changes views on the UI thread whatever thread
	 * calls clearDrawlineState.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean isVerify;
	private String password;
	private GestureCallBack callBack;
	private boolean drawEnable = true;
	private boolean showTrace = true;
	private boolean moving;
	private float moveX, moveY;

	public GestureDrawline(Context context, List<GesturePoint> points, boolean isVerify,
			String password, GestureCallBack callBack) {
		super(context);
		this.points = points;
		this.isVerify = isVerify;
		this.password = password;
		this.callBack = callBack;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(5 * context.getResources().getDisplayMetrics().density);
		paint.setColor(context.getResources().getColor(R.color.gesture_line));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While locked, touches are still consumed but change nothing.
		if (!drawEnable) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The trace setting hides only the checking of a stored pattern; a new one is always shown.
			showTrace = !isVerify || GesturePwdUtil.getInstance(getContext()).getTraceState();
			moving = true;
			touchAt(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			touchAt(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			moving = false;
			// A touch that hit no point ends nothing and leaves drawing on. Any real gesture locks
			// drawing, so every callback must be followed by clearDrawlineState.
			if (!drawnPoints.isEmpty()) {
				drawEnable = false;
				onGestureEnd();
			}
			break;
		}
		invalidate();
		return true;
	}

	private void onGestureEnd() {
		StringBuilder code = new StringBuilder();
		for (GesturePoint p : drawnPoints) {
			code.append(p.num);
		}
		if (!isVerify) {
			callBack.onGestureCodeInput(code.toString());
		} else if (code.toString().equals(password)) {
			callBack.checkedSuccess();
		} else {
			for (GesturePoint p : drawnPoints) {
				setPointState(p, ContextInfo.POINT_STATE_WRONG);
			}
			callBack.checkedFail();
		}
	}

	private void touchAt(float x, float y) {
		moveX = x;
		moveY = y;
		GesturePoint point = null;
		for (GesturePoint p : points) {
			if (p.bounds.contains((int) x, (int) y)) {
				point = p;
				break;
			}
		}
		// A point already in the gesture is ignored, so each number appears at most once in the
		// code.
		if (point == null || drawnPoints.contains(point)) {
			return;
		}
		// A point passed over between the last one and this one is taken too, as in "1" to "3" via "2".
		if (!drawnPoints.isEmpty()) {
			GesturePoint last = drawnPoints.get(drawnPoints.size() - 1);
			// Both sums are even only when a point lies exactly between the two. "1" (0,0) to "3"
			// (0,2) gives index 1, point "2"; "1" to "9" gives index 4, point "5"; neighbours give
			// none.
			int row = last.row + point.row, col = last.col + point.col;
			if (row % 2 == 0 && col % 2 == 0) {
				GesturePoint middle = points.get(row / 2 * 3 + col / 2);
				if (!drawnPoints.contains(middle)) {
					selectPoint(middle);
				}
			}
		}
		selectPoint(point);
	}

	private void selectPoint(GesturePoint point) {
		setPointState(point, ContextInfo.POINT_STATE_SELECTED);
		drawnPoints.add(point);
	}

	private void setPointState(GesturePoint point, int state) {
		int image = R.drawable.gesture_node_normal;
		// With the trace off, every state shows the normal image, so the chosen points are not
		// visible.
		if (showTrace && state == ContextInfo.POINT_STATE_SELECTED) {
			image = R.drawable.gesture_node_pressed;
		} else if (showTrace && state == ContextInfo.POINT_STATE_WRONG) {
			image = R.drawable.gesture_node_wrong;
		}
		point.view.setImageResource(image);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With the trace off, no lines are drawn either.
		if (!showTrace || drawnPoints.isEmpty()) {
			return;
		}
		GesturePoint last = drawnPoints.get(0);
		for (int i = 1; i < drawnPoints.size(); i++) {
			GesturePoint p = drawnPoints.get(i);
			canvas.drawLine(last.bounds.centerX(), last.bounds.centerY(), p.bounds.centerX(),
					p.bounds.centerY(), paint);
			last = p;
		}
		// While the finger is down, a line follows it from the last point.
		if (moving) {
			canvas.drawLine(last.bounds.centerX(), last.bounds.centerY(), moveX, moveY, paint);
		}
	}

	/** After delayMillis, clears the drawn points and lines and lets a new gesture be drawn. */
	public void clearDrawlineState(long delayMillis) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				for (GesturePoint p : drawnPoints) {
					setPointState(p, ContextInfo.POINT_STATE_NORMAL);
				}
				drawnPoints.clear();
				drawEnable = true;
				invalidate();
			}
		}, delayMillis);
	}

	public void setVerify(boolean isVerify) {
		this.isVerify = isVerify;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/** One of the nine points: its number in the code, place in the grid, area and image. */
	static class GesturePoint {
		final int num;
		final int row;
		final int col;
		final Rect bounds = new Rect();
		final ImageView view;

		GesturePoint(int index, ImageView view) {
			// index 5 gives number 6, row 1, column 2.
			this.num = index + 1;
			this.row = index / 3;
			this.col = index % 3;
			this.view = view;
		}
	}

	public interface GestureCallBack {
		/** A gesture was drawn (not in verify mode); inputCode is its code */
		void onGestureCodeInput(String inputCode);

		/** The gesture drawn in verify mode matches the password */
		void checkedSuccess();

		/** The gesture drawn in verify mode does not match the password */
		void checkedFail();
	}
}
