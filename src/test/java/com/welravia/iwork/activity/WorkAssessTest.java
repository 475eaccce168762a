package com.welravia.iwork.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import com.welravia.iwork.bean.common.ContextInfo;
import com.welravia.iwork.bean.domain.FlowInfo;
import com.welravia.iwork.bean.domain.StaffInfo;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** My assessments (actType 37, one list per tab) from the 我 tab; a row opens the assessment form. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WorkAssessTest {

    @After
    public void freshData() {
        AppTestSupport.stopServer(); // an assessment was scored: the next test starts from the data file again
    }

    /**
     * The 我 tab is index 4. The 未考核 tab lists 3 forms and the 已考核 tab lists 2. The first assessed
     * row carries its score, and its form opens with both the isAssess and isExecQry flags at the
     * end of the url.
     */
    @Test
    public void assessTabsListTheirFormsAndARowOpensOne() throws Exception {
        SysFragmentActivity main = AccountSupport.home("zhangsan", "Zs_2024");
        WorkSupport.tab(main, 4);
        main.findViewById(R.id.personal_assess_lin).performClick();
        AssessActivity assess = WorkSupport.next(main);
        ListView list = assess.findViewById(R.id.assessListV);
        AppTestSupport.waitUntil(() -> WorkSupport.rows(list) == 3); // not assessed yet
        AccountSupport.shot(assess, "assess");
        assess.findViewById(R.id.tabViewHasAssess).performClick();
        AppTestSupport.waitUntil(() -> WorkSupport.rows(list) == 2);
        assertTrue(((FlowInfo) list.getAdapter().getItem(0)).getAssess().contains("已考核 84分"));
        WorkSupport.clickRow(list, 0);
        // A row click only records the started intent. Launching it is a separate step, so the url
        // can be checked before the screen exists.
        Intent form = AppTestSupport.nextStarted(assess);
        String url = form.getStringExtra("webUrl");
        assertTrue(url, url.contains("tchId=T20004") && url.endsWith("&isAssess=true&isExecQry=true"));
        WebViewActivity web = AppTestSupport.launch(form);
        // Robolectric's WebView fetches nothing, so the page is fetched directly from the last url
        // it was asked to load.
        String page = WorkSupport.page(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(page.contains("CRM登录缓慢处理考核") && page.contains("84"));
    }

    /** A 未考核 row scored on its form: back on the list (result 3) the tabs show the server's state at once. */
    @Test
    public void scoringARowReloadsTheList() throws Exception {
        AssessActivity assess = AccountSupport.personal(AccountSupport.home("zhangsan", "Zs_2024"), R.id.personal_assess_lin);
        ListView list = assess.findViewById(R.id.assessListV);
        AppTestSupport.waitUntil(() -> WorkSupport.rows(list) == 3);
        assertEquals("T20001", ((FlowInfo) list.getAdapter().getItem(0)).getTchId());
        WorkSupport.clickRow(list, 0);
        Intent form = AppTestSupport.nextStarted(assess);
        // Robolectric's WebView runs no script, so the form's submit is made as a direct post.
        String done = WorkSupport.post(ContextInfo.HOST_IP + "/web/flowSubmit.jsp;jsessionid=" + StaffInfo.getInstance().getjSessionId(),
                "assessId=1&score=90&comment=ok"); // the form of T20001, submitted
        WorkSupport.command(done, "jumpBack"); // the answer page: WebViewActivity closes with result 3
        // Robolectric does not return the result on its own, so result 3 is handed back here.
        shadowOf(assess).receiveResult(form, 3, null);
        // Result 3 reloads both lists from the server. T20001 leaves the unassessed list (3 → 2),
        // and the assessed tab grows from 2 to 3.
        AppTestSupport.waitUntil(() -> WorkSupport.rows(list) == 2);
        assertEquals("T20002", ((FlowInfo) list.getAdapter().getItem(0)).getTchId());
        assess.findViewById(R.id.tabViewHasAssess).performClick();
        AppTestSupport.waitUntil(() -> WorkSupport.rows(list) == 3);
    }
}
