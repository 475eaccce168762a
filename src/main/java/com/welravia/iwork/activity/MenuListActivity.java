/*
 * Shows the second-level menus under one first-level menu, whose id arrives in the intent, and
 * opens the screen for a tapped entry. onCreate binds the views and loads the menu list from
 * MenuUtil. initComponent then renders that list at once and starts a worker thread that asks the
 * server for per-menu counts. The worker writes each count into the same Menu objects and, whether
 * or not the request worked, posts RENDER_LIST_VIEW to MenuListHandler, which re-renders the list
 * on the UI thread. A loading animation replaces the title while the request runs.
 */
package com.welravia.iwork.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welravia.iwork.activity.adapter.MenuListAdapter;
import com.welravia.iwork.bean.common.CommonUtil;
import com.welravia.iwork.bean.common.ContextInfo;
import com.welravia.iwork.bean.common.HttpClientUtil;
import com.welravia.iwork.bean.common.MenuUtil;
import com.welravia.iwork.bean.domain.Menu;

import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Node;

/**
 * <P>
 * 
 * 二级列表界面
 * 
 * 用于显示一级菜单下的所有可用的二级列表
 * 
 * </p>
 */
public class MenuListActivity extends BasicActivity {

	private TextView titleTxtV;

	private TextView gobackTxtV;

	private ListView menuListView;

	private LinearLayout emptyRecordLl;

	private MenuListAdapter adapter;

	// 列表中数据对象
	private List<Menu> menuList;

	// 一级菜单顶标识
	private int menuId;

	private ImageView loadImgV;

	private LinearLayout loadParentLl;

