/*
 * Shows the menu entries under one parent id, each with a count, in a pull-to-refresh list. Two
 * worker threads post XML requests. One fills the shared MenuUtil.sysMenuList when it is empty;
 * the other fetches counts and writes them into matching entries as tips. Both threads lock on
 * sysMenuList, and the count response is kept in resCntXml so either thread can apply it. Results
 * go through RunnCallback to BasicHandler, which rebuilds the list, ends the pull-refresh header
 * or broadcasts a network message. Subclasses must set actType, fatherId and the title before the
 * view is created.
 */
package com.welravia.iwork.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welravia.iwork.activity.R;
import com.welravia.iwork.activity.adapter.MenuListAdapter;
import com.welravia.iwork.activity.common.ICallback;
import com.welravia.iwork.activity.common.PullToRefreshView;
import com.welravia.iwork.bean.common.CommonUtil;
import com.welravia.iwork.bean.common.ContextInfo;
import com.welravia.iwork.bean.common.HttpClientUtil;
import com.welravia.iwork.bean.common.MenuUtil;
import com.welravia.iwork.bean.domain.Menu;
import com.welravia.iwork.bean.domain.StaffInfo;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Node;

/**
 * Fragment列表基类
 */
public class MenuListFragment extends Fragment{
    protected static final int GET_MENU_CNT = 12;
    /**
     * Value placed in the actType query parameter of the count request; set by subclasses through
     * setActType.
     */
    private int actType;
    protected static final int GET_FLOW_CNT = 13;
    protected final static StaffInfo staffInfo = StaffInfo.getInstance();
    private List<Menu> menuList = new ArrayList<Menu>(); // Menu数据
    private ListView mListView;                  // 展示ListView
    private MenuListAdapter adapter;             // 基于Menu的ListView适配器
    /**
     * Raw XML of the last count response. It is null until the response arrives and is cleared in
     * iniMenuCnt's finally block once parsed, whether or not parsing worked.
     */
    private String resCntXml = null;

    private PullToRefreshView pullToRefreshView; // 下拉刷新组件
    private TextView titleTxtV;                  // ToolBar标题控件
    private ImageView loadImgV;                  // Loading动画控件
    private LinearLayout emptyRecordLl;          // 空数据控件
    private LinearLayout loadParentLl;           // Loading动画的父控件

    /**
     * Used both as fatherId in the count request and to pick this fragment's entries in
     * initComponent.
     */
    private int fatherId;           // 请求的上级ID
    private String barTitle;        // ToolBar标题
    private Animation loadAnim;     // 页面加动画
    private View mParentView;       // 页面填充View
    /**
     * Built with the no-argument Handler constructor, so its messages and posts run on the looper
     * of the thread that constructs the fragment. Worker threads use it to hand off view changes.
     */
    private final Handler basicHandler = new BasicHandler();

    /**
     * 设置请求类型
     * @param actType
     */
    protected void setActType(int actType) {
        this.actType = actType;
    }

    /**
     * 设置父节点
     * @param fatherId
     */
    protected void setFatherId(int fatherId) {
        this.fatherId = fatherId;
    }

    /**
     * 设置ToolBar标题
     * @param barTitle
     */
    public void setToolbarTitle(String barTitle) {
        this.barTitle = barTitle;
    }

