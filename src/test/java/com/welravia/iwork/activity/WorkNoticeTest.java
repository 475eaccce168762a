/*
 * Opens the system notice list from the 我 tab as zhangsan and checks the read and unread title
 * colours, that loading more adds no duplicate notice, and that fetching a notice's detail page
 * marks it read on the server. Pull gestures are simulated by calling the pull view's release
 * methods. The server is stopped afterwards because reading a notice changes its data.
 */
package com.welravia.iwork.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.welravia.iwork.bean.domain.SysNotice;
import java.util.HashSet;
import java.util.Set;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** System notices (actType 22), read and unread, paging, a row opening its detail page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WorkNoticeTest {

    @After
    public void freshData() {
        AppTestSupport.stopServer(); // a notice was read: the next test starts from the data file again
    }

    /**
     * Builds a fresh row view through the adapter instead of reading an on-screen child, so the
     * colour follows the current data even before the list lays out again.
     */
    private static int titleColor(ListView list, int i) {
        View row = list.getAdapter().getView(i, null, list);
        return ((TextView) row.findViewById(R.id.noticeItemTitleTxtV)).getCurrentTextColor();
    }

    @Test
    public void noticesShowReadStateAndADetailPageMarksOneRead() throws Exception {
        SysFragmentActivity main = AccountSupport.home("zhangsan", "Zs_2024");
        WorkSupport.tab(main, 4);
        main.findViewById(R.id.personal_notice_rel).performClick();
        SysNoticeActivity notices = WorkSupport.next(main);
        ListView list = notices.findViewById(R.id.sysNoticeListV);
        AppTestSupport.waitUntil(() -> WorkSupport.rows(list) == 5);
        AccountSupport.shot(notices, "sys-notice");
        int unread = notices.getResources().getColor(R.color.sys_notice_item_unread_title);
        int read = notices.getResources().getColor(R.color.sys_notice_item_read_title);
        // Guards the colour checks below: if both colours were equal they would prove nothing.
        assertNotEquals(read, unread);
        assertEquals(unread, titleColor(list, 0)); // newest first: notice 1, not read by zhangsan
        assertEquals(read, titleColor(list, 1)); // notice 2, read

        WorkSupport.pull(notices.findViewById(R.id.list_pull_refresh_view), "footerRefreshing");
        // The load-more request is asynchronous and the list already has 5 rows, so without this
        // pause the wait below would pass before the request ended.
        Thread.sleep(300);
        AppTestSupport.waitUntil(() -> WorkSupport.rows(list) == 5);
        Set<Integer> ids = new HashSet<>();
        for (int i = 0; i < 5; i++) {
            ids.add(((SysNotice) list.getAdapter().getItem(i)).getNoticeId());
        }
        assertEquals(5, ids.size()); // more asked, none twice

        WorkSupport.clickRow(list, 0);
        Intent detail = AppTestSupport.nextStarted(notices);
        assertEquals(WebViewActivity.class.getName(), detail.getComponent().getClassName());
        String url = detail.getStringExtra("webUrl");
        assertTrue(url, url.contains("/web/noticeDetail.jsp;jsessionid=") && url.contains("?noticeId=1&") && url.endsWith("&isRead=0BF"));
        // Starting the detail screen alone records nothing; only fetching the page marks the
        // notice read.
        assertFalse(AppTestSupport.server().noticeRead(1, "zhangsan"));
        WorkSupport.page(url); // the WebView opens it
        assertTrue(AppTestSupport.server().noticeRead(1, "zhangsan"));
        WorkSupport.pull(notices.findViewById(R.id.list_pull_refresh_view), "headerRefreshing");
        // Row 0 shows the read colour only after a reload fetches the server's new state.
        AppTestSupport.waitUntil(() -> WorkSupport.rows(list) == 5 && titleColor(list, 0) == read);
    }
}
