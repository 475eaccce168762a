/*
 * Shows a tabbed, searchable list of flow records fetched as XML from IWorkServlet, in one of two
 * modes chosen by the showType intent extra. initActivity binds views and reads extras, then
 * initComponent builds one tab per Menu, wires the listeners and loads the selected tab. Every
 * load passes through loadListData, which records the tab's FLOW_MOD in flowMods, and then
 * startFlowDataRunn, which either serves a cacheData list or fetches on a new thread. Fetched rows
 * reach the screen through renderListView via the UI-thread handler. The worker and UI thread
 * share flowMods, isLoading and cacheData, and results for a tab that is no longer shown are
 * dropped.
 */
package com.welravia.iwork.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welravia.iwork.activity.adapter.AgentWorkListAdapter;
import com.welravia.iwork.activity.common.PullToRefreshView;
import com.welravia.iwork.activity.common.Screen;
import com.welravia.iwork.bean.common.CommonUtil;
import com.welravia.iwork.bean.common.HttpClientUtil;
import com.welravia.iwork.bean.common.MenuUtil;
import com.welravia.iwork.bean.common.ResourcesUtil;
import com.welravia.iwork.bean.domain.FlowInfo;
import com.welravia.iwork.bean.domain.Menu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Node;

/**
 * 经办管理模块页面
 */
public class AgentActivity extends BasicActivity {

	private static final String JOSN_KEY_FLOW_MOD = "FLOW_MOD";
	/**
	 * Sent as actType in the request URL; initComponent picks one of the two by showType.
	 */
	private static final int ACT_TYPE_EVENT_Q = 18;
	private static final int ACT_TYPE_MY_WORK = 28;

	/**
	 * Load modes: LOAD_DATA may be served from cacheData and shows the spinner, REFRESH_DATA
	 * always refetches with the current endNum, and LOAD_MORE widens endNum first and then
	 * refetches.
	 */
	private static final int LOAD_DATA = 1;
	private static final int REFRESH_DATA = 2;
	private static final int LOAD_MORE = 3;

	/**
	 * FLOW_MOD of the all-records tab; it is sent and cached as an empty string, and isCurTab maps
	 * that empty key back to this value.
	 */
	private static final String QRY_ALL_FLOW_MODS = "-1";

	/**
	 * Every request starts at row 0, so a load more fetches the whole list again up to endNum
	 * rather than appending a page.
	 */
	private final int startNum = 0;
	private final int cfgType = 1;
	/**
	 * Upper row bound of the next request, recomputed by initEndNum.
	 */
	private int endNum = 20;
	private TextView goBackTxtV;
	private TextView titleTxtV;
	private TextView rightTxtV;
	private ListView mListView;
	private EditText searchEditTxt;
	private TextView searchCancelTxtV;
	private ImageView searchClearImgV;

	private LinearLayout topToolbar;// 未处于搜索状态时显示
	private RelativeLayout searchToolbar;

	private LinearLayout loadParentLl;
	private ImageView loadImgV;
	private Animation loadAnim;

	private HorizontalScrollView tabBarScrollView;
	private LinearLayout eventQTabBar;

	private LinearLayout emptyRecordLl;

	private AgentWorkListAdapter adapter;
	/**
	 * Menu id of the selected tab, taken from the menuId extra; the default 0 matches the all tab
	 * prepended in showType 2.
	 */
	private int onTabMenuId = 0;
	private View onTabView;
	private boolean isInit = true;
	private PullToRefreshView pullToRefreshView;

	/**
	 * Holds the configured value, so the all tab stores -1 here while its requests and cache key
	 * use an empty string.
	 */
	private String flowMods = null;// 用于区分各个tab页签的数据
	private int actType = ACT_TYPE_EVENT_Q;
	private int showType = 1;

