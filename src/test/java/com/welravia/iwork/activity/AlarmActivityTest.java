/*
 * Drives the host-alarm screens from a fresh login. Each test opens the monitoring tab's first
 * menu row, then polls the alarm list with AppTestSupport.waitUntil while idling the main looper,
 * because rows arrive from worker threads and a delayed post. Rows are read through the adapter's
 * getView rather than the list's children, so the checks do not depend on layout. The first test
 * follows a row to its detail and a past alarm to its own detail, taking screenshots on the way.
 * The second switches tabs to see an empty result, rows without usage and a reload from the cache.
 */
package com.welravia.iwork.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Host alarms from the monitoring tab, their tabs, a row's detail and history, a history row's detail. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AlarmActivityTest {

    /**
     * The cast is unchecked, so a view that is not a TextView fails the test with a
     * ClassCastException.
     */
    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Host names of the list's rows, as the adapter draws them. */
    private static String rows(ListView list) {
        // Joins names with "|" and no leading separator; for example, three rows give "a|b|c".
        StringBuilder sb = new StringBuilder();
        // Checking the adapter in the loop condition yields an empty string before the first load
        // instead of a NullPointerException.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            sb.append(i == 0 ? "" : "|").append(text(list.getAdapter().getView(i, null, list).findViewById(R.id.host_name_txtv)));
        }
        // A hidden list reports "" even if its adapter still holds rows, so a wait for a tab's
        // rows does not pass on stale rows while the empty view is shown.
        return list.getVisibility() == View.VISIBLE ? sb.toString() : "";
    }

    private static void idle() {
        // The tests call this inside waitUntil conditions. waitUntil idles only after a failed
        // check, so this lets even the first check see work already posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); // loading ends in a delayed post
    }

    /** From the start: the monitoring tab's first menu row (主机告警). */
    private static AlarmActivity open() throws Exception {
        SysFragmentActivity main = AccountSupport.home("zhangsan", "Zs_2024");
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        // Index 3 is the monitoring tab. The switch commits its fragment asynchronously, so the
        // transaction is run at once to make the menu list findable.
        tabs.setCurrentTab(3);
        main.getSupportFragmentManager().executePendingTransactions();
        ListView menus = main.findViewById(R.id.fragment_menu_listv);
        // The menu list is filled asynchronously, so the test waits for at least one row before it
        // reads row 0.
        AppTestSupport.waitUntil(() -> menus.getAdapter() != null && menus.getAdapter().getCount() > 0);
        View hostRow = menus.getAdapter().getView(0, null, menus);
        assertEquals("主机告警", text(hostRow.findViewById(R.id.menuListItemNameTxtV)));
        // A click with the adapter's own view at position 0 reaches the list's item listener as a
        // tap would.
        menus.performItemClick(hostRow, 0, 0);
        AlarmActivity alarms = AppTestSupport.launch(AppTestSupport.nextStarted(main));
        assertEquals("主机告警", text(alarms.findViewById(R.id.title_txtv)));
        return alarms;
    }

    @Test
    public void hostAlarmsTabDetailHistoryAndHistoryDetail() throws Exception {
        AlarmActivity alarms = open();

        // CPU first, by usage; the bar takes the level colour and the usage share of the width
        ListView list = alarms.findViewById(R.id.alarm_list_listv);
        // The CPU tab shows first. The wait passes only on this exact order of three hosts.
        AppTestSupport.waitUntil(() -> { idle(); return rows(list).equals("10.1.1.21 应用服务器|10.1.1.22 应用服务器|10.1.1.31 接口服务器"); });
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("已用88%", text(first.findViewById(R.id.usage_desc_txtv)));
        assertEquals(0xFF3498DB, ((ColorDrawable) first.findViewById(R.id.usage_rate_txtv).getBackground()).getColor());
        AccountSupport.shot(alarms, "alarm_list");

        alarms.findViewById(R.id.tab_swap_area_alarm_ll).performClick(); // another tab: its rows
        AppTestSupport.waitUntil(() -> { idle(); return rows(list).equals("10.1.1.31 接口服务器|10.1.1.21 应用服务器"); });

        // a row: its detail and history (its past alarms, not the open one itself); a past alarm: its detail
        View second = list.getAdapter().getView(1, null, list);
        list.performItemClick(second, 1, 1);
        Activity detail = AppTestSupport.launch(AppTestSupport.nextStarted(alarms));
        LinearLayout history = detail.findViewById(R.id.history_list_ll);
        // Both conditions must hold: one history row, and the loading panel gone. Only then are
        // the detail fields asserted next known to be filled.
        AppTestSupport.waitUntil(() -> { idle(); return history.getChildCount() == 1 && detail.findViewById(R.id.load_parent_ll).getVisibility() == View.GONE; });
        assertEquals("10.1.1.21 应用服务器 交换区使用率65%", text(detail.findViewById(R.id.alarm_info_txtv)));
        assertEquals("一般", text(detail.findViewById(R.id.alarm_level_txtv)));
        assertEquals(0xFF3498DB, ((TextView) detail.findViewById(R.id.alarm_level_txtv)).getCurrentTextColor());
        assertEquals("未处理", text(detail.findViewById(R.id.oper_status_txtv)));
        assertEquals("2024-06-02 01:20", text(history.getChildAt(0).findViewById(R.id.create_time_txtv)));
        AccountSupport.shot(detail, "alarm_detail");
        history.getChildAt(0).performClick();
        Activity past = AppTestSupport.launch(AppTestSupport.nextStarted(detail));
        // The past alarm's detail loads asynchronously; a non-empty reason is the sign that it has
        // loaded.
        AppTestSupport.waitUntil(() -> { idle(); return !text(past.findViewById(R.id.alarm_reason_txtv)).isEmpty(); });
        assertEquals("2024-06-02 01:20", text(past.findViewById(R.id.alarm_time_txtv)));
        assertEquals("网络抖动", text(past.findViewById(R.id.alarm_reason_txtv)));
        assertEquals("切换备用链路", text(past.findViewById(R.id.take_measures_txtv)));
        assertEquals("已恢复正常", text(past.findViewById(R.id.oprt_result_txtv)));
        AccountSupport.shot(past, "alarm_history_detail");
    }

    @Test
    public void tabsShowTheirOwnRowsEmptyOrWithoutUsage() throws Exception {
        AlarmActivity alarms = open();
        ListView list = alarms.findViewById(R.id.alarm_list_listv);
        // startsWith only waits for the CPU tab's first load; its exact rows are checked in the
        // other test.
        AppTestSupport.waitUntil(() -> { idle(); return rows(list).startsWith("10.1.1.21"); });
        // memory has none, host status shows no usage, back to CPU from the cache
        LinearLayout memory = alarms.findViewById(R.id.tab_memory_alarm_ll);
        memory.performClick();
        // For an empty tab, rows() would give "" whether or not the load has finished, so the
        // empty-record view becoming visible is the signal instead.
        AppTestSupport.waitUntil(() -> { idle(); return alarms.findViewById(R.id.empty_record_ll).getVisibility() == View.VISIBLE; });
        // The selected tab's label must take the selected-font colour.
        assertEquals(alarms.getResources().getColor(R.color.monitor_tab_font_select), ((TextView) memory.getChildAt(0)).getCurrentTextColor());
        alarms.findViewById(R.id.tab_host_status_alarm_ll).performClick();
        AppTestSupport.waitUntil(() -> { idle(); return rows(list).equals("10.1.1.31 接口服务器"); });
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.usage_desc_txtv).getVisibility());
        alarms.findViewById(R.id.tab_cpu_alarm_ll).performClick();
        // A single short idle instead of a wait: the exact CPU rows must already be present
        // afterwards, which holds only when the tab is served from the cache.
        idle(); // from the cache, no request
        assertEquals("10.1.1.21 应用服务器|10.1.1.22 应用服务器|10.1.1.31 接口服务器", rows(list));
    }
}
