/*
 * Shows one alarm's details and its history by running two server requests at once on background
 * threads: one for the alarm's processing info by alarmId, one for past alarms by neId and kpiId.
 * Each thread stores its result in shared state (processInfo or historyList), then calls
 * clearAnimation and sends a message to DetailHandler. The handler applies that state to the views
 * on the main thread. The runStatus list counts requests still running, so the loading spinner
 * appears when the first starts and hides only after both finish. Tapping a history row opens
 * AlarmHistoryDetailActivity for that row's alarm id.
 */
package com.welravia.iwork.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welravia.iwork.activity.dataset.HistoryAlarm;
import com.welravia.iwork.bean.common.CommonUtil;
import com.welravia.iwork.bean.common.HttpClientUtil;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Node;

public class AlarmDetailActivity extends BasicActivity {

	/** title */
	private TextView goBackTxtV;
	private TextView titleTxtV;
	private TextView alarmInfoTxtV;
	private TextView alarmLevelTxtV;
	private TextView generateDateTxtV;
	private TextView lastDateTxtV;
	private TextView alarmTimesTxtV;
	private TextView operStatusTxtV;
	/** 加载动画 */
	private ImageView loadImgV;
	private Animation loadAnim;
	private LinearLayout loadParentLl;
	private LinearLayout historyListLl;
	/**
	 * These ids come from the intent extras set by AlarmActivity and are 0 when an extra is
	 * absent.
	 */
	private long neId = 0;
	private long kpiId = 0;
	private long alarmId = 0;
	/**
	 * Filled by the history thread, then read on the main thread by drawHistoryList after the
	 * INIT_HISTORY message.
	 */
	private final List<HistoryAlarm> historyList = 
			new ArrayList<HistoryAlarm>();
	/**
	 * Fields stay null if the process request fails or returns a non-zero errorCode;
	 * setProcessInfo writes them to the views either way.
	 */
	private final ProcessInfo processInfo = 
			new ProcessInfo();
	/**
	 * Used as a counter of running requests, one entry added per startAnimation and one removed
	 * per clearAnimation; its lock guards the size check because clearAnimation runs on worker
	 * threads.
	 */
	private final List<Integer> runStatus =
			new ArrayList<Integer>(2);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_detail);
		initActivity();
		initComponent();
	}

	@Override
	protected void initActivity() {
		// Created on the main thread, so its messages and posted runnables run there.
		handler = new DetailHandler();
		goBackTxtV = (TextView) findViewById(R.id.left_btn_txtv);
		titleTxtV = (TextView) findViewById(R.id.title_txtv);
		loadImgV = (ImageView) findViewById(R.id.load_imgv);
		loadParentLl = (LinearLayout) findViewById(R.id.load_parent_ll);
		alarmInfoTxtV = (TextView) findViewById(R.id.alarm_info_txtv);
		alarmLevelTxtV = (TextView) findViewById(R.id.alarm_level_txtv);
		generateDateTxtV = (TextView) findViewById(R.id.generate_date_txtv);
		lastDateTxtV = (TextView) findViewById(R.id.last_date_txtv);
		alarmTimesTxtV = (TextView) findViewById(R.id.alarm_times_txtv);
		operStatusTxtV = (TextView) findViewById(R.id.oper_status_txtv);
		historyListLl = (LinearLayout) findViewById(R.id.history_list_ll);
		loadAnim = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
		neId = getIntent().getLongExtra("neId", 0L);
		kpiId = getIntent().getLongExtra("kpiId", 0L);
		alarmId = getIntent().getLongExtra("alarmId", 0L);
	}

	@Override
	protected void initComponent() {
		titleTxtV.setText("告警详情");
		goBackTxtV.setVisibility(View.VISIBLE);
		loadAnim.setInterpolator(new LinearInterpolator());
		goBackTxtV.setOnClickListener(new ViewOnClickListener(ViewOnClickListener.GO_BACK));
		// Both requests start together and may finish in either order, each reporting through its
		// own message.
		startProcessRunn();
		startHistoryRunn();
	}
	
	/**
	 * 开始请求预处理流程信息
	 */
	private void startProcessRunn() {
		startAnimation();
		new Thread(new Runnable() {
			public void run() {
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}
				try {
					StringBuffer reqXml = new StringBuffer();
					reqXml.append("<root>");
					reqXml.append("<params>");
					// alarmId is the only parameter; the reply's rowSet supplies every ProcessInfo
					// field.
					reqXml.append("<alarmId>").append(alarmId).append("</alarmId>");
					reqXml.append("</params>");
					reqXml.append("</root>");
					String httpUrl = "/servlet/IWorkServlet?actType=35&respType=1";
					httpUrl = CommonUtil.buildClientReqUrl(httpUrl);
					String rsXml = HttpClientUtil.sendHttpRequest(
							httpUrl, reqXml.toString());
					if (!CommonUtil.isEmpty(rsXml)) {
						Document doc = DocumentHelper.parseText(rsXml);
						String errorCode = CommonUtil.getNodeText(doc,
								"/root/errorCode");
						// Only errorCode 0 fills processInfo; otherwise its fields keep their
						// previous values, which are null on the first load.
						if ("0".equals(errorCode)) {
							processInfo.alarmTitle = CommonUtil.getNodeText(doc, 
									"/root/rowSet/ALARM_TITLE");
							processInfo.levelColor = CommonUtil.getNodeText(doc, 
									"/root/rowSet/LEVEL_COLOR");
							processInfo.alarmLevel = CommonUtil.getNodeText(doc, 
									"/root/rowSet/ALARM_LEVEL");
							processInfo.generateTime = CommonUtil.getNodeText(doc, 
									"/root/rowSet/GENERATE_TIME");
							processInfo.lastSendTime = CommonUtil.getNodeText(doc, 
									"/root/rowSet/LAST_SEND_TIME");
							processInfo.alarmTimes = CommonUtil.getNodeText(doc, 
									"/root/rowSet/ALARM_TIMES");
							processInfo.statusColor = CommonUtil.getNodeText(doc, 
									"/root/rowSet/STATUS_COLOR");
							processInfo.operStatus =  CommonUtil.getNodeText(doc, 
									"/root/rowSet/OPER_STATUS");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// In finally so the counter is decremented and the refresh message sent even
					// after an exception.
					clearAnimation();
					handler.sendEmptyMessage(DetailHandler.INIT_PROCESS);
				}
				Looper.myLooper().quit();
				Looper.loop();
			}
		}).start();
	}
	
	/**
	 * 开始请求历史告警信息
	 */
	private void startHistoryRunn() {
		startAnimation();
		new Thread(new Runnable() {
			public void run() {
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}
				try {
					StringBuffer reqXml = new StringBuffer();
					reqXml.append("<root>");
					reqXml.append("<params>");
					// History is looked up by neId and kpiId, not by alarmId.
					reqXml.append("<neId>").append(neId).append("</neId>");
					reqXml.append("<kpiId>").append(kpiId).append("</kpiId>");
					reqXml.append("</params>");
					reqXml.append("</root>");
					String httpUrl = "/servlet/IWorkServlet?actType=36&respType=1";
					httpUrl = CommonUtil.buildClientReqUrl(httpUrl);
					String rsXml = HttpClientUtil.sendHttpRequest(
							httpUrl, reqXml.toString());
					if (!CommonUtil.isEmpty(rsXml)) {
						Document doc = DocumentHelper.parseText(rsXml);
						String errorCode = CommonUtil.getNodeText(doc,
								"/root/errorCode");
						if ("0".equals(errorCode)) {
							// Each rowSet becomes one HistoryAlarm appended to historyList; if an
							// exception stops the loop, rows already added stay and are drawn.
							List<Node> nodes = doc.selectNodes("/root/rowSet");
							for (Node n: nodes) {
								HistoryAlarm alarm = new HistoryAlarm();
								alarm.setCreateTime(CommonUtil.getNodeText(n, "CREATE_TIME"));
								alarm.setAlarmId(CommonUtil.getNodeLongVal(n, "NE_ALARM_LIST_ID"));
								historyList.add(alarm);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					clearAnimation();
					handler.sendEmptyMessage(DetailHandler.INIT_HISTORY);
				}
				Looper.myLooper().quit();
				Looper.loop();
			}
		}).start();
	}
	
	/**
	 * 启动加载的动画
	 */
	private void startAnimation() {
		// Example: both requests start, so size goes from 0 to 1 (spinner shown) and then to 2 (no
		// view change).
		synchronized (runStatus) {
			runStatus.add(0);
			if (runStatus.size() == 1) {
				loadImgV.startAnimation(loadAnim);
				titleTxtV.setVisibility(View.GONE);
				loadParentLl.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 清除加载的动画
	 */
	private void clearAnimation() {
		synchronized (runStatus) {
			// Removes one entry; with both requests running, the first to finish leaves size 1 and
			// the spinner stays, the second leaves 0 and posts the hide.
			runStatus.remove(runStatus.size() - 1);
			if (runStatus.size() == 0) {
				// Posted to the main-thread handler because this runs on a worker thread.
				handler.postDelayed(new Runnable() {
					public void run() {
						titleTxtV.setVisibility(View.VISIBLE);
						loadParentLl.setVisibility(View.GONE);
						loadImgV.clearAnimation();
					}
				}, 1);
			}
		}
	}
	
	private void goBackFunc() {
		finish();
	}

	/**
	 * 设置预告处流程信息的页面组件
	 */
	private void setProcessInfo() {
		alarmInfoTxtV.setText(processInfo.alarmTitle);
		alarmLevelTxtV.setText(processInfo.alarmLevel);
		generateDateTxtV.setText(processInfo.generateTime);
		lastDateTxtV.setText(processInfo.lastSendTime);
		alarmTimesTxtV.setText(processInfo.alarmTimes);
		operStatusTxtV.setText(processInfo.operStatus);
		// 请求失败时颜色为空, 跳过设置
		if (!CommonUtil.isEmpty(processInfo.levelColor)) {
			// The color text has to be in a form Color.parseColor accepts, such as #RRGGBB.
			alarmLevelTxtV.setTextColor(Color.parseColor(processInfo.levelColor));
		}
		if (!CommonUtil.isEmpty(processInfo.statusColor)) {
			operStatusTxtV.setTextColor(Color.parseColor(processInfo.statusColor));
		}
	}
	
	private void onListItemClick(long alarmId) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Only the alarm id is passed; it comes from the tapped history row's tag.
		intent.putExtra("alarmId", alarmId);
		intent.setClass(this, AlarmHistoryDetailActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 将历史信息绑定到页面组件上
	 */
	private void drawHistoryList() {
		// Rows are appended to historyListLl without clearing it first; INIT_HISTORY is sent once
		// per startHistoryRunn, which initComponent calls once.
		LayoutInflater inflater = LayoutInflater.from(this);
		for (HistoryAlarm alarm: historyList) {
			// Inflated with attachToRoot false so the row gets the parent's layout params, then
			// added explicitly below.
			View child = inflater.inflate(R.layout.adapter_alarm_history,
					historyListLl, false);
			TextView createTime = (TextView) child.findViewById(R.id.create_time_txtv);
			createTime.setText(alarm.getCreateTime());
			// The id is stored as a Long, which the ITEM_CLICK branch casts back before opening
			// the detail screen.
			child.setTag(R.id.tag_key_item_data, alarm.getAlarmId());
			child.setOnClickListener(new ViewOnClickListener(ViewOnClickListener.ITEM_CLICK));
			historyListLl.addView(child);
		}
	}
	
	/**
	 * The action is fixed at construction: GO_BACK finishes the activity, and ITEM_CLICK opens the
	 * tapped history row.
	 */
	private class ViewOnClickListener implements android.view.View.OnClickListener {

		/** button事件的Action */
		private static final int GO_BACK = 1;
		private static final int ITEM_CLICK = 2;

		private int onAction;

		public ViewOnClickListener(int onAction) {
			this.onAction = onAction;
		}

		public void onClick(View v) {
			switch (onAction) {
			case GO_BACK:
				goBackFunc();
				break;
			case ITEM_CLICK:
				onListItemClick((Long) v.getTag(R.id.tag_key_item_data));
				break;
			}
		}
	}

	/**
	 * Holds the process reply's text fields, written by the worker thread and read by
	 * setProcessInfo.
	 */
	private class ProcessInfo {
		public String alarmTitle;
		public String levelColor;
		public String alarmLevel;
		public String generateTime;
		public String lastSendTime;
		public String alarmTimes;
		public String statusColor;
		public String operStatus;
	}
	
	/**
	 * Applies background results on the main thread: INIT_PROCESS fills the detail fields and
	 * INIT_HISTORY draws the history rows.
	 */
	private class DetailHandler extends Handler {
		/** 消息 */
		private static final int INIT_PROCESS = 1;
		private static final int INIT_HISTORY = 2;
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_PROCESS:
				setProcessInfo();
				break;
			case INIT_HISTORY:
				drawHistoryList();
				break;
			}
		}
	}
}
