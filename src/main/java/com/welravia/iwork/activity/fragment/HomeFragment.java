/*
 * Builds a home screen with three parts: a vertical column of tabs, one per attended custom menu;
 * an item panel showing rows fetched for the selected tab; and a grid of shortcut menus. Worker
 * threads send XML requests over HTTP for item rows, menu counts, query terms and saving the menu
 * layout, and parse the replies with dom4j. Threads that touch views post messages to HomeHandler,
 * so view changes run on the main thread. tabItemList is shared between workers and the main
 * thread, and both sides synchronize on it. MenuUtil's home and custom menu lists are copied into
 * each other around the customization screen, which is launched with request code 2.
 */
package com.welravia.iwork.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welravia.iwork.activity.AbsChartActivity;
import com.welravia.iwork.activity.CustomHomeActivity;
import com.welravia.iwork.activity.EventFlowActivity;
import com.welravia.iwork.activity.R;
import com.welravia.iwork.activity.adapter.HomeGridAdapter;
import com.welravia.iwork.bean.common.CommonUtil;
import com.welravia.iwork.bean.common.ContextInfo;
import com.welravia.iwork.bean.common.HttpClientUtil;
import com.welravia.iwork.bean.common.MenuUtil;
import com.welravia.iwork.bean.common.ResourcesUtil;
import com.welravia.iwork.bean.domain.DataSelect;
import com.welravia.iwork.bean.domain.Menu;
import com.welravia.iwork.bean.domain.TabMenuItem;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class HomeFragment extends BasicFragment {
	
	/**
	 * Key read from a menu's JSON config to find the SQL id sent with the item-list request.
	 */
	private static final String JOSN_KEY_ITEM_SQL_ID = "ITEM_SQL_ID";

	/**
	 * The root view is kept across onCreateView calls, so later calls reuse the same hierarchy
	 * instead of inflating a new one.
	 */
	private View mParentView;
	
	private GridView gridView;

	private LinearLayout tabViewLin;
	private LinearLayout tabItemLin;
	private TextView onTabView;
	private LinearLayout itemLoadLin;
	private LinearLayout buildingLin;
	private ImageView itemLoadImgV;
	private Animation itemLoadAnim;
	
	private TextView toolbarLeft;
	private TextView toobarTitleTxt;
	private TextView toolbarRightTxt;
	
	private ImageView loadImgV;
	private LinearLayout loadParentLl;
		
	private Animation barLoadAnim;
	
	/**
	 * Height in pixels of the tab column, converted from 200dp. It is split into tab rows and item
	 * rows, and it also picks the label width.
	 */
	private int height;
	
	/**
	 * Makes the pre-draw listener build the tabs only once, even though the listener stays
	 * registered and fires every frame.
	 */
	private boolean heightFlag = true;
	
	/**
	 * Menu of the selected tab. initItemView compares response ids against it to drop replies for
	 * tabs that are no longer selected.
	 */
	private Menu onItemMenu;
	
	/**
	 * Filled by a worker thread and read by initItemView on the main thread; both lock on this
	 * list.
	 */
	private final List<TabMenuItem> tabItemList = new ArrayList<TabMenuItem>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On a repeat call the cached view is removed from its old parent first, because a view
		// with a parent cannot be added to another one.
		if (mParentView != null) {
			ViewGroup parent = (ViewGroup) mParentView.getParent();
			if (parent != null) {
				parent.removeView(mParentView);
			}
		} else {
			// initFragment must run before initComponent, since initComponent uses the views and
			// the handler set up there.
			mParentView = inflater.inflate(R.layout.fragment_home, null);
			// 初始化Fragment
			initFragment();
			// 初始化Fragment组件
			initComponent();
			super.initSysMenuList(false);
		}
		// Every creation refreshes menu counts, with the toolbar spinner shown, and loads query
		// terms if none are held yet.
		startGetCustomMenuCntRunn(true);
		startWarehouseRunn();
		return mParentView;
	}

	/** 渲染快捷菜单 */
	private void renderGridView() {
		// The adapter is created on the first call. Later calls, including those from
		// RENDER_GRID_VIEW messages, only swap its data and refresh.
		List<Menu> gridMenus = MenuUtil.getCustomMenuList(2, true);
		if (gridAdapter == null) {
			gridAdapter = new HomeGridAdapter(getActivity(), gridMenus);
			gridView.setAdapter(gridAdapter);
		} else {
			gridAdapter.setData(gridMenus);
			gridAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void initComponent() {
		// Tab building waits until the column is about to draw. The home menus are copied into the
		// custom list first, so initTabView reads the saved layout.
		ViewTreeObserver vto = tabViewLin.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (heightFlag) {
					heightFlag = false;
					MenuUtil.deepCopyHomeToCustom();
					initTabView();
				}
				return true;
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
				// The flag is set and cleared within this call. onActivityResult also clears it
				// when a launched screen returns.
				if (!onItemClick) {
					onItemClick = true;
					
					Menu menu = (Menu) view.getTag(R.id.tag_key_menu);
					String menuClass = menu.getMenuClass();
					// A menu with no class shows an "under construction" toast. Otherwise the menu
					// is stored so onSuccess can open it after initSysMenuList(true).
					if (CommonUtil.isEmpty(menuClass)) {
						CommonUtil.displayToast(getActivity(), "该模块正在建设中！");
					} else {
						onGridMenu = menu;
						initSysMenuList(true);
					}
					
					onItemClick = false;
				}
			}
		});
		toolbarRightTxt.setOnClickListener(new ViewOnClickListener(ViewOnClickListener.BAR_HOME));
		tabItemLin.setOnClickListener(new ViewOnClickListener(ViewOnClickListener.TAB_ITEM));
		// The left toolbar button and its flow action appear only when ContextInfo.SYS_NAME equals
		// "iWork".
		if ("iWork".equals(ContextInfo.SYS_NAME)) {
			toolbarLeft.setVisibility(View.VISIBLE);
			toolbarLeft.setBackgroundResource(R.drawable.home_btn_add);
			toolbarLeft.setOnClickListener(new ViewOnClickListener(ViewOnClickListener.BAR_FLOW));
		} else {
			toolbarLeft.setVisibility(View.GONE);
		}
		renderGridView();
	}

	@Override
	protected void initFragment() {
		// 初始化消息处理器
		handler = new HomeHandler();
		
		height=ResourcesUtil.dip2px(getActivity(), 200);
		
		itemLoadImgV=(ImageView)mParentView.findViewById(R.id.loadingImgV);
		
		toolbarLeft=(TextView)mParentView.findViewById(R.id.left_btn_txtv);
		
		toobarTitleTxt=(TextView)mParentView.findViewById(R.id.title_txtv);
		toolbarRightTxt=(TextView)mParentView.findViewById(R.id.right_btn_txtv);

		gridView = (GridView) mParentView.findViewById(R.id.shortcutGridView);
		loadImgV=(ImageView)mParentView.findViewById(R.id.load_imgv);


		loadParentLl=(LinearLayout)mParentView.findViewById(R.id.load_parent_ll);

		
		
		toobarTitleTxt.setText(R.string.home);
		
		toolbarRightTxt.setVisibility(View.VISIBLE);
		toolbarRightTxt.setText(R.string.home_custom_made);
		
		tabViewLin = (LinearLayout) mParentView.findViewById(R.id.tabViewLin);
		tabItemLin = (LinearLayout) mParentView.findViewById(R.id.tabViewItemLin);
		itemLoadLin = (LinearLayout) mParentView.findViewById(R.id.tabItemLoadLin);
		buildingLin = (LinearLayout) mParentView.findViewById(R.id.itemBuildingLin);
		
		// Two separate Animation objects let the item spinner and the toolbar spinner start and
		// stop on their own.
		itemLoadAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.loading_anim);
		itemLoadAnim.setInterpolator(new LinearInterpolator());
		
		barLoadAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.loading_anim);
		barLoadAnim.setInterpolator(new LinearInterpolator());
	}

	/**
	 * Adds one TextView per attended custom menu to the tab column. The first attended menu is
	 * selected and its items are fetched at once.
	 */
	private void initTabView() {
		List<Menu> customMenuList = MenuUtil.getCustomMenuList(1, true);
		int itemSize = customMenuList.size();
		
		// Splits the height into four rows, with d as the remainder. For example, height 403 gives
		// h=100 and d=3.
		int d = height % 4;
		int h = height / 4;
		boolean click = true;
		
		for (int i = 0; i < itemSize; i++) {
			Menu m = customMenuList.get(i);
			if (!m.isAttend()) {
				continue;
			}
			// h is never reset, so it grows step by step, and i also counts skipped menus. With
			// d=3: i=0 gives 101, i=1 stays 101, i=2 gives 102.
			if (d > 0 && i % 2 == 0) {
				h++;
			}
			TextView tv = new TextView(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
					, h);
			tv.setLayoutParams(params);
			tv.setGravity(Gravity.CENTER);
			tv.setText(m.getName());
			tv.setTag(m.getMenuId());
			// Only the first attended menu takes the selected style, becomes onTabView and
			// onItemMenu, and starts a fetch.
			if (click) {
				clickView(tv, true);
				onTabView = tv;
				onItemMenu = m;
				click = false;
				getItemList(m);
			} else {
				clickView(tv, false);
			}
			// Each tab gets its own listener holding its menu and label. onTabViewClick needs both
			// to swap the selection.
			ViewOnClickListener listener = new ViewOnClickListener(ViewOnClickListener.TAB_VIEW);
			listener.setMenu(m);
			listener.setLabelTxtV(tv);
			tv.setOnClickListener(listener);
			tabViewLin.addView(tv);
		}
	}

	/**
	 * Runs on the main thread through UPDATE_ITEM_LIST. The panel is made visible first, then a
	 * reply for a menu other than the selected one is ignored.
	 */
	private void initItemView(int menuId) {
		buildingLin.setVisibility(View.GONE);
		itemLoadLin.setVisibility(View.GONE);
		tabItemLin.setVisibility(View.VISIBLE);
		
		if (onItemMenu.getMenuId() != menuId) {
			return;
		}
		
		// Sent as a message, so the spinner stops on a later handler pass rather than right away.
		sendMessage(HomeHandler.CLEAR_ITEM_ANIMATION, 0);
		
		tabItemLin.removeAllViews();
		tabItemLin.setPadding(0, 30, 0, 0);
		
		// Label column is 120dp wide, or 100dp when the column height is under 400 pixels.
		int tabWidth = 120;
		if (height < 400) {
			tabWidth = 100;
		}
		tabWidth = ResourcesUtil.dip2px(getActivity(), tabWidth);
		
		int mParent = LinearLayout.LayoutParams.MATCH_PARENT;
		int wContent = LinearLayout.LayoutParams.WRAP_CONTENT;
		// The 30 pixels of top padding set above are taken off the space for rows.
		int dataHeight = height - 30;
		
		synchronized (tabItemList) {
		int itemSize = tabItemList.size();
		// The row count plus one sets each row's height. For example, dataHeight 370 with 4 items
		// gives 370/5 = 74 pixels. An empty list divides by 1 and then returns below.
		int itemHeight = dataHeight / (itemSize + 1);
		
		if (CommonUtil.isEmpty(tabItemList)) {
			return;
		}
		
		for (int i = 0; i < itemSize; i++) {
			TabMenuItem tmItem = tabItemList.get(i);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mParent, itemHeight);
			LinearLayout layout = new LinearLayout(getActivity());
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setLayoutParams(params);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			// 是否显示日期
			String itemName = tmItem.getItemName();
			// A row with an empty ITEM_NAME uses the date style for both its label and its value.
			boolean isDate = CommonUtil.isEmpty(itemName);
			// 指标文本
			LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(tabWidth, mParent);
			TextView tv = new TextView(getActivity());
			tv.setLayoutParams(tvParams);
			tv.setGravity(Gravity.RIGHT | Gravity.CENTER);
			tv.setTextAppearance(getActivity(), 
					isDate ? R.style.home_item_date : R.style.home_item_text);
			tv.setText(tmItem.getItemText());
			// Set after setTextAppearance, so this 12sp size overrides any size given by the
			// style.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			layout.addView(tv);
			// 指标值
			LinearLayout.LayoutParams dataParams = new LinearLayout.LayoutParams(wContent, mParent);
			TextView tvData = new TextView(getActivity());
			tvData.setLayoutParams(dataParams);
			tvData.setGravity(Gravity.CENTER_VERTICAL);
			tvData.setTextAppearance(getActivity(), 
					isDate ? R.style.home_item_date : R.style.home_item_value);
			tvData.setText(tmItem.getItemValue());
			layout.addView(tvData);
			tabItemLin.addView(layout);
		}
		}
	}

	/**
	 * A null menu, an empty config, or a config without ITEM_SQL_ID shows the building panel. Only
	 * a found SQL id starts a network fetch.
	 */
	private void getItemList(Menu menu) {
		String config = null;
		if (menu != null) {
			config = menu.getConfig();
		}
		if (CommonUtil.isEmpty(config)) {
			tabItemLin.setVisibility(View.GONE);
			itemLoadLin.setVisibility(View.GONE);
			buildingLin.setVisibility(View.VISIBLE);
		} else {
			String sqlId = CommonUtil.getJSONString(config, JOSN_KEY_ITEM_SQL_ID);
			if (CommonUtil.isEmpty(sqlId)) {
				tabItemLin.setVisibility(View.GONE);
				itemLoadLin.setVisibility(View.GONE);
				buildingLin.setVisibility(View.VISIBLE);
			} else {
				startGetItemListRunn(sqlId, menu.getMenuId());
			}
		}
	}

	/** 解析XML，不加载外部实体 */
	private static Document parseXml(String xml) throws DocumentException {
		SAXReader reader = new SAXReader();
		reader.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		// A new reader is made on each call, so worker threads that parse at the same time share
		// no reader state.
		return reader.read(new StringReader(xml));
	}

	/**
	 * Makes one item per /root/rowSet when errorCode is "0". Any other code, or a parse error,
	 * gives an empty list, never null. The local list hides the field of the same name.
	 */
	private List<TabMenuItem> parseTabMenuItemList(String rsXml) {
		List<TabMenuItem> tabItemList = new ArrayList<TabMenuItem>();
		try {
			Document doc = parseXml(rsXml);
			String errorCode = CommonUtil.getNodeText(doc, "/root/errorCode");
			if ("0".equals(errorCode)) {
				List<Node> list = doc.selectNodes("/root/rowSet");
				Node n;
				int size = list.size();
				for (int i = 0; i < size; i++) {
					n = list.get(i);
					String itemName = CommonUtil.getNodeText(n, "ITEM_NAME");
					String itemText = CommonUtil.getNodeText(n, "ITEM_TEXT");
					String itemValue = CommonUtil.getNodeText(n, "ITEM_VALUE");
					TabMenuItem tmItem = new TabMenuItem();
					tmItem.setItemName(itemName);
					tmItem.setItemText(itemText);
					tmItem.setItemValue(itemValue);
					tabItemList.add(tmItem);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tabItemList;
	}
	
	/**
	 * Runs on the worker thread and rewrites tabItemList under its lock. If either the response or
	 * the menu's item list is empty, tabItemList stays empty, as the worker cleared it first.
	 */
	private void initItemData(int menuId, String rsXml) {
		// Item menus come from MenuUtil's custom menu with this id. An unknown id leaves itemList
		// null, and no rows are kept.
		Menu menu = MenuUtil.getCustomMenuById(menuId);
		List<Menu> itemList = null;
		if (menu != null) {
			itemList = menu.getItemList();
		}
		List<TabMenuItem> tItemList = parseTabMenuItemList(rsXml);
		try {
			if (!CommonUtil.isEmpty(tItemList) 
					&& !CommonUtil.isEmpty(itemList)) {
				synchronized (tabItemList) {
					List<TabMenuItem> tempItemList = new ArrayList<TabMenuItem>();
					int i;
					// First pass. A named row is kept only if it matches an item menu that is
					// attended; a named row that matches no item menu is dropped. Unnamed rows are
					// always kept.
					for (i = 0; i < tItemList.size(); i++) {
						TabMenuItem tmItem = tItemList.get(i);
						tmItem.setFatherId(menuId);
						String itemName = tmItem.getItemName();
						if (!CommonUtil.isEmpty(itemName)) {
							for (int j = 0; j < itemList.size(); j++) {
								menu = itemList.get(j);
								if (itemName.equals(menu.getMenuName())) {
									if (menu.isAttend()) {
										tempItemList.add(tmItem);
									}
									break;
								}
							}
						} else {
							tempItemList.add(tmItem);
						}
					}
					
					tabItemList.clear();
					
					// Second pass puts rows in the order of the item menus. For item menus [A,B]
					// and kept rows [B, date, A], the result is [A, B, date].
					for (i = 0; i < itemList.size(); i++) {
						menu = itemList.get(i);
						for (int j = 0; j < tempItemList.size(); j++) {
							TabMenuItem tmItem = tempItemList.get(j);
							String itemName = tmItem.getItemName();
							if (!CommonUtil.isEmpty(itemName) &&
								itemName.equals(menu.getMenuName())) {
								tabItemList.add(tmItem);
								// Removing inside the loop is fine, because break leaves the inner
								// loop right after.
								tempItemList.remove(tmItem);
								break;
							}
						}
					}
					
					// Rows left over, meaning unnamed rows and any repeats of a name, are added at
					// the end in their first-pass order.
					tabItemList.addAll(tempItemList);
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows the item spinner, then a worker asks the server for rows for sqlId and menuId.
	 */
	private void startGetItemListRunn(final String sqlId, final int menuId) {
		sendMessage(HomeHandler.START_ITEM_ANIMATION, 0);
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}
				// Cleared before the request, so a failed or empty reply leaves no rows for
				// initItemView to draw.
				synchronized (tabItemList) {
					tabItemList.clear();
				}
				try {
					// 构造请求地址
					String httpUrl = "/servlet/IWorkServlet?actType=7&respType=1";
					// 构造请求报文
					StringBuffer reqXml = new StringBuffer();
					reqXml.append("<root>");
					reqXml.append("<params>");
					reqXml.append("<sqlId>").append(sqlId).append("</sqlId>");
					reqXml.append("<menuId>").append(menuId).append("</menuId>");
					reqXml.append("</params>");
					reqXml.append("</root>");
					// 发送请求
					httpUrl = CommonUtil.buildClientReqUrl(httpUrl);
					String rsXml = HttpClientUtil.sendHttpRequest(httpUrl, reqXml.toString());
					if (!CommonUtil.isEmpty(rsXml)) {
						initItemData(menuId, rsXml);
					}
				} catch (Exception e) {
					// If the request throws, the spinner is stopped, and the finally block still
					// posts the update.
					sendMessage(HomeHandler.CLEAR_ITEM_ANIMATION, 0);
					e.printStackTrace();
				} finally {
					// Posted in every case with the menu id, so initItemView can drop replies for
					// tabs that are no longer selected.
					sendMessage(HomeHandler.UPDATE_ITEM_LIST, menuId);
				}
				Looper.myLooper().quit();
				Looper.loop();
			}
		});
		th.start();
	}
	
	/**
	 * All view work from worker threads goes through this method, so it runs on the handler's main
	 * thread.
	 */
	private void sendMessage(int what, int arg1) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.arg1 = arg1;
		handler.sendMessage(msg);
	}
	
	/**
	 * Sends each message code to the matching view method on the main thread. Unknown codes are
	 * ignored.
	 */
	private class HomeHandler extends Handler {
		private static final int UPDATE_ITEM_LIST = 1;
		private static final int START_ITEM_ANIMATION = 2;
		private static final int CLEAR_ITEM_ANIMATION = 3;
		private static final int ON_GRID_VIEW_ITEM = 4;
		private static final int RENDER_GRID_VIEW = 5;
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_ITEM_LIST:
				initItemView(msg.arg1);
				break;
			case START_ITEM_ANIMATION:
				startItemAnimation();
				break;
			case CLEAR_ITEM_ANIMATION:
				clearItemAnimation();
				break;
			case ON_GRID_VIEW_ITEM:
				onGridViewItem();
				break;
			case RENDER_GRID_VIEW:
				renderGridView();
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		onItemClick = false;
		// Request code 2 is the customization screen. Result code 5 copies custom to home,
		// rebuilds the tabs and grid, and saves the layout. Any other result restores the custom
		// list from home.
		if (2 == requestCode) {
			if (5 == resultCode) {
				MenuUtil.deepCopyCustomToHome();
				// initTabView only adds views, so the old tabs are removed first to avoid
				// duplicates.
				tabViewLin.removeAllViews();
				initTabView();
				renderGridView();
				startSaveMenuRunn();
			} else {
				MenuUtil.deepCopyHomeToCustom();
			}
		} else if (7 == resultCode) {
			startGetCustomMenuCntRunn(false);
		} else {
			tabViewLin.removeAllViews();
			initTabView();
			startGetCustomMenuCntRunn(true);
		}
	}
	
	/**
	 * Builds one rowSet element with the menu id and its position. isAttend chooses which of two
	 * attend markers is written.
	 */
	private String getMenuXml(Menu menu, int orderNum) {
		StringBuffer reqXml = new StringBuffer();
		reqXml.append("<rowSet>");
		reqXml.append("<menuId>").append(menu.getMenuId()).append("</menuId>");
		reqXml.append("<orderNum>").append(orderNum).append("</orderNum>");
		reqXml.append("<attend>").append(menu.isAttend() ? "0BT" : "0BF").append("</attend>");
		reqXml.append("</rowSet>");
		return reqXml.toString();
	}
	
	/**
	 * Sends the whole custom layout and ignores the reply; failures are only printed. Top-level
	 * order is the index in customMenuList, and item order restarts at 0 under each parent.
	 */
	private void startSaveMenuRunn() {
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}
				try {
					// 构造请求地址
					String httpUrl = "/servlet/IWorkServlet?actType=10&respType=1";
					// 构造请求报文
					final StringBuffer reqXml = new StringBuffer();
					reqXml.append("<root>");
					int size = MenuUtil.customMenuList.size();
					for (int i = 0; i < size; i++) {
						Menu m = MenuUtil.customMenuList.get(i);
						// Each menu is followed by its items. For M0 with items I0 and I1, then
						// M1, the rows are M0(0), I0(0), I1(1), M1(1).
						reqXml.append(getMenuXml(m, i));
						List<Menu> itemList = m.getItemList();
						int iSize = itemList.size();
						for (int j = 0; j < iSize; j++) {
							Menu m1 = itemList.get(j);
							reqXml.append(getMenuXml(m1, j));
						}
					}
					reqXml.append("</root>");
					
					// 发送请求
					httpUrl = CommonUtil.buildClientReqUrl(httpUrl);
					HttpClientUtil.sendHttpRequest(httpUrl, reqXml.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				Looper.myLooper().quit();
				Looper.loop();
			}
		});
		th.start();
	}
	
	/**
	 * Selected tabs get the click style and a white background. Other tabs get the unclick style
	 * and a gray shape.
	 */
	private void clickView(TextView tv, boolean flag) {
		if (flag) {
			tv.setTextAppearance(getActivity(), R.style.home_up_btn_click);
			tv.setBackgroundResource(R.color.white);
		} else {
			tv.setTextAppearance(getActivity(), R.style.home_up_btn_unclick);
			tv.setBackgroundResource(R.drawable.home_gray_shape_left);
		}
	}
	
	/**
	 * Replaces the toolbar title with the spinning load image until closeBarAnimation runs.
	 */
	private void showBarAnimation() {
		loadImgV.startAnimation(barLoadAnim);
		toobarTitleTxt.setVisibility(View.GONE);
		loadParentLl.setVisibility(View.VISIBLE);
	}
	
	private void closeBarAnimation() {
		// Called from a worker thread, so the view changes are posted to the handler to run on the
		// main thread.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				toobarTitleTxt.setVisibility(View.VISIBLE);
				loadParentLl.setVisibility(View.GONE);
				loadImgV.clearAnimation();
			}
		}, 1);
	}
	
	/**
	 * The item panel, the loading panel and the building panel swap visibility so that one of them
	 * shows at a time.
	 */
	private void startItemAnimation() {
		tabItemLin.setVisibility(View.GONE);
		buildingLin.setVisibility(View.GONE);
		itemLoadLin.setVisibility(View.VISIBLE);
		itemLoadImgV.startAnimation(itemLoadAnim);
	}
	
	private void clearItemAnimation() {
		itemLoadImgV.clearAnimation();
		itemLoadLin.setVisibility(View.GONE);
		buildingLin.setVisibility(View.GONE);
		tabItemLin.setVisibility(View.VISIBLE);
	}
	
	/**
	 * One listener class serves four actions picked by the constructor code. Only TAB_VIEW
	 * listeners are given a menu and a label.
	 */
	private class ViewOnClickListener implements View.OnClickListener {
		
		private static final int TAB_VIEW = 1;
		private static final int TAB_ITEM = 2;
		private static final int BAR_HOME = 3;
		private static final int BAR_FLOW = 4;
		
		private Menu menu;
		private TextView labelTxtV;
		private int onAction;
		
		public ViewOnClickListener(int onAction) {
			this.onAction = onAction;
		}
		
		public void setMenu(Menu menu) {
			this.menu = menu;
		}
		
		public void setLabelTxtV(TextView labelTxtV) {
			this.labelTxtV = labelTxtV;
		}
		
		private void onTabViewClick() {
			// Clicking the tab that is already selected does nothing. Otherwise the styles swap,
			// the selection moves, and that tab's items are fetched.
			if (onTabView != labelTxtV) {
				clickView(labelTxtV, true);
				clickView(onTabView, false);
				onTabView = labelTxtV;
				onItemMenu = menu;
				getItemList(this.menu);
			}
		}
		
		private void onTabItemClick() {
			// Opens the selected tab's module only while the item panel shows, not during loading
			// or the building state. If the class name does not resolve, nothing happens.
			if (onItemMenu != null && tabItemLin.getVisibility() == View.VISIBLE) {
				// 获取模块类
				String clsStr = onItemMenu.getMenuClass();
				Class<?> cls = CommonUtil.getObjecClass(clsStr);
				if (cls != null) {
					// 获取模块配置
					String config = onItemMenu.getConfig();
					// 构建类加载
					Intent intent = new Intent();
					intent.putExtra("KEY_MENU_CONFIG", config);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.setClass(getActivity(), cls);
					// 类加载模块
					startActivityForResult(intent, 1);
				}
			}
		}
		
		private void onBarHomeClick() {
			// The custom list is reset from home so the editor starts from the saved layout.
			// Request code 2 links the result to onActivityResult.
			MenuUtil.deepCopyHomeToCustom();
			Intent intent = new Intent(getActivity(), CustomHomeActivity.class);
			startActivityForResult(intent, 2);
		}
		
		private void addEvenFLow() {
			Intent intent = new Intent(getActivity(), EventFlowActivity.class);
			startActivityForResult(intent, 1);
		}
		
		@Override
		public void onClick(View v) {
			switch (onAction) {
			case TAB_VIEW:
				onTabViewClick();
				break;
			case TAB_ITEM:
				onTabItemClick();
				break;
			case BAR_HOME:
				onBarHomeClick();
				break;
			case BAR_FLOW:
				addEvenFLow();
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Set by a grid click, then read by onSuccess and onGridViewItem to open that menu's module.
	 */
	private Menu onGridMenu;
	private Boolean onItemClick = false;
	private HomeGridAdapter gridAdapter;

	@Override
	public void callback(int action) {}

	@Override
	public void onSuccess() {
		// Opens the stored grid menu through a handler message, so the Activity starts on the main
		// thread.
		if (onGridMenu != null) {
			sendMessage(HomeHandler.ON_GRID_VIEW_ITEM, 0);
		}
	}

	@Override
	public void onFailure() {
		showNetworkAnomaly();
	}
	
	private void onGridViewItem() {
		if (onGridMenu != null) {
			String clsStr = onGridMenu.getMenuClass();
			Class<?> cls = CommonUtil.getObjecClass(clsStr);
			if (cls != null) {
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setClass(getActivity(), cls);
				intent.putExtra("KEY_MENU_CONFIG", onGridMenu.getConfig());
				// Menus whose father id is 57101 get showType and menuId extras. All others get
				// the menu URI as webUrl.
				if (onGridMenu.getFatherId() == 57101) {
					intent.putExtra("showType", 1);
					intent.putExtra("menuId", onGridMenu.getMenuId());
				} else {
					intent.putExtra("webUrl", onGridMenu.getUri());
				}
				startActivityForResult(intent, 1);
			}
		}
	}
	
	/**
	 * Fetches counts for custom menus and stores each as the tips of the menu with the same id.
	 * Rows with no matching menu are ignored. isWait turns the toolbar spinner on and off.
	 */
	private final void startGetCustomMenuCntRunn(final boolean isWait) {
		if (isWait) {
			showBarAnimation();
		}
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}
				try {
					// 构造请求数据
					StringBuffer reqXml = new StringBuffer();
					reqXml.append("<root>");
					reqXml.append("<params>");
					reqXml.append("<cfgType>1</cfgType>");
					reqXml.append("<fatherId>").append(5710).append("</fatherId>");
					reqXml.append("<sysId>").append(ContextInfo.CLIENT_SYS).append("</sysId>");
					reqXml.append("</params>");
					reqXml.append("</root>");
					
					// 构造请求地址
					String httpUrl = "/servlet/IWorkServlet?respType=1&actType=14";
					httpUrl = CommonUtil.buildClientReqUrl(httpUrl);
					// 发送Http请求
					String resCntXml = HttpClientUtil.sendHttpRequest(httpUrl, reqXml.toString());
					if (!CommonUtil.isEmpty(resCntXml)) {
						Document doc = parseXml(resCntXml);
						String errorCode = CommonUtil.getNodeText(doc, "/root/errorCode");
						if ("0".equals(errorCode)) {
							List<Node> list = doc.selectNodes("/root/rowSet");
							
							// Rows are read from last to first. If a MENU_ID appears twice, the
							// earlier row is written last and its count is the one kept.
							for (int i = list.size() - 1; i >= 0; i--) {
								Node node = list.get(i);
								
								int menuId = CommonUtil.getNodeIntVal(node, "MENU_ID");
								int cnt = CommonUtil.getNodeIntVal(node, "CNT");
								int size = MenuUtil.customMenuList.size();
								for (int j = 0; j < size; j++) {
									Menu m = MenuUtil.customMenuList.get(j);
									if (m.getMenuId() == menuId) {
										MenuUtil.customMenuList.get(j).setTips(cnt);
										break;
									}
								}

							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (isWait) {
						closeBarAnimation();
					}
					// Posted in the finally block, so the grid is redrawn with whatever counts
					// were stored, even when the request fails.
					sendMessage(HomeHandler.RENDER_GRID_VIEW, 0);
				}
				Looper.myLooper().quit();
				Looper.loop();
			}
		});
		th.start();
	}
	
	/**
	 * Loads query terms into the static AbsChartActivity.allQryTerms only when that list is empty.
	 * Each row becomes a DataSelect with its type, value and text.
	 */
	private final void startWarehouseRunn() {
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}
				if (AbsChartActivity.allQryTerms.isEmpty()) {
					// 构造请求地址
					try {
						String httpUrl = "/servlet/IWorkServlet?respType=1&actType=31&isTest=0";
						httpUrl = CommonUtil.buildClientReqUrl(httpUrl);
						
						// 发送Http请求
						String rsXml = HttpClientUtil.sendHttpRequest(httpUrl);
						if (!CommonUtil.isEmpty(rsXml)) {
							Document doc = parseXml(rsXml);
							String errorCode = CommonUtil.getNodeText(doc, "/root/errorCode");
							// A non-zero errorCode leaves the list empty, so the next creation of
							// this fragment asks again.
							if ("0".equals(errorCode)) {
								AbsChartActivity.allQryTerms.clear();
								List<Node> rowSet = doc.selectNodes("/root/rowSet");
								for (Node node : rowSet) {
									DataSelect ds = new DataSelect();
									String itemType = CommonUtil.getNodeText(node, "ITEM_TYPE");
									String itemValue = CommonUtil.getNodeText(node, "ITEM_VALUE");
									String itemText = CommonUtil.getNodeText(node, "ITEM_TEXT");
									ds.setItemType(itemType);
									ds.setItemValue(itemValue);
									ds.setItemText(itemText);
									AbsChartActivity.allQryTerms.add(ds);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					Looper.myLooper().quit();
					Looper.loop();
				}
			}
		});
		th.start();
	}

}
