/*
 * Drives WebViewActivity through Robolectric the way a user reaches it: log in with
 * AccountSupport.home, open a to-do or the contacts shortcut, then read the address the WebView
 * was last told to load. Robolectric's WebView runs no script, so each test fetches that page with
 * WorkSupport.page, takes a json: command address out of it with WorkSupport.command and hands it
 * to the activity's WebViewClient through go. The asserts check the session in the address and the
 * cookie, the toolbar, the intents started and the result codes. freshData stops the server after
 * each test so that a handled to-do is not carried into the next one.
 */
package com.welravia.iwork.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.welravia.iwork.bean.common.ContextInfo;
import com.welravia.iwork.bean.domain.StaffInfo;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** WebViewActivity with MWebViewClient: the session, and the json: commands the server's pages send. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WorkWebViewTest {

    @After
    public void freshData() {
        AppTestSupport.stopServer(); // a to-do was handled: the next test starts from the data file again
    }

    private static String loaded(WebViewActivity web) {
        // Robolectric's shadow records every address passed to the WebView, including javascript:
        // URLs the activity runs, which is how the submit check below reads doSubmit.
        return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /** What the page's WebView does with an address it is asked to open (Robolectric's WebView runs no script). */
    private static void go(WebViewActivity web, String url) {
        WebView view = web.findViewById(R.id.webview);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // True means the client handled the address itself instead of letting the WebView navigate
        // to it; any other answer fails the test here.
        assertTrue(client.shouldOverrideUrlLoading(view, url));
    }

    /** A to-do's form: the session, the toolbar it sets, the attachment it offers, and jumpBack after it is submitted. */
    @Test
    public void flowFormRunsItsCommandsAndItsSubmitReloadsTheList() throws Exception {
        SysFragmentActivity main = AccountSupport.home("zhangsan", "Zs_2024");
        WorkSupport.tab(main, 1);
        ListView menus = main.findViewById(R.id.fragment_menu_listv);
        // The menu rows arrive asynchronously, so the test polls until at least one is there
        // before clicking the first.
        AppTestSupport.waitUntil(() -> WorkSupport.rows(menus) > 0);
        WorkSupport.clickRow(menus, 0);
        AgentActivity agent = WorkSupport.next(main);
        ListView list = agent.findViewById(R.id.agentWorkList);
        // It waits for a full page of 20 to-dos, so row 1 is T10002.
        AppTestSupport.waitUntil(() -> WorkSupport.rows(list) == 20);
        WorkSupport.clickRow(list, 1); // T10002, with a picture attached
        // The row click only records the intent in the shadow; launch builds the activity from it,
        // and open is kept to route the result back later.
        Intent open = AppTestSupport.nextStarted(agent);
        WebViewActivity web = AppTestSupport.launch(open);

        String session = StaffInfo.getInstance().getjSessionId();
        String url = loaded(web);
        // The session goes in as a ;jsessionid= path parameter before the query string, and the
        // same id must also be set as the JSESSIONID cookie for the host.
        assertTrue(url, url.startsWith(ContextInfo.HOST_IP + "/web/flowIndex.jsp;jsessionid=" + session + "?"));
        assertTrue(url, url.endsWith("&isStartWebCSComponent=true"));
        assertTrue(CookieManager.getInstance().getCookie(ContextInfo.HOST_IP).contains("JSESSIONID=" + session));

        String html = WorkSupport.page(url);
        go(web, WorkSupport.command(html, "RemoveLoadView"));
        // RemoveLoadView hides the loading overlay; isShown is polled because the hiding need not
        // happen at once.
        AppTestSupport.waitUntil(() -> !web.findViewById(R.id.load_parent_ll).isShown());
        assertEquals("工单处理", ((TextView) web.findViewById(R.id.title_txtv)).getText().toString());
        TextView submit = web.findViewById(R.id.right_btn_txtv);
        assertEquals(View.VISIBLE, submit.getVisibility());
        assertEquals("提交", submit.getText().toString());
        AccountSupport.shot(web, "webview-flow-form");
        // The native button posts nothing itself: the activity loads javascript:doSubmit() and
        // leaves the submit to the page's script.
        submit.performClick();
        assertEquals("javascript:doSubmit()", loaded(web));

        // External storage is reported as mounted before the attachment command, which then opens
        // T10002's picture in AttachImageActivity.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        go(web, WorkSupport.command(html, "goDownloadAttach"));
        Intent viewer = AppTestSupport.nextStarted(web);
        assertEquals(AttachImageActivity.class.getName(), viewer.getComponent().getClassName());

        // the form posts itself (its script), and the server's answer page sends jumpBack
        String done = WorkSupport.post(ContextInfo.HOST_IP + "/web/flowSubmit.jsp;jsessionid=" + session + "?isStartWebCSComponent=true",
                "tchId=T10002&result=%E5%90%8C%E6%84%8F&opinion=ok");
        // The server's state shows the post was handled before the client reacts to the answer
        // page.
        assertEquals("done", AppTestSupport.server().workState("T10002"));
        go(web, WorkSupport.command(done, "jumpBack"));
        assertTrue(web.isFinishing());
        // jumpBack finishes the form with result code 3.
        assertEquals(3, shadowOf(web).getResultCode());
        // Robolectric does not hand results back by itself, so the result is fed to the to-do list
        // by hand; code 3 makes the list reload.
        shadowOf(agent).receiveResult(open, 3, null);
        AppTestSupport.waitUntil(() -> WorkSupport.rows(list) == 23); // reloaded: the 23 FAULT to-dos left
        // T10002 has left the list, so T10003 moves up into row 1.
        assertEquals("T10003", ((com.welravia.iwork.bean.domain.FlowInfo) list.getAdapter().getItem(1)).getTchId());
    }

    /** The duty contacts (home grid): callTel dials; OpenNewWebView opens another page; goback closes with result 2. */
    @Test
    public void contactsPageDialsOpensAndGoesBack() throws Exception {
        SysFragmentActivity main = AccountSupport.home("zhangsan", "Zs_2024");
        GridView grid = main.findViewById(R.id.shortcutGridView);
        AppTestSupport.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        int contacts = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Keeps the index of the last grid item named 值班通讯录; contacts stays -1 if there is
            // none.
            contacts = "值班通讯录".equals(((com.welravia.iwork.bean.domain.Menu) grid.getAdapter().getItem(i)).getName()) ? i : contacts;
        }
        WorkSupport.clickRow(grid, contacts);
        WebViewActivity web = WorkSupport.next(main);
        String html = WorkSupport.page(loaded(web));
        assertTrue(html.contains("张三"));

        go(web, WorkSupport.command(html, "callTel"));
        Intent dial = AppTestSupport.nextStarted(web);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel://13800138000", dial.getDataString());

        // The command is written inline with a relative targetUrl; the new activity must put the
        // host and the session in front of it, as the next assert checks.
        go(web, "json:{\"cmd\":\"OpenNewWebView\",\"targetUrl\":\"/web/docs.jsp\"}");
        Intent docs = AppTestSupport.nextStarted(web);
        WebViewActivity second = AppTestSupport.launch(docs);
        assertTrue(loaded(second).startsWith(ContextInfo.HOST_IP + "/web/docs.jsp;jsessionid="));

        // goback, taken here from a notice detail page, closes the second WebView with result code
        // 2.
        go(second, WorkSupport.command(WorkSupport.page(ContextInfo.HOST_IP + "/web/noticeDetail.jsp?noticeId=99"), "goback"));
        assertTrue(second.isFinishing());
        assertEquals(2, shadowOf(second).getResultCode());
    }
}