    /**
     * Rebuilds the shared MenuUtil.sysMenuList from a menu response, turning each /root/rowSet
     * into one Menu. The list is cleared before parsing, so a parse error or an errorCode other
     * than "0" leaves it empty. Holding the list's lock keeps iniMenuCnt from writing counts into
     * a half-filled list.
     */
    private void initSysMenu(String data) {
        try {
            synchronized (MenuUtil.sysMenuList) {
                MenuUtil.sysMenuList.clear();
                Document doc = DocumentHelper.parseText(data);
                String errorCode = CommonUtil.getNodeText(doc, "/root/errorCode"); // 错误代码
                if ("0".equals(errorCode)) {
                    Menu m;
                    List<Node> list = doc.selectNodes("/root/rowSet");
                    for (int i = 0; i < list.size(); i++) {
                        Node node = list.get(i);
                        int menuId = CommonUtil.getNodeIntVal(node, "MENU_ID");
                        int fatherId = CommonUtil.getNodeIntVal(node, "FATHER_ID");
                        String name = CommonUtil.getNodeText(node, "NAME");
                        String uri = CommonUtil.getNodeText(node, "URI");
                        String showType = CommonUtil.getNodeText(node, "SHOW_TYPE");
                        int menuType = CommonUtil.getNodeIntVal(node, "MENU_TYPE");
                        String icon = CommonUtil.getNodeText(node, "MENU_ICON");
                        String attend = CommonUtil.getNodeText(node, "C_ATTEND");
                        String custom = CommonUtil.getNodeText(node, "C_IS_CONCERNABLE");
                        String menuName = CommonUtil.getNodeText(node, "MENU_NAME");
                        String menuClass = CommonUtil.getNodeText(node, "MENU_CLASS");
                        String config = CommonUtil.getNodeText(node, "TAB_VIEW_CONFIG");

                        m = new Menu();
                        m.setMenuId(menuId);
                        m.setFatherId(fatherId);
                        m.setName(name);
                        m.setMenuType(menuType);
                        m.setShowType(showType);
                        m.setUri(uri);
                        m.setIcon(icon);
                        m.setAttend(attend);
                        m.setCustom(custom);
                        // Counts start at zero; iniMenuCnt overwrites them when a count response
                        // is available.
                        m.setTips(0);
                        m.setMenuName(menuName);
                        m.setMenuClass(menuClass);
                        m.setConfig(config);

                        MenuUtil.sysMenuList.add(m);
                    }
                }
            }
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes each CNT from a count response into the tips of the sysMenuList entry with the same
     * MENU_ID. For example, a row with MENU_ID=7 and CNT=3 sets tips=3 on entry 7. Rows whose id
     * matches no entry are skipped. If ids repeat in the list, only the last one is updated,
     * because the search runs from the end and stops at the first hit. Empty input does nothing
     * and leaves resCntXml as it is.
     */
    private void iniMenuCnt(String data){
        if(!CommonUtil.isEmpty(data)) {
            try {
                Document doc = DocumentHelper.parseText(data);
                String errorCode = CommonUtil.getNodeText(doc,
                        "/root/errorCode"); // 错误代码
                if ("0".equals(errorCode)) {
                    synchronized (MenuUtil.sysMenuList) {
                        List<Node> list = doc.selectNodes("/root/rowSet");
                        int size = list.size();
                        for (int i = 0; i < size; i++) {
                            Node node = list.get(i);
                            int menuId = CommonUtil.getNodeIntVal(node,
                                    "MENU_ID");
                            int cnt = CommonUtil.getNodeIntVal(node, "CNT");

                            for (int j = MenuUtil.sysMenuList.size() - 1; j >= 0; j--) {
                                Menu m = MenuUtil.sysMenuList.get(j);
                                if (m.getMenuId() == menuId) {
                                    MenuUtil.sysMenuList.get(j).setTips(cnt);
                                    break;
                                }
                            }

                        }
                    }
                }
            } catch (DocumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Clearing here, even after a failure, stops a later menu load from applying the
                // same counts again.
                resCntXml = null;
            }
        }
    }

    /**
     * 加载首页菜单数据
     */
    private final void startGetSysMenuRunn(final ICallback iCallback) {
        // Runs on a worker thread because the HTTP call blocks. Looper.prepare and loop let
        // handlers be created here; the looper is quit before loop() so the thread ends after the
        // request.
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                try {
                    // Unlike the count request, this one sends a fixed fatherId and a fixed
                    // actType rather than the fragment's fields, so every subclass sends the same
                    // request into the shared list.
                    String httpUrl = "/servlet/IWorkServlet?actType=11&respType=1";
                    StringBuffer reqXml = new StringBuffer();
                    reqXml.append("<root>");
                    reqXml.append("<params>");
                    reqXml.append("<fatherId>").append(
                            5710).append("</fatherId>");
                    reqXml.append("<sysId>").append(ContextInfo.CLIENT_SYS)
                            .append("</sysId>");
                    reqXml.append("</params>");
                    reqXml.append("</root>");

                    httpUrl = CommonUtil.buildClientReqUrl(httpUrl);
                    String rsXml = HttpClientUtil.sendHttpRequest(httpUrl,
                            reqXml.toString());

                    // An empty response counts as failure. The finally block below still closes
                    // the progress view and calls onSuccess, so the list is redrawn from whatever
                    // sysMenuList holds.
                    if (!CommonUtil.isEmpty(rsXml)) {
                        initSysMenu(rsXml);
                        //如果次数已经拉取到，则直接刷新次数的ui
                        if (!CommonUtil.isEmpty(resCntXml)) {
                            iniMenuCnt(resCntXml);
                        }
                    } else {
                        if(iCallback != null){
                            iCallback.onFailure();
                        }
                    }
                } catch (Exception e) {
                    if(iCallback != null){
                        iCallback.onFailure();
                    }
                    e.printStackTrace();
                }finally {
                    // closeWaitingProgress only posts to basicHandler, so calling it from this
                    // worker thread leaves the view changes to the handler's thread.
                    closeWaitingProgress();
                    if(iCallback != null){
                        iCallback.onSuccess();
                    }
                }
                Looper.myLooper().quit();
                Looper.loop();
            }
        });
        th.start();
    }

    /**
     * 加载首页菜单上的数量信息
     */
    private final void startGetMenuCntRunn(final ICallback iCallback) {
        // Dropping the old response first keeps the menu thread from applying stale counts while
        // this request is in flight.
        resCntXml = null;
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                // Set only when counts were actually written into sysMenuList; the finally block
                // uses it to decide whether the list is redrawn.
                boolean isRender = false;
                try {
                    StringBuffer reqXml = new StringBuffer();
                    reqXml.append("<root>");
                    reqXml.append("<params>");
                    reqXml.append("<cfgType>").append(1).append("</cfgType>");
                    // Unlike the menu request, this one uses the fragment's own fatherId and
                    // actType, so each subclass fetches counts for its own entries.
                    reqXml.append("<fatherId>").append(fatherId).append("</fatherId>");
                    reqXml.append("<sysId>").append(
                            ContextInfo.CLIENT_SYS).append("</sysId>");
                    reqXml.append("</params>");
                    reqXml.append("</root>");

                    String httpUrl = "/servlet/IWorkServlet?respType=1&actType="+actType;
                    httpUrl = CommonUtil.buildClientReqUrl(httpUrl);
                    resCntXml = HttpClientUtil.sendHttpRequest(httpUrl,
                            reqXml.toString() );

                    // While the menu list is still empty, the counts stay in resCntXml, and the
                    // menu thread applies them after initSysMenu fills the list.
                    if (!CommonUtil.isEmpty(resCntXml)
                            && !CommonUtil.isEmpty(MenuUtil.sysMenuList)) {
                        isRender = true;
                        iniMenuCnt(resCntXml);
                    }
                } catch (Exception e) {
                    if(iCallback != null){
                        iCallback.onFailure();
                    }
                    e.printStackTrace();
                }finally{
                    // If nothing was applied, no success callback fires; the progress view is
                    // closed here when menus are cached, else the menu thread closes it and renders.
                    if(isRender){
                        closeWaitingProgress();
                        if(iCallback != null){
                            iCallback.onSuccess();
                        }
                    } else if (!CommonUtil.isEmpty(MenuUtil.sysMenuList)) {
                        closeWaitingProgress();
                    }
                }
                Looper.myLooper().quit();
                Looper.loop();
            }
        });
        th.start();
    }

    /**
     * 初始首页菜单列表
     */
    protected final void initSysMenuList(final ICallback iCallback) {
        // When the shared menu list is empty, shows the loading view and starts the menu thread.
        // Otherwise it calls the given callback at once, on the caller's thread.
        if (CommonUtil.isEmpty(MenuUtil.sysMenuList)) {
            showWaitingProgress();
            // The passed-in callback is not used on this path; a new LOAD_DATA RunnCallback
            // triggers initComponent once the load ends.
            startGetSysMenuRunn(new RunnCallback(RunnCallback.LOAD_DATA));
        } else {
            iCallback.onSuccess();
        }
    }

    /**
     * 初始菜单数量
     */
    protected final void initSysMenuCnt() {
        //如果之前已经有数据，那么只显示增加次数进度条，若次数拉取成功了，则此进度条消失，若次数拉取失败还能继续展示以前的数据
        if(!CommonUtil.isEmpty(MenuUtil.sysMenuList)) {
            showWaitingProgress();
        }
        // The count request runs every time, even right after a menu load has started, because
        // either thread may be the one that applies the counts.
        startGetMenuCntRunn(new RunnCallback(RunnCallback.LOAD_DATA));
    }

    /**
     * 页面等待框(无屏蔽功能)
     */
    protected final void showWaitingProgress() {
        // The animation is loaded once and reused; initFragment also loads it at setup.
        if(loadAnim == null){
            loadAnim = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.loading_anim);
            loadAnim.setInterpolator(new LinearInterpolator());
        }
        // Hides the title and shows the spinner in its place; closeWaitingProgress undoes all
        // three steps.
        loadImgV.startAnimation(loadAnim);
        titleTxtV.setVisibility(View.GONE);
        loadParentLl.setVisibility(View.VISIBLE);
    }

    /**
     * 关闭等待框
     */
    protected final void closeWaitingProgress() {
        // Posting through basicHandler lets worker threads call this method. The 1 ms delay only
        // defers the change to a later pass of that looper.
        basicHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                titleTxtV.setVisibility(View.VISIBLE);
                loadParentLl.setVisibility(View.GONE);
                loadImgV.clearAnimation();
            }
        }, 1);
    }

    /**
     * Sends the text as an INTENT_KEY_NET extra in a broadcast; nothing is sent once the fragment
     * has no activity.
     */
    private void showNetworkTips(String msg) {
        Intent intent = new Intent( "com.welravia.iwork" );
        intent.putExtra("INTENT_KEY_NET", msg);
        if (getActivity() != null) {
            getActivity().sendBroadcast(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mParentView is kept for the life of the fragment instance. On later calls the same view
        // is detached from its old parent and returned instead of being inflated again, so
        // initFragment and the menu load run only on the first call.
        if (mParentView != null) {
            ViewGroup parent = (ViewGroup) mParentView.getParent();
            if (parent != null) {
                parent.removeView(mParentView);
            }
        } else {
            mParentView = inflater.inflate(R.layout.fragment_menu_list, null);
            // 初始化父Fragment
            initFragment();
            // 开启线程拉取首页菜单
            initSysMenuList(new RunnCallback(RunnCallback.LOAD_DATA));
        }
        // Counts are refetched on every view creation, including when the cached view is reused.
        initSysMenuCnt();
        return mParentView;
    }

    /**
     * 初始各组件数据
     */
    protected void initComponent() {
        // MenuUtil.getSysMenuList returns the entries for this fragment's fatherId. An empty
        // result shows the empty-record view instead of the list.
        menuList = MenuUtil.getSysMenuList(fatherId);
        if(CommonUtil.isEmpty(menuList)){
            emptyRecordLl.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }else {
            emptyRecordLl.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            // The adapter is built once; later calls pass it the new list and notify it, so the
            // ListView redraws with updated tips.
            if (adapter == null) {
                adapter = new MenuListAdapter(getActivity(), menuList);
                mListView.setAdapter(adapter);
            } else {
                adapter.setData(menuList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 抽取各页面相同部分
     */
    protected void initFragment() {
        loadAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.loading_anim);
        loadAnim.setInterpolator(new LinearInterpolator());

        pullToRefreshView = (PullToRefreshView) mParentView.findViewById(R.id.list_pull_refresh_view);
        pullToRefreshView.setPullUpLock(false);
        pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Pulling down refetches only the counts, not the menus. The REFRESH_DATA callback
                // makes the handler end the header animation after redrawing.
                startGetMenuCntRunn(new RunnCallback(RunnCallback.REFRESH_DATA));
            }
        });

        titleTxtV = (TextView) mParentView.findViewById(R.id.title_txtv);
        loadImgV = (ImageView) mParentView.findViewById(R.id.load_imgv);
        emptyRecordLl = (LinearLayout) mParentView.findViewById(R.id.empty_record_ll);
        loadParentLl = (LinearLayout) mParentView.findViewById(R.id.load_parent_ll);

        titleTxtV.setText(barTitle);

        mListView = (ListView) mParentView.findViewById(R.id.fragment_menu_listv);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int arg2, long arg3) {
                // The Menu is read from the row view's tag rather than from the adapter position.
                Menu menu = (Menu) view.getTag(R.id.tag_key_menu);
                String menuClass = menu.getMenuClass();
                // The menu's class name is resolved to an activity class; when that gives null, a
                // toast is shown and nothing is started.
                Class<?> cls = CommonUtil.getObjecClass(menuClass);

                if (cls == null) {
                    CommonUtil.displayToast(getActivity(), "该模块正在建设中！");
                }else {
                    String webUrl = menu.getUri(); // 配置的请求地址(可为空)
                    webUrl = CommonUtil.buildClientReqUrl(webUrl);
                    Intent intent = new Intent(getActivity(), cls);
                    intent.putExtra("showType", 1);
                    intent.putExtra("menuId", menu.getMenuId());
                    intent.putExtra("webUrl", webUrl);
                    intent.putExtra("KEY_MENU_CONFIG",menu.getConfig());
                    startActivityForResult(intent,1);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // onActivityResult ignores the request and result codes, so counts are refetched each time
        // a started activity returns.
        initSysMenuCnt();
    }

    /**
     * Called from worker threads through RunnCallback. obtainMessage takes a pooled Message, and
     * sendMessage queues it on basicHandler's thread.
     */
    private void sendHandlerMessage(int what) {
        Message msg = basicHandler.obtainMessage();
        msg.what = what;
        basicHandler.sendMessage(msg);
    }

    /**
     * Handles each result on basicHandler's thread. Codes 3 and 5 rebuild the list with
     * initComponent, 5 also completes the pull-refresh header, and 4 broadcasts the
     * network-failure text. Other codes are ignored.
     */
    protected final class BasicHandler extends Handler {
        protected static final int ON_AFTER_INIT      = 3;     // 调用initComponet
        protected static final int NETWORK_ANOMALY    = 4;     // 网络连接失败
        protected static final int REFRESH_DATA       = 5;     // 拉取最新数据

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_DATA:
                    pullToRefreshView.onHeaderRefreshComplete();
                    initComponent();
                    break;
                case ON_AFTER_INIT:
                    initComponent();
                    break;
                case NETWORK_ANOMALY:
                    showNetworkTips("网络连接失败，请检查网络");
                    break;
            }
        }
    }

    /**
     * Maps worker-thread outcomes to handler messages. On success it sends ON_AFTER_INIT or
     * REFRESH_DATA, depending on the action given at construction. On failure it always sends
     * NETWORK_ANOMALY, and callback(int) does nothing.
     */
    private class RunnCallback implements ICallback {
        private static final int LOAD_DATA = 0X01;    // 拉取首次进入的菜单
        private static final int REFRESH_DATA = 0X02; // 通过手势下拉拉取最新的菜单
        /**
         * Any value other than LOAD_DATA or REFRESH_DATA makes onSuccess send nothing.
         */
        private int onAction;

        public RunnCallback(int onAction) {
            this.onAction = onAction;
        }

        @Override
        public void callback(int action) {
        }

        @Override
        public void onSuccess() {
            switch (onAction) {
                case LOAD_DATA:
                    sendHandlerMessage(BasicHandler.ON_AFTER_INIT);
                    break;
                case REFRESH_DATA:
                    sendHandlerMessage(BasicHandler.REFRESH_DATA);
                    break;
            }
        }

        @Override
        public void onFailure() {
            sendHandlerMessage(BasicHandler.NETWORK_ANOMALY);
        }
    }
}