	private Animation loadAnim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_list);
		initActivity();
		initComponent();
	}

	@Override
	protected void initActivity() {
		handler = new MenuListHandler();
		// The fallback is the field's own value, which is 0 on a fresh activity, so a missing
		// extra yields menu id 0.
		menuId = getIntent().getIntExtra("menuId", menuId);
		titleTxtV = (TextView) findViewById(R.id.title_txtv);
		gobackTxtV = (TextView) findViewById(R.id.left_btn_txtv);
		menuListView = (ListView) findViewById(R.id.menuListV);
		emptyRecordLl = (LinearLayout) findViewById(R.id.emptyRecordLl);
		// The list is read once here; the count request later updates these same Menu objects
		// instead of replacing the list.
		menuList = MenuUtil.getSysMenuList(menuId);
		loadImgV = (ImageView) findViewById(R.id.load_imgv);
		loadParentLl = (LinearLayout) findViewById(R.id.load_parent_ll);
		loadAnim = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
	}

	@Override
	protected void initComponent() {
		// The title is empty when MenuUtil has no menu for this id.
		titleTxtV.setText(getFatherMenuName(menuId));
		loadAnim.setInterpolator(new LinearInterpolator());

		gobackTxtV.setVisibility(View.VISIBLE);
		// 返回按钮
		gobackTxtV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gobackFunc();
			}
		});

		// 列表项点击
		menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// The Menu comes from the row view's tag, not from menuList by position.
				Menu menu = (Menu) view.getTag(R.id.tag_key_menu);
				String menuClass = menu.getMenuClass();
				Class<?> cls = CommonUtil.getObjecClass(menuClass);
				// A null class means the menu's class name could not be resolved, so a toast is
				// shown and no screen is opened.
				if (cls == null) {
					CommonUtil.displayToast(MenuListActivity.this,
							"暂无该菜单权限，请联系管理员！");
				} else {
					Intent intent = new Intent(MenuListActivity.this, cls);
					// The target screen receives the menu's URI, id and config under these extra
					// keys.
					intent.putExtra("webUrl", menu.getUri());
					intent.putExtra("menuId", menu.getMenuId());
					intent.putExtra("KEY_MENU_CONFIG", menu.getConfig());
					startActivityForResult(intent, 1);
				}

			}
		});

		// The locally known menus are rendered first, so entries appear before the counts return.
		renderListView();
		startGetMenuCntRunn(menuId);
	}

	private void startAnimation() {
		loadImgV.startAnimation(loadAnim);
		titleTxtV.setVisibility(View.GONE);
		loadParentLl.setVisibility(View.VISIBLE);
	}

	private void clearAnimation() {
		// The view changes are posted through basicHandler rather than made directly from the
		// worker thread that calls this.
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
	 * 获取一级菜单名称
	 * 
	 * @param menuId
	 * @return
	 */
	private String getFatherMenuName(int menuId) {
		String menuName = "";
		Menu menu = MenuUtil.getMenuById(menuId);
		if (menu != null) {
			menuName = menu.getName();
		}
		return menuName;
	}

	/**
	 * 显示ListView数据
	 */
	private void renderListView() {
		// An empty or missing list shows the empty-record layout and hides the ListView.
		if (CommonUtil.isEmpty(menuList)) {
			emptyRecordLl.setVisibility(View.VISIBLE);
			menuListView.setVisibility(View.GONE);
		} else {
			emptyRecordLl.setVisibility(View.GONE);
			menuListView.setVisibility(View.VISIBLE);
			// The adapter is built on the first non-empty render; later renders hand it the list
			// again and notify it.
			if (adapter == null) {
				adapter = new MenuListAdapter(this, menuList);
				menuListView.setAdapter(adapter);
			} else {
				adapter.setData(menuList);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 获取一级菜单下各个小菜单所关联的待办数量
	 * 
	 * @param fatherId
	 */
	private final void startGetMenuCntRunn(final int fatherId) {
		// startAnimation runs on the calling UI thread before the worker starts.
		startAnimation();
		Thread th = new Thread(new Runnable() {

			@Override
			public void run() {
				// Gives the worker thread its own Looper. The Looper.loop call at the end then
				// handles messages already queued and ends once they are done.
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}
				try {
					// The body carries cfgType 1, the parent id and ContextInfo.CLIENT_SYS, e.g.
					// fatherId 12 gives
					// <root><params><cfgType>1</cfgType><fatherId>12</fatherId><sysId>…</sysId></params></root>.
					StringBuffer reqXml = new StringBuffer();
					reqXml.append("<root>");
					reqXml.append("<params>");
					reqXml.append("<cfgType>").append(1).append("</cfgType>");
					reqXml.append("<fatherId>").append(fatherId)
							.append("</fatherId>");
					reqXml.append("<sysId>").append(ContextInfo.CLIENT_SYS)
							.append("</sysId>");
					reqXml.append("</params>");
					reqXml.append("</root>");

					String httpUrl = "/servlet/IWorkServlet?respType=1&actType=12";
					httpUrl = CommonUtil.buildClientReqUrl(httpUrl);
					String rsXml = HttpClientUtil.sendHttpRequest(httpUrl,
							reqXml.toString());
					if (!CommonUtil.isEmpty(rsXml)) {
						Document doc = DocumentHelper.parseText(rsXml);
						String errorCode = CommonUtil.getNodeText(doc,
								"/root/errorCode");
						// Counts are applied only when errorCode is "0"; any other code leaves
						// every tip unchanged.
						if ("0".equals(errorCode)) {
							List<Node> list = doc.selectNodes("/root/rowSet");
							int size = list.size();
							for (int i = 0; i < size; i++) {
								Node node = list.get(i);
								int menuId = CommonUtil.getNodeIntVal(node,
										"MENU_ID");
								int cnt = CommonUtil.getNodeIntVal(node, "CNT");
								// The scan runs from the end and stops at the first menu with a
								// matching id; row ids with no matching menu are ignored. For
								// example, a row with MENU_ID 7 and CNT 3 sets tips 3 on the menu
								// whose id is 7.
								for (int j = menuList.size() - 1; j >= 0; j--) {
									Menu m = menuList.get(j);
									if (m.getMenuId() == menuId) {
										menuList.get(j).setTips(cnt);
										break;
									}
								}
							}
						}
					} else {
						showNetworkAnomaly();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// This block runs on every outcome, including an empty reply or a parse
					// exception, so the spinner stops and the list is re-rendered with whatever
					// tips were set.
					clearAnimation();
					Message msg = handler.obtainMessage();
					msg.what = MenuListHandler.RENDER_LIST_VIEW;
					handler.sendMessage(msg);
				}
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		});
		th.start();
	}

	private void gobackFunc() {
		finish();
	}

	/**
	 * <p>
	 * 
	 * 页面处理器-与线程关联
	 * 
	 * </p>
	 */
	private class MenuListHandler extends Handler {

		/**
		 * This is the what-code the worker posts. The handler is created in initActivity on the UI
		 * thread, so renderListView runs there.
		 */
		private static final int RENDER_LIST_VIEW = 1;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RENDER_LIST_VIEW:
				renderListView();
				break;
			default:
				break;
			}
		}
	}
}
