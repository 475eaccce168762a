package com.welravia.iwork.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welravia.iwork.bean.common.GesturePwdUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GesturePwdActivityTest {

	/** Touches the first point, jumps to the centre of each next one (1-9, row by row), lifts, then waits 2 s. */
	private static void draw(GesturePwdActivity activity, int... points) {
		View grid = ((FrameLayout) activity.findViewById(R.id.gesture_container)).getChildAt(0);
		float block = grid.getWidth() / 3f;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < points.length; i++) {
			float x = ((points[i] - 1) % 3 + 0.5f) * block, y = ((points[i] - 1) / 3 + 0.5f) * block;
			grid.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
		}
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + points.length, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private static String tip(GesturePwdActivity activity) {
		return ((TextView) activity.findViewById(R.id.text_tip)).getText().toString();
	}

	/** Setting a gesture: at least 4 points, drawn twice alike; points jumped over count. */
	@Test
	public void newGestureIsSavedAfterTwoEqualDrawings() {
		GesturePwdUtil gesture = GesturePwdUtil.getInstance(RuntimeEnvironment.getApplication());
		gesture.clearGesturePwd();
		GesturePwdActivity activity = Robolectric.buildActivity(GesturePwdActivity.class).setup().get();

		draw(activity, 1, 2, 3);
		assertTrue(tip(activity), tip(activity).contains("4"));
		draw(activity, 1, 3, 9);
		assertEquals(activity.getString(R.string.draw_gesture_again), tip(activity));
		draw(activity, 1, 2, 3, 6, 5);
		assertFalse(activity.isFinishing());
		assertFalse(gesture.isGesture());
		draw(activity, 1, 2, 3, 6, 9);
		assertEquals("12369", gesture.getGesturePwd());
		assertTrue(activity.isFinishing());
	}

	/** Closing the gesture: the stored one must be drawn; a wrong one costs an attempt. */
	@Test
	public void closingChecksStoredGestureAndCountsFailures() {
		GesturePwdUtil gesture = GesturePwdUtil.getInstance(RuntimeEnvironment.getApplication());
		gesture.setGesturePwd("1478");
		int attempts = gesture.getErrorCount();
		Intent intent = new Intent("CLOSE_GESTURE").setClass(RuntimeEnvironment.getApplication(), GesturePwdActivity.class);
		GesturePwdActivity activity = Robolectric.buildActivity(GesturePwdActivity.class, intent).setup().get();

		draw(activity, 1, 4, 7, 8, 9);
		assertEquals(attempts - 1, gesture.getErrorCount());
		assertEquals("1478", gesture.getGesturePwd());
		assertFalse(activity.isFinishing());
		draw(activity, 1, 4, 7, 8);
		assertFalse(gesture.isGesture());
		assertTrue(activity.isFinishing());
	}
}
