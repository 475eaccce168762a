/*
 * Shows a pageable list of system notices fetched over HTTP and opens a tapped notice in
 * WebViewActivity. An initial load, a pull-down refresh and a pull-up load each call startDataRunn
 * with a RunnCallback. onDataBefore adjusts endNum and the loading animation on the calling
 * thread. A worker thread then posts the request XML and parses the rowSet nodes, and the parsed
 * rows replace noticeList on the main thread before a SysNoticeHandler message redraws the list.
 * noticeList and endNum are the state shared by the callbacks, the worker and the renderer.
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

import com.welravia.iwork.activity.adapter.SysNoticeListAdapter;
import com.welravia.iwork.activity.common.ICallback;
import com.welravia.iwork.activity.common.PullToRefreshView;
import com.welravia.iwork.bean.common.CommonUtil;
import com.welravia.iwork.bean.common.ContextInfo;
import com.welravia.iwork.bean.common.HttpClientUtil;
import com.welravia.iwork.bean.domain.SysNotice;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Node;

/**
 * 通知公告
 */
public class SysNoticeActivity extends BasicActivity {

	/** 加载图标 */
	private ImageView loadImgV;
	/** 加载图标的父容器 */
	private LinearLayout loadParentLl;
	/** 返回 */
	private TextView goBackTxtV;
	/** 加载动画 */
	private Animation loadAnim;
	
	/** id为list_pull_refresh_view的PullToRefreshView容器 */
	private PullToRefreshView pullToRefreshView;
	/** 数据集合 */
	private final List<SysNotice> noticeList = new ArrayList<SysNotice>();
	/** 通知公告的适配器 */
	private SysNoticeListAdapter adapter;
	
