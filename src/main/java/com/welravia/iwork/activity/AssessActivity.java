/*
 * Lists assessment flows under four tabs. Choosing a tab marks its view selected, empties the
 * adapter and starts a thread that posts an XML request with the tab index as assessType for the
 * first PAGE_SIZE rows. The parsed FlowInfo list returns through the handler with that tab index
 * in arg1, and only the current tab's reply is shown. Tapping a row opens the web URL stored in
 * its view tag in WebViewActivity, and result code 3 from there reloads the current tab.
 */
package com.welravia.iwork.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welravia.iwork.activity.adapter.AssessListAdapter;
import com.welravia.iwork.bean.common.CommonUtil;
import com.welravia.iwork.bean.common.HttpClientUtil;
import com.welravia.iwork.bean.domain.FlowInfo;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Node;

/**
 * 功能：我的考核（未考核、已考核、发出通报、收到通报）
 */
public class AssessActivity extends BasicActivity {
    private static final int ACT_TYPE_ASSESS = 37;
    private static final int PAGE_SIZE = 20;
    /**
     * A tab's position in this array is the assessType it requests, so reordering the ids changes
     * which list each tab loads.
     */
    private static final int[] TAB_IDS = { R.id.tabViewNotAssess, R.id.tabViewHasAssess, R.id.tabViewSendNotice,
            R.id.tabViewReceiveNotice };

    private AssessListAdapter adapter;
    private int curTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assess);
        initActivity();
        initComponent();
    }

    @Override
    protected void initActivity() {
        handler = new Handler() {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                // Replies for a tab the user has already left are dropped, so a slow earlier
                // request cannot overwrite the list now shown.
                if (msg.arg1 == curTab) {
                    adapter.setListDate((List<FlowInfo>) msg.obj);
                    adapter.notifyDataSetChanged();
                }
            }
        };
        // The adapter must exist before initComponent attaches it to the list and selectTab(0)
        // fills it.
        adapter = new AssessListAdapter(this, new ArrayList<FlowInfo>());
    }

    @Override
    protected void initComponent() {
        initToolbar(getString(R.string.my_assess));
        ListView listView = (ListView) findViewById(R.id.assessListV);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String webUrl = (String) view.getTag(R.id.tag_key_web_url);
                // A row without a web URL tag only shows a toast and opens nothing.
                if (CommonUtil.isEmpty(webUrl)) {
                    CommonUtil.displayToast(AssessActivity.this, "该模块正在建设中!");
                } else {
                    Intent intent = new Intent(AssessActivity.this, WebViewActivity.class);
                    intent.putExtra("webUrl", webUrl);
                    intent.putExtra("showTime", -1);
                    startActivityForResult(intent, 1);
                }
            }
        });
        for (int i = 0; i < TAB_IDS.length; i++) {
            final int tab = i;
            findViewById(TAB_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(tab);
                }
            });
        }
        selectTab(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 3 (jumpBack after the form is submitted) reloads the tab shown.
        if (resultCode == 3) {
            selectTab(curTab);
        }
    }

    @Override
    public void finish() {
        // Closing always returns result code 3, the same code this screen treats as a reload
        // request in onActivityResult.
        setResult(3);
        super.finish();
    }

    private void selectTab(int tab) {
        curTab = tab;
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(i == tab);
        }
        // The previous tab's rows are cleared at once so they do not appear under the new tab
        // while its request runs.
        adapter.setListDate(new ArrayList<FlowInfo>());
        adapter.notifyDataSetChanged();
        startLoadRunn(tab);
    }

    /**
     * 按页签加载考核列表（actType=37, assessType 为页签序号）
     */
    private void startLoadRunn(final int tab) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<FlowInfo> flowList = new ArrayList<FlowInfo>();
                try {
                    // startNum 0 and endNum PAGE_SIZE ask for rows 0 to 20; this screen requests
                    // only that first page.
                    String reqXml = "<root><params><assessType>" + tab + "</assessType><startNum>0</startNum><endNum>"
                            + PAGE_SIZE + "</endNum></params></root>";
                    String httpUrl = CommonUtil.buildClientReqUrl("/servlet/IWorkServlet?respType=1&actType=" + ACT_TYPE_ASSESS);
                    String rsXml = HttpClientUtil.sendHttpRequest(httpUrl, reqXml);
                    if (CommonUtil.isEmpty(rsXml)) {
                        showNetworkAnomaly();
                    } else {
                        Document doc = DocumentHelper.parseText(rsXml);
                        // An errorCode other than 0 leaves flowList empty, and the empty list is
                        // still sent, so the tab shows no rows.
                        if ("0".equals(CommonUtil.getNodeText(doc, "/root/errorCode"))) {
                            for (Node node : doc.selectNodes("/root/rowSet")) {
                                FlowInfo flow = new FlowInfo();
                                flow.setTchId(CommonUtil.getNodeText(node, "TCH_ID"));
                                flow.setName(CommonUtil.getNodeText(node, "FORM_TITLE"));
                                flow.setContent(CommonUtil.getNodeText(node, "FORM_SERIAL"));
                                flow.setTime(CommonUtil.getNodeText(node, "CREATED_DATE"));
                                flow.setFlowMod(CommonUtil.getNodeText(node, "FLOW_MOD"));
                                flow.setAssess(CommonUtil.getNodeText(node, "ASSESS_STATE"));
                                flow.setAction(CommonUtil.getNodeText(node, "FLOW_ACTION"));
                                flow.setFormPath(CommonUtil.getNodeText(node, "FORM_PATH"));
                                flowList.add(flow);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // After an exception, whatever rows were already parsed are still sent below.
                    showNetworkAnomaly();
                }
                // arg1 carries the tab index so handleMessage can check it against curTab.
                handler.sendMessage(handler.obtainMessage(0, tab, 0, flowList));
            }
        }).start();
    }
}
