/*
 * Checks GesturePwdActivity directly: setting a new gesture, which needs two equal drawings of at
 * least four points, and closing the gesture, which needs the stored one. A wrong drawing while
 * closing lowers the error count. Each test starts from a reset app and uses GesturePwdUtil's
 * shared store.
 */
package com.welravia.iwork.activity;

import static org.junit.Assert.*;
import static com.welravia.iwork.activity.AccountSupport.draw;

import android.content.Intent;
import android.widget.TextView;

import com.welravia.iwork.bean.common.GesturePwdUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GesturePwdActivityTest {

	@Before
	public void fresh() throws Exception {
		AppTestSupport.resetApp();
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

		// Three points are too few, so the tip mentions the 4-point minimum.
		draw(activity, 1, 2, 3);
		assertTrue(tip(activity), tip(activity).contains("4"));
		// 1→3 passes over 2 and 3→9 passes over 6, so this drawing is taken as 1,2,3,6,9. That is
		// why the later 1,2,3,6,9 matches it and "12369" is stored.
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
		// The wrong drawing uses up one attempt and leaves the stored gesture in place.
		assertEquals(attempts - 1, gesture.getErrorCount());
		assertEquals("1478", gesture.getGesturePwd());
		assertFalse(activity.isFinishing());
		draw(activity, 1, 4, 7, 8);
		assertFalse(gesture.isGesture());
		assertTrue(activity.isFinishing());
	}
}