	/** id为title_txtv的TextView容器 */
	private TextView titleTxtV;
	/** id为sysNoticeListV的ListView容器 */
	private ListView sysNoticeListV;
	/** 记录查询的开始数 */
	private final int startNum = 0;
	/** 记录查询的结束数 */
	private int endNum = 20;
	/** id为emptyRecordLl的LinearLayout容器 */
	private LinearLayout emptyRecordLl;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sys_notice);
		
		// initActivity must run first, because initComponent uses the views it looks up and starts
		// the first load, which needs the handler.
		initActivity();
		initComponent();
	}

	@Override
	protected void initActivity() {
		// Created on the main thread, so the inherited handler delivers its messages and posted
		// runnables there; the worker in startDataRunn depends on this to touch views and
		// noticeList.
		handler = new SysNoticeHandler();
		titleTxtV = (TextView) findViewById(R.id.title_txtv);
		goBackTxtV = (TextView) findViewById(R.id.left_btn_txtv);
		loadImgV = (ImageView) findViewById(R.id.load_imgv);
		loadParentLl = (LinearLayout) findViewById(R.id.load_parent_ll);
		sysNoticeListV = (ListView) findViewById(R.id.sysNoticeListV);
		emptyRecordLl = (LinearLayout) findViewById(R.id.emptyRecordLl);
		pullToRefreshView = (PullToRefreshView) findViewById(
				R.id.list_pull_refresh_view);
		
		loadAnim = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
	}

	@Override
	protected void initComponent() {
		titleTxtV.setText(R.string.sys_notice);
		goBackTxtV.setVisibility(View.VISIBLE);
		loadAnim.setInterpolator(new LinearInterpolator());
		
		// 返回
		goBackTxtV.setOnClickListener(new ViewOnOnClickListener(
				ViewOnOnClickListener.GO_BACK_ACTION));
		
		// 点击事件
		sysNoticeListV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The notice is read from the row view's tag, not from noticeList by position; a
				// row without this tag yields null and the tap is ignored.
				SysNotice sysNotice = (SysNotice) view.getTag(
						R.id.tag_key_sys_notice);
				if (sysNotice != null) {
					int noticeId = sysNotice.getNoticeId();
					String webUrl = new StringBuilder(
							String.valueOf(ContextInfo.SYS_NOTICE_DETAIL_URL)).append(noticeId).toString();
					webUrl = CommonUtil.buildClientReqUrl(webUrl);
					// The isRead parameter gets one of two fixed flag strings, chosen by whether
					// the notice is already read.
					webUrl = CommonUtil.bulidWebViewUrlParam(webUrl, "isRead", 
							sysNotice.isRead() ? "0BT" : "0BF");
					Intent intent = new Intent(SysNoticeActivity.this, WebViewActivity.class);
					intent.putExtra("webUrl", webUrl);
					intent.putExtra("showTime", -1);
					// onActivityResult ignores this request code 1 and reloads only when the
					// detail page returns result code 3.
					startActivityForResult(intent, 1);
				}
			}
		});
		
		// 设置刷新监听
		pullToRefreshView.setOnHeaderRefreshListener(
				new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// A refresh keeps the current endNum, so it fetches the same number of rows again
				// from the start.
				startDataRunn(new RunnCallback(RunnCallback.REFRESH_DATA));
			}
		});
		
		// 设置加载监听
		pullToRefreshView.setOnFooterRefreshListener(
				new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				startDataRunn(new RunnCallback(RunnCallback.LOAD_MORE));
			}
		});
		
		// 开始加载数据
		startDataRunn(new RunnCallback(RunnCallback.LOAD_DATA));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 3 triggers a full LOAD_DATA, which resets endNum to 20, shows the loading
		// animation and then replaces the list.
		if (resultCode == 3) {
			startDataRunn(new RunnCallback(RunnCallback.LOAD_DATA));
		}
	}
	
	/**
	 * 通知公告
	 */
	private class SysNoticeHandler extends Handler {
		/**
		 * These codes share their values with RunnCallback's actions, and RunnCallback.onSuccess
		 * maps each action to its matching code here.
		 */
		private static final int LOAD_DATA = 1;
		public static final int REFRESH_DATA = 2;
		public static final int LOAD_MORE = 3;
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_DATA:
				// Ends the pull-header spinner before redrawing; LOAD_DATA has no pull gesture to
				// end, so it only redraws.
				pullToRefreshView.onHeaderRefreshComplete();
				renderListView();
				break; 

			case LOAD_MORE:
				pullToRefreshView.onFooterRefreshComplete();
				renderListView();
				break;
				
			case LOAD_DATA:
				renderListView();
				break;
				
			default:
				break;
			}
		}
	}
	
	/**
	 * 启动加载动画
	 */
	private void startAnimation() {
		loadImgV.startAnimation(loadAnim);
		titleTxtV.setVisibility(View.GONE);
		loadParentLl.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 关闭加载动画
	 */
	private void clearAnimation() {
		// clearAnimation is reached from the worker thread through RunnCallback.onSuccess, so the
		// view changes are posted to the main-thread handler rather than run directly.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				titleTxtV.setVisibility(View.VISIBLE);
				loadParentLl.setVisibility(View.GONE);
				loadImgV.clearAnimation();
			}
		}, 1L);
	}
	
	
	/**
	 * 返回
	 */
	private void goBackFunc() {
		// Result 3 is the same code this screen treats as a reload request in onActivityResult.
		setResult(3);
		finish();
	}
	
	
	/**
	 * 加载数据
	 */
	private void startDataRunn(final RunnCallback callback) {
		// onDataBefore runs on the calling main thread before the worker starts, so the worker's
		// request already uses the updated endNum.
		if (callback != null) {
			callback.onDataBefore();
		}
		Thread thread = new Thread(new Runnable() {
			public void run() {
				// A Looper is prepared so that code run on this thread can create Handlers.
				// Looper.loop() at the end runs the queued messages, then the safe quit ends
				// the loop so the thread terminates.
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}

				// 动态获取xml字符串
				try {
					// 数据请求
					StringBuffer reqXml = new StringBuffer();
					reqXml.append("<root>");
					reqXml.append("<params>");
					// startNum is always 0, so each request asks for rows 0 to endNum and the
					// reply replaces the whole list instead of appending a page.
					reqXml.append("<startNum>").append(startNum).append("</startNum>");
					reqXml.append("<endNum>").append(endNum).append("</endNum>");
					reqXml.append("</params>");
					reqXml.append("</root>");

					String httpUrl = "/servlet/IWorkServlet?actType=22&respType=1";
					httpUrl = CommonUtil.buildClientReqUrl(httpUrl);
					String rsXml = HttpClientUtil.sendHttpRequest(httpUrl, reqXml.toString());

					// An empty reply is reported as a failure, but the finally block still calls
					// onSuccess, so the current list is redrawn either way.
					if (!CommonUtil.isEmpty(rsXml)) {
						Document doc = DocumentHelper.parseText(rsXml);
						String errorCode = CommonUtil.getNodeText(doc, "/root/errorCode");

						// With a non-zero errorCode nothing is posted and no failure is reported;
						// noticeList keeps its old rows and is redrawn unchanged.
						if ("0".equals(errorCode)) {
							List<Node> list = doc.selectNodes("/root/rowSet");
							int size = list.size();
							final List<SysNotice> rows = new ArrayList<SysNotice>();

							// 按照设定的值读取数据
							for (int i = 0; i < size; i++) {
								SysNotice sysNotice = new SysNotice();
								Node node = list.get(i);
								int noticeId = CommonUtil.getNodeIntVal(node, "NOTICE_ID");
								String noticeTitle = CommonUtil.getNodeText(node, "NOTICE_TITLE");
								String noticeDate = CommonUtil.getNodeText(node, "NOTICE_DATE");
								String isRead = CommonUtil.getNodeText(node, "IS_READ");
								
								sysNotice.setNoticeId(noticeId);
								sysNotice.setNoticeTitle(noticeTitle);
								sysNotice.setNoticeDate(noticeDate);
								sysNotice.setRead(isRead); 
								
								rows.add(sysNotice);
							}
							// This runnable is queued before the finally block sends the render
							// message, so the main thread clears and refills the list first and
							// the redraw sees the new rows. Clearing here instead of before the
							// request keeps the old rows on screen until the reply is parsed.
							handler.post(new Runnable() {
								@Override
								public void run() {
									if (callback != null) {
										callback.onDataAfter();
									}
									noticeList.addAll(rows);
								}
							});
						}

					} else {
						if (callback != null) {
							callback.onFailure();
						}
					}

				} catch (Exception e) {
					// A network or parse exception reports failure, yet finally still calls
					// onSuccess, so the spinner or title-bar animation is ended in every case.
					if (callback != null) {
						callback.onFailure();
					}
					e.printStackTrace();
				} finally {
					if (callback != null) {
						callback.onSuccess();
					}
				}

				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		});

		thread.start();
	}
	
	
	/**
	 * 绘制list列表
	 */
	private void renderListView() {
		// An empty noticeList shows the empty-record placeholder and hides the list.
		if (CommonUtil.isEmpty(noticeList)) {
			emptyRecordLl.setVisibility(View.VISIBLE);
			sysNoticeListV.setVisibility(View.GONE);
		} else {
			emptyRecordLl.setVisibility(View.GONE);
			sysNoticeListV.setVisibility(View.VISIBLE);
			// The adapter is built once around noticeList; later renders hand it the same list and
			// notify it, since the list is cleared and refilled in place.
			if (adapter == null) {
				adapter = new SysNoticeListAdapter(SysNoticeActivity.this, noticeList);
				sysNoticeListV.setAdapter(adapter);
			} else {
				adapter.setListData(noticeList);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	
	/**
	 * 按钮事件监听器
	 */
	private class ViewOnOnClickListener implements View.OnClickListener {

		/** 返回的动作 */
		private static final int GO_BACK_ACTION = 0x1;
		
		/** 动作编号 */
		private int onAction;
		
		public ViewOnOnClickListener(int onAction) {
			this.onAction = onAction;
		}
		
		@Override
		public void onClick(View v) {
			// Only GO_BACK_ACTION is handled; any other action code does nothing.
			switch (onAction) {
			case GO_BACK_ACTION:
				goBackFunc();
				break;

			default:
				break;
			}
		}
	}
	
	
	/**
	 * 数据加载回调
	 */
	private class RunnCallback implements ICallback {
		
		/** 加载数据 */
		public static final int LOAD_DATA = 1;
		/** 刷新数据 */
		public static final int REFRESH_DATA = 2;
		/** 加载更多 */
		public static final int LOAD_MORE = 3;
		
		/** 动作 */
		private int onAction;
		
		public RunnCallback(int onAction) {
			this.onAction = onAction;
		}
		
		@Override
		public void onSuccess() {
			// Called from the worker thread. Only LOAD_DATA started the title-bar animation in
			// onDataBefore, so only LOAD_DATA clears it.
			switch (onAction) {
			case LOAD_DATA:
				clearAnimation();
				sendHandlerMessage(SysNoticeHandler.LOAD_DATA);
				break;

			case REFRESH_DATA:
				sendHandlerMessage(SysNoticeHandler.REFRESH_DATA);
				break;

			case LOAD_MORE:
				sendHandlerMessage(SysNoticeHandler.LOAD_MORE);
				break;
				
			default:
				break;
			}
		}

		@Override
		public void onFailure() {
			// Called from the worker thread when the reply is empty or an exception is thrown;
			// onSuccess follows in both cases.
			showNetworkAnomaly();
		}

		public void onDataBefore() {
			switch (onAction) {
			case LOAD_DATA:
				// A full load starts over with a window of 20 rows.
				endNum = 20;
				startAnimation();
				break;
				
			case REFRESH_DATA:
				break;
				
			case LOAD_MORE:
				// Grows the window by 10 only if the last reply filled at least endNum - 10 rows.
				// For example, endNum 20 with 20 rows gives 30, while 8 rows (fewer than 10) keeps
				// 20, so pulling up at the end repeats the same request.
				endNum = noticeList.size() >= (endNum - 10) ? 
						endNum + 10 : endNum; 
				break;
				
			default:
				break;
			}
		}

		@Override
		public void callback(int onAction) {
		}

		public void onDataAfter() {
			// Runs on the main thread just before the new rows are added, so each successful reply
			// replaces the list.
			noticeList.clear();
		}
	}
	
	
	/**
	 * 发送handle消息
	 * 
	 * @param eventCode
	 */
	private void sendHandlerMessage(int eventCode) {
		Message msg = handler.obtainMessage();
		msg.what = eventCode;
		handler.sendMessage(msg);
	}
}
