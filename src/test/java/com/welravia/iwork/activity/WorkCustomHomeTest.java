/*
 * Opens the home customisation screen from the main screen, reorders and unticks menus in its
 * nested DragSortListViews, saves, and checks the server's stored home menus as well as the home
 * page's tabs and grid. Drops and checkbox changes are called directly on the adapters rather than
 * made by drag gestures. The layout helper forces a measure and layout pass so the list rebinds
 * its visible rows after a change. The server is stopped afterwards because saving changes its
 * data.
 */
package com.welravia.iwork.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;
import com.mobeta.android.dslv.DragSortListView;
import com.welravia.iwork.bean.domain.Menu;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Home customisation with DragSortListView; saving (actType 10) changes the Home tab and the server's menus. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WorkCustomHomeTest {

    @After
    public void freshData() {
        AppTestSupport.stopServer(); // the user's home menus were saved: the next test starts from the data file again
    }

    /**
     * Measures and lays out the window at its current size with exact specs, so list views rebind
     * their children without waiting for a frame.
     */
    private static void layout(android.app.Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
    }

    private static void tick(View row, boolean on) {
        // A row carries either a checkbox or a checkbox2 view; whichever one it has is set.
        CheckBox box = row.findViewById(R.id.checkbox) != null ? row.findViewById(R.id.checkbox) : row.findViewById(R.id.checkbox2);
        box.setChecked(on);
    }

    /**
     * Menu names in adapter order; an item that is not a Menu fails the cast.
     */
    private static List<String> names(Adapter a) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            l.add(((Menu) a.getItem(i)).getName());
        }
        return l;
    }

    @Test
    public void reorderedAndTickedMenusAreSavedAndShownOnHome() throws Exception {
        SysFragmentActivity main = AccountSupport.home("zhangsan", "Zs_2024");
        GridView grid = main.findViewById(R.id.shortcutGridView);
        AppTestSupport.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        main.findViewById(R.id.right_btn_txtv).performClick(); // 定制
        Intent request = AppTestSupport.nextStarted(main);
        CustomHomeActivity custom = AppTestSupport.launch(request);
        DragSortListView dslv = custom.findViewById(R.id.dslv);
        // The input adapter is the app's own list of headers and menus, not the wrapper
        // DragSortListView puts around it.
        Adapter rows = dslv.getInputAdapter();
        // header, 6101 4G订单 … 6105 即销即通 (not shown), header, the grid menus
        assertEquals("人工接通率", ((Menu) rows.getItem(2)).getName());
        // A view built for row 5 is reused as convertView for row 1, so the check below shows that
        // rebinding does not change row 5's unticked state.
        View unshown = ((android.widget.BaseAdapter) rows).getView(5, null, dslv);
        ((android.widget.BaseAdapter) rows).getView(1, unshown, dslv); // a row view reused for another menu
        assertFalse(((Menu) rows.getItem(5)).isAttend());

        ((DragSortListView.DropListener) rows).drop(2, 1); // where DragSortListView drops 人工接通率 dragged to the top
        layout(custom); // the list draws its rows again, reusing their views
        // getChildAt counts from the first visible row, so adapter position 1 is converted to a
        // child index.
        ViewGroup top = (ViewGroup) dslv.getChildAt(1 - dslv.getFirstVisiblePosition());
        assertEquals("人工接通率", ((TextView) top.findViewById(R.id.tv_menu_name)).getText().toString());
        DragSortListView items = top.findViewById(R.id.dslv2);
        android.widget.BaseAdapter itemRows = (android.widget.BaseAdapter) items.getInputAdapter();
        assertEquals(List.of("呼入量", "人工接通量", "接通率"), names(itemRows));
        // 呼入量 is unticked and then moved from first to last, which is why 610201 is saved last and
        // unticked.
        tick(itemRows.getView(0, null, items), false);
        ((DragSortListView.DropListener) itemRows).drop(0, 2);
        // Found by name, since its position depends on the grid menus listed after the second
        // header.
        int change = names(rows).indexOf("变更工单");
        tick(((android.widget.BaseAdapter) rows).getView(change, null, dslv), false);
        top.findViewById(R.id.ll_name).performClick(); // open the items
        layout(custom);
        AccountSupport.shot(custom, "custom-home");

        custom.findViewById(R.id.right_btn_txtv).performClick(); // 保存
        assertEquals(5, shadowOf(custom).getResultCode());
        // Robolectric does not pass a finished screen's result back on its own, so code 5 is
        // delivered to the main screen by hand.
        shadowOf(main).receiveResult(request, 5, null);
        AppTestSupport.waitUntil(() -> {
            try {
                // Polls until the first saved menu is 6102, which shows the save has reached the
                // server.
                return AppTestSupport.server().homeMenus("zhangsan").get(0).equals("6102:0BT");
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });
        List<String> saved = AppTestSupport.server().homeMenus("zhangsan");
        // 6102 now leads, then its items in the new order with 610201 unticked, then 6101, which
        // the drop moved down one place.
        assertEquals(List.of("6102:0BT", "610202:0BT", "610203:0BT", "610201:0BF", "6101:0BT"), saved.subList(0, 5));
        assertTrue(saved.contains("5710102:0BF"));
        assertTrue(saved.contains("6105:0BF"));
        ViewGroup tabs = main.findViewById(R.id.tabViewLin);
        // The first home tab follows the new top menu.
        assertEquals("人工接通率", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertFalse(names(grid.getAdapter()).contains("变更工单"));
    }
}
