/*
 * Builds RefreshLayout and PullToRefreshView in code, adds the content child and calls
 * onFinishInflate by hand as inflation would, lays them out at 320x400 and drives them with drags
 * made of synthetic touch events. headerTop reads the header's top margin: negative while hidden,
 * 0 during a pull-down refresh and below the hidden value while the footer shows. Listener calls
 * are counted in final holders, and the asserts compare those counts with the margin after each
 * drag.
 */
package com.welravia.iwork.activity.common;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshViewTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private static void layout(View view, int w, int h) {
		// Exact specs give the view a fixed size, so header margins and scroll ends are computed
		// against 320x400.
		view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, w, h);
	}

	/** Drags from y0 to y1 in steps and lifts the finger. */
	private static void drag(View view, float y0, float y1) {
		long t = SystemClock.uptimeMillis();
		// One downTime for the whole gesture, ten equal MOVE steps 10 ms apart, then UP at 120 ms;
		// drag(20, 380) moves 36 px per step.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y0, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, y0 + (y1 - y0) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, y1, 0));
	}

	private static int headerTop(PullToRefreshView view) {
		// Child 0 is the header, above the content, even though the content was added first.
		return ((LinearLayout.LayoutParams) view.getChildAt(0).getLayoutParams()).topMargin;
	}

	/** TimeoutFragment: a RefreshLayout around a BorderScrollView (pull down = reload, scroll to the end = more). */
	@Test
	public void timeoutTableRefreshesOnPullDownAndLoadsMoreAtTheBottom() {
		RefreshLayout refresh = new RefreshLayout(context, null);
		BorderScrollView scroll = new BorderScrollView(context, null);
		View table = new View(context);
		table.setMinimumHeight(2000);
		scroll.addView(table);
		refresh.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		refresh.onFinishInflate();
		final List<RefreshLayout> refreshed = new ArrayList<RefreshLayout>();
		// An array gives the anonymous listener a counter it can change.
		final int[] more = new int[1];
		// false turns pull-up off, as the other test shows, so the end of the table is left to
		// BorderScrollView's onLoadMore.
		refresh.setPullUpLock(false);
		refresh.setOnHeaderRefreshListener(new RefreshLayout.OnHeaderRefreshListener() {
			public void onHeaderRefresh(RefreshLayout view) {
				refreshed.add(view);
			}
		});
		scroll.setOnBorderListener(new BorderScrollView.OnBorderListener() {
			public void onLoadMore() {
				more[0]++;
			}
		});
		layout(refresh, 320, 400);
		int hidden = headerTop(refresh);
		// Laid out, the header starts hidden above the view, which a negative top margin shows.
		assertTrue(hidden < 0);

		drag(refresh, 20, 50); // too short: header springs back
		assertTrue(refreshed.isEmpty());
		assertEquals(hidden, headerTop(refresh));

		// A 360 px pull fires the refresh once and leaves the header fully shown at margin 0.
		drag(refresh, 20, 380);
		assertEquals(1, refreshed.size());
		assertSame(refresh, refreshed.get(0));
		assertEquals(0, headerTop(refresh));
		refresh.onHeaderRefreshComplete();
		refresh.onFooterRefreshComplete();
		// Once the refresh is marked complete the header goes back to hidden.
		assertEquals(hidden, headerTop(refresh));

		layout(refresh, 320, 400);
		// At 800 the end of the 2000 px table is still out of view; scrolling on to 5000 reaches
		// the end and calls onLoadMore once.
		scroll.scrollTo(0, 800);
		assertEquals(0, more[0]);
		scroll.scrollTo(0, 5000);
		assertEquals(1, more[0]);
		// scrolled away from the top, a pull down scrolls the table instead of refreshing
		drag(refresh, 20, 380);
		assertEquals(1, refreshed.size());
	}

	/** AgentActivity / SysNoticeActivity: pulling up at the end of the list loads more, unless pull-up is locked. */
	@Test
	public void pullUpAtListEndLoadsMoreUnlessLocked() {
		PullToRefreshView refresh = new PullToRefreshView(context, null);
		ListView list = new ListView(context);
		// Two short rows fill little of the 400 px, so the list is at its end from the start and a
		// pull up counts at once.
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		refresh.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		refresh.onFinishInflate();
		final int[] footer = new int[1];
		refresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			public void onFooterRefresh(PullToRefreshView view) {
				footer[0]++;
			}
		});
		layout(refresh, 320, 400);
		int hidden = headerTop(refresh);

		drag(refresh, 380, 20);
		assertEquals(1, footer[0]);
		// During the footer refresh the header margin goes below its hidden value, which pushes
		// the content up to show the footer.
		assertTrue(headerTop(refresh) < hidden);
		refresh.onFooterRefreshComplete();
		assertEquals(hidden, headerTop(refresh));

		refresh.setPullUpLock(false);
		drag(refresh, 380, 20);
		assertEquals(1, footer[0]);
		// With pull-up off the same drag gives no callback and leaves the header where it was.
		assertEquals(hidden, headerTop(refresh));
	}
}
