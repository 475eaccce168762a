package com.welravia.iwork.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import com.welravia.iwork.activity.common.PullToRefreshView;
import com.welravia.iwork.bean.common.CommonUtil;
import com.welravia.iwork.bean.common.HttpClientUtil;
import com.welravia.iwork.bean.domain.FlowInfo;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The work lists (actType 18 per flow tab, 28 "my work"), paging, search, a row opening its form. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WorkAgentTest {

    @After
    public void freshData() {
        AppTestSupport.stopServer(); // a ticket was stored: the next test starts from the data file again
    }

    private static FlowInfo row(ListView list, int i) {
        // Reads the row's data from the adapter, which holds the rows currently shown.
        return (FlowInfo) list.getAdapter().getItem(i);
    }

    /** 待办 tab → 故障工单: the user's FAULT to-dos a page at a time; search filters and highlights; a row opens the form. */
    @Test
    public void todoMenuListsItsFlowsSearchesAndOpensAForm() throws Exception {
        SysFragmentActivity main = AccountSupport.home("zhangsan", "Zs_2024");
        WorkSupport.tab(main, 1);
        ListView menus = main.findViewById(R.id.fragment_menu_listv);
        AppTestSupport.waitUntil(() -> WorkSupport.rows(menus) > 0);
        WorkSupport.clickRow(menus, 0); // 故障工单 (FLOW_MOD FAULT)
        AgentActivity agent = WorkSupport.next(main);
        ListView list = agent.findViewById(R.id.agentWorkList);
        // The first page has 20 rows.
        AppTestSupport.waitUntil(() -> WorkSupport.rows(list) == 20);
        AccountSupport.shot(agent, "agent-todo");
        for (int i = 0; i < 20; i++) {
            assertEquals("FAULT", row(list, i).getFlowMod());
        }
        WorkSupport.pull(agent.findViewById(R.id.list_pull_refresh_view), "footerRefreshing");
        // Loading the next page adds the remaining 4.
        AppTestSupport.waitUntil(() -> WorkSupport.rows(list) == 24); // all 24 of the user's FAULT to-dos

        agent.findViewById(R.id.right_btn_txtv).performClick();
        EditText search = agent.findViewById(R.id.agentSearchEditTxt);
        search.setText("VPN");
        AppTestSupport.waitUntil(() -> WorkSupport.rows(list) == 3);
        // The match is wrapped in a red font tag at the start of the name.
        assertTrue(row(list, 0).getName().startsWith("<font color='#FF0000'>VPN</font>"));
        AccountSupport.shot(agent, "agent-search");
        search.setText("VPN隧道"); // typing on filters the loaded rows, not the highlighted copies
        AppTestSupport.waitUntil(() -> WorkSupport.rows(list) == 3);
        search.setText("");
        AppTestSupport.waitUntil(() -> WorkSupport.rows(list) == 24);
        // Clearing the search brings back all rows without the highlight markup.
        assertFalse(row(list, 0).getName().contains("<font"));

        WorkSupport.clickRow(list, 0);
        Intent form = AppTestSupport.nextStarted(agent);
        assertEquals(WebViewActivity.class.getName(), form.getComponent().getClassName());
        String url = form.getStringExtra("webUrl");
        // The form path is URL-encoded, and the URL carries the row's own tchId.
        assertTrue(url, url.startsWith("/web/flowIndex.jsp?formPath=%2Fforms%2Ffault.jsp&staffId=1001&tchId=" + row(list, 0).getTchId()));
        assertTrue(url, url.endsWith("&isExecQry=false"));

        ((android.view.ViewGroup) agent.findViewById(R.id.eventQTabBar)).getChildAt(1).performClick(); // 变更工单
        // The 变更工单 tab reloads the list with that flow's 6 rows.
        AppTestSupport.waitUntil(() -> WorkSupport.rows(list) == 6 && "CHANGE".equals(row(list, 0).getFlowMod()));
    }

    /** 我 → 我的工作: a 全部 tab first, all the user's work with its state, paged 20, 30, 40 and no further. */
    @Test
    public void myWorkListsAllFlowsAndPagesToTheEnd() throws Exception {
        SysFragmentActivity main = AccountSupport.home("zhangsan", "Zs_2024");
        WorkSupport.tab(main, 4);
        main.findViewById(R.id.personal_work_lin).performClick();
        AgentActivity agent = WorkSupport.next(main);
        ListView list = agent.findViewById(R.id.agentWorkList);
        AppTestSupport.waitUntil(() -> WorkSupport.rows(list) == 20);
        AccountSupport.shot(agent, "agent-my-work");
        assertEquals("全部", ((android.widget.TextView) ((android.view.ViewGroup) agent.findViewById(R.id.eventQTabBar))
                .getChildAt(0).findViewById(R.id.tabItemText)).getText().toString());
        // Builds a row view directly to check that my-work rows show the assess text.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, first.findViewById(R.id.agent_work_adapter_assess_txt).getVisibility());
        PullToRefreshView pull = agent.findViewById(R.id.list_pull_refresh_view);
        // Pages grow by 10 after the first 20. Once all 40 are loaded, a further pull adds
        // nothing.
        int[] pages = { 30, 40, 40 }; // the user has 40 work items
        for (int expected : pages) {
            WorkSupport.pull(pull, "footerRefreshing");
            AppTestSupport.waitUntil(() -> WorkSupport.rows(list) == expected);
        }
        WorkSupport.pull(pull, "headerRefreshing"); // a refresh fetches the rows shown again
        // Gives the refresh time to start. Otherwise the count is already 40 and the wait below
        // passes at once.
        Thread.sleep(300);
        AppTestSupport.waitUntil(() -> WorkSupport.rows(list) == 40);
    }

    /** 我的工作 of a user with no work yet: pull up and pull down on the empty list show what the server has since. */
    @Test
    public void emptyListLoadsMoreAndRefreshesToTheServersRows() throws Exception {
        AppTestSupport.server().setBindPhoneRequired(false); // zhaoliu has no phone
        AgentActivity agent = AccountSupport.personal(AccountSupport.home("zhaoliu", "Zl@2024"), R.id.personal_work_lin);
        ListView list = agent.findViewById(R.id.agentWorkList);
        PullToRefreshView pull = agent.findViewById(R.id.list_pull_refresh_view);
        // The user starts with no work, so the empty-list view shows.
        AppTestSupport.waitUntil(() -> agent.findViewById(R.id.emptyRecordLl).isShown());
        WorkSupport.pull(pull, "footerRefreshing");
        AppTestSupport.waitUntil(() -> "上拉加载更多".equals(AccountSupport.text(agent, R.id.footerNoticeTxtV))); // the load ended
        assertTrue(agent.findViewById(R.id.emptyRecordLl).isShown());
        // Stores an event for staff 1004 directly at the server, without using the app's screens,
        // so the refresh has a row to fetch.
        HttpClientUtil.sendHttpRequest(CommonUtil.buildClientReqUrl("/servlet/IWorkServlet?respType=1&actType=30"),
                "<root><params><staffId>1004</staffId><systemId>01</systemId><eventDesc>打印机无法联网</eventDesc></params></root>");
        WorkSupport.pull(pull, "headerRefreshing");
        AppTestSupport.waitUntil(() -> WorkSupport.rows(list) == 1);
        // The row's name is the classification label in 【】 followed by the description.
        assertEquals("【网络故障】打印机无法联网", row(list, 0).getName());
    }
}
