/*
 * Opens the 4G超时上报 screen from the home grid and checks its overdue table: a first page, loading
 * the rest by scrolling to the bottom, reloading by pull, expanding a row's detail, and the second
 * tab's shorter list. The table helper looks inside the current tab content on each call, so after
 * a tab switch it finds the new tab's table. Every child count checked is header plus order rows
 * plus footer, plus one while a detail is open.
 */
package com.welravia.iwork.activity;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import com.welravia.iwork.activity.common.BorderScrollView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Overdue (32) and about-to-be-overdue (33) orders: paging at the bottom, pull to refresh, a row's detail. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WorkTimeoutTest {

    /** The open tab's table: header, order rows (and an open detail), footer. */
    private static LinearLayout table(TimeoutActivity t) {
        // Looked up afresh on each call, so it finds whichever tab's table is shown.
        return t.findViewById(R.id.realtabcontent).findViewById(R.id.tableBodyLl);
    }

    private static String footer(TimeoutActivity t) {
        return ((TextView) table(t).findViewById(R.id.tableBottomTxtV)).getText().toString();
    }

    /**
     * Gives the scroll view a real height, so scrollTo can reach the bottom and trigger loading
     * the next page.
     */
    private static void layout(TimeoutActivity t) {
        View root = t.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
    }

    /** For the screenshot: Robolectric's TabHost keeps the tab indicators beside its content, not in the TabWidget (as RunApp). */
    private static void tabsInBar(TimeoutActivity t) {
        android.widget.TabWidget bar = AppTestSupport.tabsInBar(t.findViewById(android.R.id.tabhost));
        // Marks the first indicator as the open tab for the screenshot.
        bar.getChildAt(0).setSelected(true);
        layout(t);
    }

    @Test
    public void ordersPageAtTheBottomRefreshAndShowARowsDetail() throws Exception {
        SysFragmentActivity main = AccountSupport.home("zhangsan", "Zs_2024");
        GridView grid = main.findViewById(R.id.shortcutGridView);
        AppTestSupport.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        // The menu's grid position is found by name; if several match the last wins, and -1 stays
        // if none does.
        int item = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            item = "4G超时上报".equals(((com.welravia.iwork.bean.domain.Menu) grid.getAdapter().getItem(i)).getName()) ? i : item;
        }
        WorkSupport.clickRow(grid, item);
        TimeoutActivity t = WorkSupport.next(main);
        String more = t.getString(R.string.table_bottom_init), none = t.getString(R.string.table_bottom_nomore);
        // 22 children are the header, 20 orders and the footer.
        AppTestSupport.waitUntil(() -> table(t) != null && table(t).getChildCount() == 22 && more.equals(footer(t)));

        layout(t);
        BorderScrollView scroll = t.findViewById(R.id.realtabcontent).findViewById(R.id.borderScrollView);
        scroll.scrollTo(0, 100000); // to the bottom: the next 10 after the last order shown
        // 26 orders plus header and footer make 28, and the footer switches to the no-more text.
        AppTestSupport.waitUntil(() -> table(t).getChildCount() == 28 && none.equals(footer(t))); // 26 overdue orders in all
        // Child 21 is the 21st order, the first one loaded by the scroll.
        assertEquals("4G20240603320021", ((TextView) table(t).getChildAt(21).findViewById(R.id.orderNumTxtV)).getText().toString());

        WorkSupport.pull(t.findViewById(R.id.realtabcontent).findViewById(R.id.pullToRefreshView), "headerRefreshing");
        // A reload goes back to the first page of 20 orders.
        AppTestSupport.waitUntil(() -> table(t).getChildCount() == 22 && more.equals(footer(t)));

        // Clicking the third order inserts its detail as the next child, index 4.
        table(t).getChildAt(3).performClick();
        View detail = table(t).getChildAt(4);
        assertEquals("4G20240603320003", ((TextView) detail.findViewById(R.id.orderNumValueTxtV)).getText().toString());
        assertEquals("SN73917902", ((TextView) detail.findViewById(R.id.serialNumValueTxtV)).getText().toString());
        scroll.scrollTo(0, 0);
        tabsInBar(t);
        AccountSupport.shot(t, "timeout");

        ((TabHost) t.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        t.getSupportFragmentManager().executePendingTransactions();
        // 10 children are the header, 8 orders and the footer; all 8 arrive at once, so the footer
        // already shows the no-more text.
        AppTestSupport.waitUntil(() -> table(t) != null && table(t).getChildCount() == 10 && none.equals(footer(t))); // 8 orders
    }
}
