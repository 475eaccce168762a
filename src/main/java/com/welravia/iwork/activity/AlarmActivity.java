/*
 * Shows a tabbed list of alarms for one menu entry, fetching each tab's rows from the server on a
 * background thread and caching them per tab. onCreate runs initActivity to bind views and read
 * the menu's CLASS_ID, then initComponent selects the CPU tab and calls startDataRunn.
 * startDataRunn either redraws a cached list or sends an XML request and parses the reply into
 * AlarmDataSet rows. It then hands them to drawListView and clearAnimation, which post their view
 * changes to the main-thread handler. The isLoading flag, set by startAnimation and reset by
 * clearAnimation, blocks tab switches and new fetches while a request is running.
 */
package com.welravia.iwork.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welravia.iwork.activity.adapter.AlarmListAdapter;
import com.welravia.iwork.activity.dataset.AlarmDataSet;
import com.welravia.iwork.bean.common.CommonUtil;
import com.welravia.iwork.bean.common.HttpClientUtil;
import com.welravia.iwork.bean.common.MenuUtil;
import com.welravia.iwork.bean.domain.Menu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Node;

public class AlarmActivity extends BasicActivity {

	/* json Key */
	private static final String JOSN_KEY_CLASS_ID = "CLASS_ID";
	
	/** tab页 */
	private LinearLayout onTabView;
	private LinearLayout cpuTabLl;
	private LinearLayout memoryTabLl;
	private LinearLayout swapAreaTabLl;
	private LinearLayout hostStatusTabLl;
	/** title */
	private TextView goBackTxtV;
	private TextView titleTxtV;
	/** 数据列表 */
	private ListView alarmListV;
	/** 无数据记录 */
	private LinearLayout emptyRecordLl;
	/** 加载动画 */
	private ImageView loadImgV;
	private Animation loadAnim;
	private LinearLayout loadParentLl;
	private AlarmListAdapter adapter;
	/** 正在加载 */
	private boolean isLoading = false;
	/**
	 * Filled from the menu config's CLASS_ID value in initActivity and sent with every list
	 * request.
	 */
	private String classId = "";
	private Menu menu;
	/** tab页颜色 */
	private int tabBgNormal;
	private int tabBgSelect;
	private int tabFontNormal;
	private int tabFontSelect;
	/**
	 * Rows keyed by tab tag. An entry is stored whenever the server returns a non-empty reply,
	 * even one with a non-zero errorCode (an empty list then), so that tab is not requested again
	 * while this activity lives. An exception stores nothing, so the next visit retries.
	 */
	private final Map<String, List<AlarmDataSet>> cacheData = 
			new HashMap<String, List<AlarmDataSet>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm);
		initActivity();
		initComponent();
	}

	@Override
	protected void initActivity() {
		handler = new Handler();
		loadAnim = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
		goBackTxtV = (TextView) findViewById(R.id.left_btn_txtv);
		titleTxtV = (TextView) findViewById(R.id.title_txtv);
		loadImgV = (ImageView) findViewById(R.id.load_imgv);
		alarmListV = (ListView) findViewById(R.id.alarm_list_listv);
		loadParentLl = (LinearLayout) findViewById(R.id.load_parent_ll);
		emptyRecordLl = (LinearLayout) findViewById(R.id.empty_record_ll);
		cpuTabLl = (LinearLayout) findViewById(R.id.tab_cpu_alarm_ll);
		memoryTabLl = (LinearLayout) findViewById(R.id.tab_memory_alarm_ll);
		swapAreaTabLl = (LinearLayout) findViewById(R.id.tab_swap_area_alarm_ll);
		hostStatusTabLl = (LinearLayout) findViewById(R.id.tab_host_status_alarm_ll);
		// menuId defaults to 0 when the extra is absent; menu is dereferenced just below and in
		// initComponent, so the lookup has to find a Menu for the id.
		menu = MenuUtil.getMenuById(getIntent().getIntExtra("menuId", 0));
		// Tab colors are read once here and reused by onTabClick to repaint the old and the new
		// tab.
		tabBgNormal = getResources().getColor(R.color.monitor_tab_bg_normal);
		tabBgSelect = getResources().getColor(R.color.monitor_tab_bg_select);
		tabFontSelect = getResources().getColor(R.color.monitor_tab_font_select);
		tabFontNormal = getResources().getColor(R.color.monitor_tab_font_normal);
		classId = CommonUtil.getJSONString(menu.getConfig(), JOSN_KEY_CLASS_ID);
	}

	@Override
	protected void initComponent() {
		titleTxtV.setText(menu.getName());
		goBackTxtV.setVisibility(View.VISIBLE);
		loadAnim.setInterpolator(new LinearInterpolator());
		goBackTxtV.setOnClickListener(new ViewOnClickListener(ViewOnClickListener.GO_BACK));
		cpuTabLl.setOnClickListener(new ViewOnClickListener(ViewOnClickListener.TAB_VIEW));
		memoryTabLl.setOnClickListener(new ViewOnClickListener(ViewOnClickListener.TAB_VIEW));
		swapAreaTabLl.setOnClickListener(new ViewOnClickListener(ViewOnClickListener.TAB_VIEW));
		hostStatusTabLl.setOnClickListener(new ViewOnClickListener(ViewOnClickListener.TAB_VIEW));
		alarmListV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row view carries its AlarmDataSet under tag_key_item_data; onListItemClick
				// reads the three ids from it.
				AlarmDataSet ds = (AlarmDataSet) view.getTag(R.id.tag_key_item_data);
				onListItemClick(ds);
			}
		});
		// The CPU tab starts selected, and its tag string is the tab key for the first fetch.
		onTabView = cpuTabLl;
		startDataRunn((String) onTabView.getTag());
	}
	
	private void onListItemClick(AlarmDataSet ds) {
		Intent intent = new Intent();
		intent.setClass(this, AlarmDetailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// These three long extras use the keys AlarmDetailActivity reads with getLongExtra, where
		// each defaults to 0 if absent.
		intent.putExtra("alarmId", ds.getAlarmId());
		intent.putExtra("neId", ds.getNeId());
		intent.putExtra("kpiId", ds.getKpiId());
		startActivity(intent);
	}
	
	/**
	 * 启动加载的动画
	 */
	private void startAnimation() {
		// Set on the main thread before a fetch; it stays true until the runnable posted by
		// clearAnimation runs.
		isLoading = true;
		loadImgV.startAnimation(loadAnim);
		titleTxtV.setVisibility(View.GONE);
		loadParentLl.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 清除加载的动画
	 */
	private void clearAnimation() {
		// Posted through handler so a call from the worker thread still changes views on the main
		// thread; the 1 ms delay queues it behind the runnable drawListView posted just before, so
		// isLoading clears only after the list is drawn.
		handler.postDelayed(new Runnable() {
			public void run() {
				isLoading = false;
				titleTxtV.setVisibility(View.VISIBLE);
				loadParentLl.setVisibility(View.GONE);
				loadImgV.clearAnimation();
			}
		}, 1);
	}

	/**
	 * 开启列表数据请求
	 */
	private synchronized void startDataRunn(final String onTab) {
		// A request made while another is loading is dropped, not queued.
		if (!isLoading) {
			List<AlarmDataSet> cacheList = cacheData.get(onTab);
			if (cacheList == null) {
				startAnimation();
				// Empties the shown rows first so the previous tab's alarms are not visible during
				// the fetch.
				clearListView();
				new Thread(new Runnable() {
					public void run() {
						if (Looper.myLooper() == null) {
							Looper.prepare();
						}
						List<AlarmDataSet> dataSet = new ArrayList<AlarmDataSet>();
						try {
							StringBuffer reqXml = new StringBuffer();
							reqXml.append("<root>");
							reqXml.append("<params>");
							reqXml.append("<onTab>").append(onTab).append("</onTab>");
							reqXml.append("<classId>").append(classId).append("</classId>");
							reqXml.append("</params>");
							reqXml.append("</root>");
							String httpUrl = "/servlet/IWorkServlet?actType=34&respType=1";
							// The relative servlet path with actType=34 is turned into the request
							// URL by buildClientReqUrl.
							httpUrl = CommonUtil.buildClientReqUrl(httpUrl);
							String rsXml = HttpClientUtil.sendHttpRequest(
									httpUrl, reqXml.toString());
							if (!CommonUtil.isEmpty(rsXml)) {
								Document doc = DocumentHelper.parseText(rsXml);
								String errorCode = CommonUtil.getNodeText(doc,
										"/root/errorCode");
								// Only errorCode 0 yields rows; any other code leaves dataSet
								// empty, which drawListView shows as the empty-record view.
								if ("0".equals(errorCode)) {
									List<Node> list = doc
											.selectNodes("/root/rowSet");
									// Each /root/rowSet element becomes one AlarmDataSet, in
									// document order.
									for (Node node : list) {
										AlarmDataSet ds = new AlarmDataSet();
										ds.setHostName(CommonUtil.getNodeText(node,
												"SHORT_DESCRIPTION"));
										ds.setUseageVal(CommonUtil.getNodeIntVal(node,
												"USEAGE_VALUE")); 
										ds.setColor(CommonUtil.getNodeText(node,
												"LEVEL_COLOR"));
										ds.setAlarmId(CommonUtil.getNodeLongVal(node, 
												"NE_ALARM_LIST_ID"));
										ds.setNeId(CommonUtil.getNodeLongVal(node,
												"NE_ID"));
										ds.setKpiId(CommonUtil.getNodeLongVal(node,
												"KPI_ID"));
										// Show is true only when SHOW_USEAGE reads exactly "1";
										// any other text gives false.
										ds.setShow("1".equals(CommonUtil.getNodeText(node, 
												"SHOW_USEAGE")) ? true : false);
										dataSet.add(ds);
									}
								}
								cacheData.put(onTab, dataSet);
							}
						} catch (Exception e) {
							// Rows parsed before the failure are dropped so a partial list is not
							// drawn, and nothing is cached for this tab.
							dataSet.clear();
							e.printStackTrace();
						} finally {
							// In finally, so the list is redrawn and the spinner removed and
							// isLoading reset whether or not the request succeeded.
							drawListView(dataSet);
							clearAnimation();
						}
						Looper.myLooper().quitSafely();
						Looper.loop();
					}
				}).start();
			} else {
				// Cache hit: no request is made, but clearAnimation still runs to restore the
				// title view.
				drawListView(cacheList);
				clearAnimation();
			}
		}
	}

	private void goBackFunc() {
		finish();
	}
	
	private void onTabClick(View onView) {
		// Ignores taps while loading and taps on the tab already selected; each tab's first child
		// has to be the TextView whose color is swapped.
		if (!isLoading && onTabView != onView) {
			onTabView.setBackgroundColor(tabBgNormal);
			((TextView) onTabView.getChildAt(0)).setTextColor(tabFontNormal);
			onTabView = (LinearLayout) onView;
			onTabView.setBackgroundColor(tabBgSelect);
			((TextView) onTabView.getChildAt(0)).setTextColor(tabFontSelect);
			startDataRunn((String) onView.getTag());
		}
	}

	/**
	 * One listener class serves both the back button and the tabs; the action fixed at
	 * construction picks the branch.
	 */
	private class ViewOnClickListener implements android.view.View.OnClickListener {

		/** button事件的Action */
		private static final int GO_BACK = 1;
		private static final int TAB_VIEW = 2;

		private int onAction;

		public ViewOnClickListener(int onAction) {
			this.onAction = onAction;
		}

		public void onClick(View v) {
			switch (onAction) {
			case GO_BACK:
				goBackFunc();
				break;
			case TAB_VIEW:
				onTabClick(v);
				break;
			}
		}
	}

	private void drawListView(final List<AlarmDataSet> dataSet) {
		handler.post(new Runnable() {

			public void run() {
				// A list that CommonUtil.isEmpty reports as empty hides the ListView and shows the
				// empty-record layout instead.
				if (CommonUtil.isEmpty(dataSet)) {
					alarmListV.setVisibility(View.GONE);
					emptyRecordLl.setVisibility(View.VISIBLE);
					return;
				}
				alarmListV.setVisibility(View.VISIBLE);
				emptyRecordLl.setVisibility(View.GONE);
				// The adapter is created on the first non-empty draw and reused afterwards through
				// its notifyDataSetChanged(List) overload.
				if (adapter == null) {
					adapter = new AlarmListAdapter(AlarmActivity.this, dataSet);
					alarmListV.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged(dataSet);
				}
			}
		});
	}
	
	private void clearListView() {
		// Before the first draw there is no adapter and nothing to clear.
		if (adapter != null) {
			handler.post(new Runnable() {

				public void run() {
					adapter.notifyDataSetChanged(new ArrayList<AlarmDataSet>());
				}
			});
		}
	}
}
