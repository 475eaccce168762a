/*
 * Tests the chart screen against the local test server. The app is configured, a user logs in, and
 * a ChartActivity is launched with a SQL id for each period tab. The test then waits until the top
 * chart has drawn the expected number of points. It checks the rate text, the y-axis floor, a
 * long-press readout, the day tab, and a switch of query term in the popup. Private activity state
 * is read by reflection, and the point-count checks run in polling lambdas through call.
 */
package com.welravia.iwork.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welravia.iwork.activity.chart.AbstractChart;
import com.welravia.iwork.activity.chart.ValueSet;
import com.welravia.iwork.bean.services.UserService;

import java.lang.reflect.Field;
import java.time.Duration;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The chart screens: query terms and series from the server, period tabs, the query-term popup. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChartActivityTest {

	/**
	 * Reads a private field declared on AbsChartActivity, so only fields of that class can be
	 * named here.
	 */
	private static Object field(Object o, String name) throws Exception {
		Field f = AbsChartActivity.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Points the top (line) chart drew, once the screen has one. */
	private static int topPoints(ChartActivity a) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); // clearAnimation posts with a delay
		ViewGroup top = a.findViewById(R.id.top_chart_view_ll);
		if (top.getChildCount() == 0 || (Boolean) field(a, "isLoading")) {
			return -1;
		}
		View root = a.getWindow().getDecorView();
		// The whole window is drawn into an off-screen bitmap before the chart's coordinate map is
		// read. The point count is taken as a quarter of that map's entries.
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		return ((AbstractChart) field(a, "topChartView")).getCoordinate().size() / 4;
	}

	private static int top(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		return at[1];
	}

	private static String rate(ChartActivity a) {
		return ((TextView) a.findViewById(R.id.portrait_desc_ll).findViewById(R.id.valuey_timely_rate_txtv)).getText().toString();
	}

	@Test
	public void chartFollowsTabsAndQueryTerms() throws Exception {
		AppTestSupport.resetApp();
		AppTestSupport.server();
		AppTestSupport.nextStarted(Robolectric.buildActivity(IndexActivity.class).setup().get()); // configuration
		assertTrue(new UserService(RuntimeEnvironment.getApplication()).checkLogin("zhangsan", "Zs_2024").getIsLogin());
		// With the shared term list emptied, the screen has to request the query terms from the
		// server.
		AbsChartActivity.allQryTerms.clear(); // the screen fetches the query terms itself

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChartActivity.class).putExtra("KEY_MENU_CONFIG",
				"{'HOUR_TAB_SQL_ID':'CHART_4G_HOUR','DAY_TAB_SQL_ID':'CHART_4G_DAY','WEEK_TAB_SQL_ID':'CHART_4G_WEEK','MONTH_TAB_SQL_ID':'CHART_4G_MONTH'}");
		ChartActivity a = Robolectric.buildActivity(ChartActivity.class, intent).setup().get();
		AppTestSupport.waitUntil(() -> call(() -> topPoints(a) == 12)); // 08:00 .. 19:00
		assertEquals("全部仓库", ((TextView) a.findViewById(R.id.qry_terms_txtv)).getText().toString());
		assertEquals("85.71%", rate(a)); // 19:00: 48 timely of 56
		Field line = ChartActivity.class.getDeclaredField("lineValueSet");
		line.setAccessible(true);
		assertEquals(70, ((ValueSet) line.get(a)).minValueY, 0); // the rate axis starts 10 below the lowest rate (08:00: 80%), not at 0
		assertTrue(((ViewGroup) a.findViewById(R.id.bottom_chart_view_ll)).getChildAt(0) instanceof GraphicalView);

		// a long press on the third point shows its values
		float x = (Float) ((AbstractChart) field(a, "topChartView")).getCoordinate().get("xline2");
		a.findViewById(R.id.k_line_view).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 50, 0));
		// After ACTION_DOWN the looper is idled 400 ms with no UP event, which makes the touch a
		// long press.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals("92.0%", rate(a)); // 10:00: 46 timely of 50
		assertEquals(top(a.findViewById(R.id.top_chart_view_ll)), top(a.findViewById(R.id.k_line_view))); // the line's y is the chart's
		TextView values = a.findViewById(R.id.portrait_desc_ll).findViewById(R.id.valuey_timely_rate_txtv);
		assertTrue(values.getHeight() >= values.getLineHeight()); // the values row under the date is not cut off
		a.findViewById(R.id.k_line_view).dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_UP, x, 50, 0));

		a.findViewById(R.id.day_tabitem_txtv).performClick();
		AppTestSupport.waitUntil(() -> call(() -> topPoints(a) == 14)); // 14 days

		a.findViewById(R.id.qry_terms_ll).performClick();
		ListView terms = ((PopupWindow) field(a, "popupWindow")).getContentView().findViewById(R.id.qry_terms_listv);
		View hz = terms.getAdapter().getView(1, null, terms);
		terms.getOnItemClickListener().onItemClick(terms, hz, 1, 1);
		assertEquals("杭州仓", ((TextView) a.findViewById(R.id.qry_terms_txtv)).getText().toString());
		String allRate = rate(a);
		// The new term's data arrives later, so the wait ends only once the rate text differs from
		// the 全部仓库 value and the 14 points are drawn again.
		AppTestSupport.waitUntil(() -> call(() -> topPoints(a) == 14 && !rate(a).equals(allRate)));
	}

	private interface Check {
		boolean get() throws Exception;
	}

	/**
	 * Wraps checked exceptions in a RuntimeException, so a Check can be used where a lambda may
	 * not throw them.
	 */
	private static boolean call(Check c) {
		try {
			return c.get();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