	/**
	 * Set by startAnimation and cleared by clearAnimation; while true, startFlowDataRunn does
	 * nothing and tab clicks are ignored.
	 */
	private boolean isLoading = false;
	// 用于缓存加载过的数据，减少向后台的请求，刷新的数据是强制刷新
	private final Map<String, List<FlowInfo>> cacheData = new HashMap<String, List<FlowInfo>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agent);
		// initActivity must run first: it finds the views and reads the showType and menuId that
		// initComponent relies on.
		initActivity();
		initComponent();
	}

	/**
	 * 页面组件初始化
	 */
	@Override
	protected void initComponent() {
		goBackTxtV.setVisibility(View.VISIBLE);
		loadAnim.setInterpolator(new LinearInterpolator());
		goBackTxtV.setOnClickListener(new ViewOnClickListener(
				ViewOnClickListener.GO_BACK_ACTION));
		// In showType 1 these menus are the tabs as returned; showType 2 puts an all tab in front
		// of them.
		List<Menu> menuList = MenuUtil.getSysMenuList(57101);
		if (showType == 1) {
			actType = ACT_TYPE_EVENT_Q;
			titleTxtV.setText(getResources().getString(R.string.manage));
			rightTxtV.setVisibility(View.VISIBLE);
			rightTxtV.setBackgroundResource(R.drawable.icon_search);
			rightTxtV.setOnClickListener(new ViewOnClickListener(
					ViewOnClickListener.ON_CLICK_SEARCH));
		} else if (showType == 2) {
			actType = ACT_TYPE_MY_WORK;
			titleTxtV.setText(getResources().getString(R.string.my_work));
			Menu menu = new Menu();
			menu.setMenuId(0);
			menu.setName("全部");
			// FLOW_MOD -1 makes this tab request every flow module; see QRY_ALL_FLOW_MODS.
			menu.setConfig("{'FLOW_MOD':'-1'}");
			menuList.add(0, menu);
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parentView, View view, int position,
					long id) {
				// The target URL is read from the row view's tag; a row without one is reported as
				// under construction.
				String webUrl = (String) view.getTag(R.id.tag_key_web_url);
				if (CommonUtil.isEmpty(webUrl)) {
					CommonUtil.displayToast(AgentActivity.this, "该模块正在建设中!");
				} else {
					Intent intent = new Intent();
					intent.setClass(AgentActivity.this, WebViewActivity.class);
					intent.putExtra("webUrl", webUrl);
					intent.putExtra("showTime", -1);
					// Request code 1; onActivityResult ignores the request code and reloads only
					// on result code 3.
					AgentActivity.this.startActivityForResult(intent, 1);
				}

			}
		});
		searchCancelTxtV.setOnClickListener(new ViewOnClickListener(
				ViewOnClickListener.ON_SEARCH_CANCEL));
		searchClearImgV.setOnClickListener(new ViewOnClickListener(
				ViewOnClickListener.ON_SEARCH_CLEAR));

		searchEditTxt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every edit re-filters the list, including the clearing done by the search,
				// cancel and clear buttons.
				AgentActivity.this.onSearchTextChanged(s.toString().trim());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		searchEditTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					showSoftInput(searchEditTxt);
				} else {
					hideSoftInputFromWindow(searchEditTxt);
				}
			}
		});
		pullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// A refresh keeps endNum unchanged, so the same number of rows is fetched
						// again.
						loadListData(flowMods, REFRESH_DATA);
					}
				});

		// 刷新加载更多数据
		pullToRefreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						loadListData(flowMods, LOAD_MORE);
					}
				});

		String flowMod = null;
		int size = menuList.size();
		// Tabs share the screen width, at most four at once: on a 1080 px screen three tabs get
		// 360 px each, while six tabs get 270 px each and the bar scrolls.
		int screen = new Screen(this).getWidth();
		// 4是最多显示的标签页数
		int itemWidth = screen / (size <= 4 ? size : 4);
		for (int i = 0; i < size; i++) {
			Menu menu = menuList.get(i);
			View item = getTabItem(menu, itemWidth);
			eventQTabBar.addView(item);
			// Only the tab matching onTabMenuId supplies flowMod and the initial scroll; if none
			// matches, flowMod stays null for the first load.
			if ((onTabMenuId == menu.getMenuId())) {
				onTabMenuId = menu.getMenuId();
				flowMod = CommonUtil.getJSONString(menu.getConfig(), JOSN_KEY_FLOW_MOD);
				initTabBarPosition(item);
			}
		}
		loadListData(flowMod, LOAD_DATA);
	}

	/**
	 * Bases endNum on the adapter's row count: none give 20, any 1 to 20 give 30, and above that
	 * the count is rounded up to a multiple of ten plus ten, e.g. 25 rows give (24/10+2)*10 = 40
	 * and 31 give 50.
	 */
	private void initEndNum() {
		int size = adapter == null ? 0 : adapter.getCount();
		if (size == 0) {
			endNum = 20;
		} else if (size <= 20) {
			endNum = 30;
		} else {
			endNum = (((size - 1) / 10) + 2) * 10;
		}
	}

	/**
	 * Applies highlighting to the deepCopy result instead of the cached object, wrapping every
	 * occurrence of text in the name or content in red font markup. Returns null when neither
	 * field contains it. Matching is case-sensitive: the name "Leave form" with text "form"
	 * becomes "Leave <font color='#FF0000'>form</font>".
	 */
	private FlowInfo isContains(FlowInfo flowInfo, String text) {
		FlowInfo nFlowInfo = flowInfo.deepCopy();
		boolean isContain = false;
		String name = nFlowInfo.getName();
		String content = nFlowInfo.getContent();
		if (!CommonUtil.isEmpty(name) && name.contains(text)) {
			isContain = true;
			nFlowInfo.setName(name.replace(text, "<font color='#FF0000'>" + text
					+ "</font>"));
		}
		if (!CommonUtil.isEmpty(content) && content.contains(text)) {
			isContain = true;
			nFlowInfo.setContent(content.replace(text, "<font color='#FF0000'>"
					+ text + "</font>"));
		}
		if (!isContain) {
			nFlowInfo = null;
		}
		return nFlowInfo;
	}

	/**
	 * The filter runs only over the rows already loaded for the current tab. Nothing is sent to the
	 * server. An empty query restores the full list.
	 */
	private void onSearchTextChanged(String text) {
		// The all tab is cached under an empty key, so -1 is mapped here the same way
		// startFlowDataRunn maps it.
		List<FlowInfo> flowList = cacheData.get(QRY_ALL_FLOW_MODS.equals(flowMods) ? "" : flowMods);
		if (!CommonUtil.isEmpty(text)) {
			searchClearImgV.setVisibility(View.VISIBLE);
			List<FlowInfo> searchList = new ArrayList<FlowInfo>();
			int size = flowList == null ? 0 : flowList.size();
			for (int i = 0; i < size; i++) {
				FlowInfo flowInfo = flowList.get(i);
				FlowInfo newF = isContains(flowInfo, text);
				if (newF != null) {
					searchList.add(newF);
				}
			}
			renderListView(searchList);
		} else {
			searchClearImgV.setVisibility(View.GONE);
			renderListView(flowList);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 3 from the opened page drops every cached tab and reloads the current one,
		// so changed records show up.
		if (resultCode == 3) {
			cacheData.clear();
			loadListData(flowMods, LOAD_DATA);
		}
	}

	/**
	 * 初始化默认的标签位置
	 */
	private void initTabBarPosition(final View view) {
		if (view != null) {
			ViewTreeObserver vto = view.getViewTreeObserver();
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

				@Override
				public boolean onPreDraw() {
					// Pre-draw runs after layout, when getLeft holds the real offset; isInit
					// limits the scroll to the first frame, and returning true lets every frame
					// draw.
					if (isInit) {
						isInit = false;
						tabBarScrollView.scrollTo(view.getLeft(), view.getTop());
					}
					return true;
				}
			});
		}
	}

	/**
	 * 渲染列表
	 * 
	 * @param flowList
	 */
	private void renderListView(final List<FlowInfo> flowList) {
		// Posted because the worker thread calls this as well; the handler was created on the UI
		// thread in initActivity.
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (CommonUtil.isEmpty(flowList)) {
					mListView.setVisibility(View.GONE);
					emptyRecordLl.setVisibility(View.VISIBLE);
				} else {
					mListView.setVisibility(View.VISIBLE);
					emptyRecordLl.setVisibility(View.GONE);
					// The adapter is created on the first non-empty result, also of a refresh or
					// load more on a tab that first loaded empty.
					if (adapter == null) {
						adapter = new AgentWorkListAdapter(AgentActivity.this,
								R.layout.adapter_agent_work, flowList, showType);
						mListView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged(flowList);
					}
				}
			}
		});
	}

	/**
	 * 初始化Activity
	 */
	@Override
	protected void initActivity() {
		// Created here, from onCreate on the UI thread, so every post from renderListView and
		// clearAnimation runs there.
		this.handler = new Handler();
		// Extras override the defaults: showType picks the mode and menuId the first selected tab.
		this.showType = this.getIntent().getIntExtra("showType", showType);
		this.onTabMenuId = this.getIntent().getIntExtra("menuId", this.onTabMenuId);
		this.titleTxtV = (TextView) this.findViewById(R.id.title_txtv);
		this.eventQTabBar = (LinearLayout) this.findViewById(R.id.eventQTabBar);
		this.goBackTxtV = (TextView) this.findViewById(R.id.left_btn_txtv);
		this.rightTxtV = (TextView) this.findViewById(R.id.right_btn_txtv);
		this.loadImgV = (ImageView) this.findViewById(R.id.load_imgv);
		this.loadParentLl = (LinearLayout) this.findViewById(R.id.load_parent_ll);
		this.mListView = (ListView) this.findViewById(R.id.agentWorkList);
		this.topToolbar = (LinearLayout) this.findViewById(R.id.topToolbar);
		this.searchEditTxt = (EditText) this.findViewById(R.id.agentSearchEditTxt);
		this.searchToolbar = (RelativeLayout) this.findViewById(R.id.searchToolbar);
		this.emptyRecordLl = (LinearLayout) this.findViewById(R.id.emptyRecordLl);
		this.searchCancelTxtV = (TextView) this.findViewById(R.id.agentSearchCancelTxtV);
		this.tabBarScrollView = (HorizontalScrollView) this
				.findViewById(R.id.tabBarScrollView);
		this.searchClearImgV = (ImageView) this.findViewById(R.id.agentSearchClearImgV);
		this.pullToRefreshView = (PullToRefreshView) this
				.findViewById(R.id.list_pull_refresh_view);

		this.loadAnim = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
	}

	private View getTabItem(Menu menu, int width) {
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width,
				ViewGroup.LayoutParams.MATCH_PARENT);
		View item = ResourcesUtil.getView(this, R.layout.top_tab_view_item);
		item.setLayoutParams(params);
		TextView itemText = (TextView) item.findViewById(R.id.tabItemText);
		ImageView itemDivide = (ImageView) item.findViewById(R.id.tabItemDivide);
		itemText.setText(menu.getName());
		// The selected tab gets the highlight colors and becomes onTabView, which onClickTabItem
		// restyles when another tab is chosen.
		if (onTabMenuId == menu.getMenuId()) {
			onTabView = item;
			itemText.setTextColor(getResources().getColor(R.color.agent_tabbar_select_color));
			itemDivide
					.setImageDrawable(getResources().getDrawable(R.color.agent_tabbar_select_color));
		} else {
			itemText.setTextColor(getResources().getColor(R.color.black));
			itemDivide
					.setImageDrawable(getResources().getDrawable(R.color.agent_divide_color));
		}
		// The Menu tag is how onClickTabItem finds this tab's FLOW_MOD.
		item.setTag(menu);
		item.setOnClickListener(new ViewOnClickListener(
				ViewOnClickListener.ON_CLICK_TAB_ITEM));
		return item;
	}

	/**
	 * 标签页的点击事件
	 * 
	 * @param view
	 */
	private void onClickTabItem(View view) {
		// A tab click always leaves search mode, even when it loads nothing.
		searchToolbar.setVisibility(View.GONE);
		topToolbar.setVisibility(View.VISIBLE);
		// A click on the current tab, or one while a first load is running, only closes search.
		if (onTabView != view && !isLoading) {
			// Ends any header or footer pull state left over from the previous tab.
			pullToRefreshView.onHeaderRefreshComplete();
			pullToRefreshView.onFooterRefreshComplete();
			if (onTabView != null) {
				TextView itemText = (TextView) onTabView.findViewById(R.id.tabItemText);
				ImageView itemDivide = (ImageView) onTabView.findViewById(R.id.tabItemDivide);
				itemText.setTextColor(getResources().getColor(R.color.black));
				itemDivide
						.setImageDrawable(getResources().getDrawable(R.color.agent_divide_color));
			}

			TextView itemText1 = (TextView) view.findViewById(R.id.tabItemText);
			ImageView itemDivide1 = (ImageView) view.findViewById(R.id.tabItemDivide);
			itemText1
					.setTextColor(getResources().getColor(R.color.agent_tabbar_select_color));
			itemDivide1.setImageDrawable(getResources().getDrawable(
					R.color.agent_tabbar_select_color));

			onTabView = view;
			Menu menu = (Menu) view.getTag();
			String flowMod = CommonUtil.getJSONString(menu.getConfig(), JOSN_KEY_FLOW_MOD);// {'FLOW_MOD':'1'}
			loadListData(flowMod, LOAD_DATA);
		}
	}

	private void loadListData(String flowMods, int loadType) {
		// Recorded before the request so isCurTab can tell whether a later result still belongs to
		// the shown tab.
		this.flowMods = flowMods;
		if (CommonUtil.isEmpty(flowMods)) {
			renderListView(new ArrayList<FlowInfo>());
		} else {
			startFlowDataRunn(QRY_ALL_FLOW_MODS.equals(flowMods) ? "" : flowMods,
					loadType);
		}
	}

	/**
	 * Compares a request key with the shown tab: an empty key matches the -1 tab, and any other
	 * key must equal flowMods.
	 */
	private boolean isCurTab(String flowMods) {
		boolean isCurTab = false;
		if (CommonUtil.isEmpty(flowMods)) {
			if ("".equals(flowMods) && QRY_ALL_FLOW_MODS.equals(this.flowMods)) {
				isCurTab = true;
			}
		} else {
			isCurTab = flowMods.equals(this.flowMods);
		}
		return isCurTab;
	}

	private void startFlowDataRunn(final String flowMods, final int loadType) {
		if (!isLoading) {
			List<FlowInfo> cacheList = null;
			// Only a first load may use the cache. A cached list that CommonUtil.isEmpty treats as
			// empty is fetched again, after resetting endNum, starting the spinner and clearing
			// the rows on screen.
			if (loadType == LOAD_DATA) {
				cacheList = cacheData.get(flowMods);
				if (CommonUtil.isEmpty(cacheList)) {
					cacheList = null;
					initEndNum();
					startAnimation();
					clearListView();
				}
			} else if (loadType == LOAD_MORE) {
				initEndNum();
			}
			if (cacheList == null) {
				Thread th = new Thread(new Runnable() {

					@Override
					public void run() {
						// Gives the worker its own Looper, which the quitSafely and loop calls at
						// the end of run need.
						if (Looper.myLooper() == null) {
							Looper.prepare();
						}
						List<FlowInfo> flowList = new ArrayList<FlowInfo>();
						try {
							StringBuffer reqXml = new StringBuffer();
							reqXml.append("<root>");
							reqXml.append("<params>");
							// Request body: config type, the row window from 0 to endNum, and the
							// FLOW_MOD key.
							reqXml.append("<cfgType>").append(cfgType).append("</cfgType>");
							reqXml.append("<startNum>").append(startNum)
									.append("</startNum>");
							reqXml.append("<endNum>").append(endNum).append("</endNum>");
							reqXml.append("<flowMods>").append(flowMods)
									.append("</flowMods>");
							reqXml.append("</params>");
							reqXml.append("</root>");
							String httpUrl = "/servlet/IWorkServlet?respType=1&actType="
									+ actType;
							httpUrl = CommonUtil.buildClientReqUrl(httpUrl);
							String rsXml = HttpClientUtil.sendHttpRequest(httpUrl,
									reqXml.toString());
							// A response for a tab the user has since left is not parsed.
							if (!CommonUtil.isEmpty(rsXml) && isCurTab(flowMods)) {
								Document doc = DocumentHelper.parseText(rsXml);
								String errorCode = CommonUtil.getNodeText(doc,
										"/root/errorCode");
								// Only errorCode 0 yields rows; any other code leaves the list
								// empty, and that empty list is still rendered and cached.
								if ("0".equals(errorCode)) {
									List<Node> list = doc.selectNodes("/root/rowSet");
									int size = list.size();
									for (int i = 0; i < size; i++) {
										Node node = list.get(i);
										String tchId = CommonUtil
												.getNodeText(node, "TCH_ID");
										String formTitle = CommonUtil.getNodeText(node,
												"FORM_TITLE");
										String formSerial = CommonUtil.getNodeText(node,
												"FORM_SERIAL");
										String createdDate = CommonUtil.getNodeText(node,
												"CREATED_DATE");
										String flowMod = CommonUtil.getNodeText(node,
												"FLOW_MOD");
										String assessState = CommonUtil.getNodeText(node,
												"ASSESS_STATE");
										String flowAction = CommonUtil.getNodeText(node,
												"FLOW_ACTION");
										String formPath = CommonUtil.getNodeText(node,
												"FORM_PATH");
										FlowInfo flow = new FlowInfo();
										// FORM_SERIAL is stored as content and FORM_TITLE as name,
										// the two fields the search filter matches.
										flow.setContent(formSerial);
										flow.setAssess(assessState);
										flow.setTime(createdDate);
										flow.setName(formTitle);
										flow.setAction(flowAction);
										flow.setFlowMod(flowMod);
										flow.setFormPath(formPath);
										flow.setTchId(tchId);
										flowList.add(flow);
									}
								}
							} else {
								// An empty response for the current tab is reported as a network
								// fault.
								if (isCurTab(flowMods)) {
									showNetworkAnomaly();
								}
							}
						} catch (Exception e) {
							if (isCurTab(flowMods)) {
								showNetworkAnomaly();
							}
						} finally {
							// Runs on success, error or empty reply alike, so the spinner or pull
							// state always ends for the current tab; results for another tab are
							// neither shown nor cached.
							if (isCurTab(flowMods)) {
								if (loadType == LOAD_DATA) {
									renderListView(flowList);
								} else if (loadType == REFRESH_DATA) {
									onHeaderRefreshComplete(flowList);
								} else if (loadType == LOAD_MORE) {
									onFooterRefreshComplete(flowList);
								}
								clearAnimation();
								// Stored under the request key, an empty string for the all tab,
								// which is the key that onSearchTextChanged and the next LOAD_DATA
								// look up.
								cacheData.put(flowMods, flowList);
							}
						}
						// Looper.loop() runs the messages already queued on this thread, then the
						// safe quit ends it so the worker thread finishes after the request.
						Looper.myLooper().quitSafely();
						Looper.loop();
					}
				});
				th.start();
			} else {
				// Cached rows are shown without a request; the spinner was never started on this
				// path.
				if (isCurTab(flowMods)) {
					renderListView(cacheList);
					clearAnimation();
				}
			}
		}
	}

	/**
	 * Returns result code 3 in my-work mode and 2 otherwise, for the calling page.
	 */
	private void goBackFunc() {
		if (showType == 2) {
			setResult(3);
		} else {
			setResult(2);
		}
		finish();
	}

	private void onClickSearch() {
		// Clearing through setText runs the TextWatcher, which restores the full cached list
		// before the search bar appears.
		searchEditTxt.setText("");
		topToolbar.setVisibility(View.GONE);
		searchToolbar.setVisibility(View.VISIBLE);
		searchEditTxt.setFocusable(true);
		searchEditTxt.setFocusableInTouchMode(true);
		searchEditTxt.requestFocus();
	}

	private void onCancelSearch() {
		searchEditTxt.setText("");
		searchToolbar.setVisibility(View.GONE);
		topToolbar.setVisibility(View.VISIBLE);
	}

	/**
	 * Unlike cancel, this stays in search mode; the TextWatcher restores the full list.
	 */
	private void onClearSearch() {
		searchEditTxt.setText("");
	}

	/**
	 * One listener class serves every button and picks the handler by the action code given at
	 * construction; only the tab action uses the clicked view.
	 */
	private class ViewOnClickListener implements View.OnClickListener {

		private static final int GO_BACK_ACTION = 1;// 返回
		private static final int ON_CLICK_SEARCH = 2;
		private static final int ON_CLICK_TAB_ITEM = 3;
		private static final int ON_SEARCH_CANCEL = 4;
		private static final int ON_SEARCH_CLEAR = 5;
		private int onAction = GO_BACK_ACTION;

		public ViewOnClickListener(int onAction) {
			this.onAction = onAction;
		}

		@Override
		public void onClick(View view) {
			switch (onAction) {
				case GO_BACK_ACTION :// 页面返回
					goBackFunc();
					break;
				case ON_CLICK_SEARCH :
					onClickSearch();
					break;
				case ON_CLICK_TAB_ITEM :
					onClickTabItem(view);
					break;
				case ON_SEARCH_CANCEL :
					onCancelSearch();
					break;
				case ON_SEARCH_CLEAR :
					onClearSearch();
					break;
				default :
					break;
			}
		}
	}

	private void startAnimation() {
		isLoading = true;
		loadImgV.startAnimation(loadAnim);
		titleTxtV.setVisibility(View.GONE);
		loadParentLl.setVisibility(View.VISIBLE);
	}

	private void clearAnimation() {
		// Posted because the worker thread calls it; isLoading is cleared on the UI thread
		// together with the spinner.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				isLoading = false;
				titleTxtV.setVisibility(View.VISIBLE);
				loadParentLl.setVisibility(View.GONE);
				loadImgV.clearAnimation();
			}
		}, 1L);
	}

	/**
	 * Posted so that renderListView and the pull reset happen on the UI thread; renderListView
	 * then queues its own update behind this one.
	 */
	private void onHeaderRefreshComplete(final List<FlowInfo> flowList) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				renderListView(flowList);
				pullToRefreshView.onHeaderRefreshComplete();
			}
		});
	}

	private void onFooterRefreshComplete(final List<FlowInfo> flowList) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				renderListView(flowList);
				pullToRefreshView.onFooterRefreshComplete();
			}
		});
	}

	/**
	 * Empties the rows on screen while a first load is fetched, keeping the existing adapter.
	 */
	private void clearListView() {
		if (adapter != null) {
			adapter.notifyDataSetChanged(new ArrayList<FlowInfo>());
		}
	}
}
