/*
 * Shows a paged table of timeout orders loaded from the server, with pull-to-refresh, load-more at
 * the scroll border or footer, and a detail panel under a tapped row. startDataRunn sends an XML
 * request on a worker thread, parses each rowSet node into dataList, then messages AsynHandler,
 * whose handler calls renderListView on the thread that created it. onBorder is a busy flag: it is
 * set before a fetch and cleared only at the end of rendering, so refresh and load-more requests
 * made in between are ignored. orderNum and limitNum form the paging cursor: empty and 20 for a
 * full reload, or the last order number and 10 for the next page.
 */
package com.welravia.iwork.activity.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welravia.iwork.activity.R;
import com.welravia.iwork.activity.TimeoutActivity;
import com.welravia.iwork.activity.common.BorderScrollView;
import com.welravia.iwork.activity.common.RefreshLayout;
import com.welravia.iwork.bean.common.CommonUtil;
import com.welravia.iwork.bean.common.ContextInfo;
import com.welravia.iwork.bean.common.HttpClientUtil;
import com.welravia.iwork.bean.common.ResourcesUtil;
import com.welravia.iwork.bean.domain.StaffInfo;
import com.welravia.iwork.bean.domain.TimeoutOrder;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Node;

public class TimeoutFragment extends Fragment {
	/**
	 * Sent as the actType URL parameter; HAS is used unless setActType changes it before the first
	 * request.
	 */
	protected static final int ACT_TYPE_HAS = 32;
	protected static final int ACT_TYPE_WILL = 33;
	
	/**
	 * Row count for the first load and for refresh; renderListView also reads limitNum equal to
	 * this as a full reload and clears the table.
	 */
	private static final int LIMIT_NUM_INIT = 20;
	/**
	 * Row count asked for by each later page.
	 */
	private static final int LIMIT_NUM_MORE = 10;
	
	private int actType = ACT_TYPE_HAS;
	private long staffId;
	
	/**
	 * True while a request is in flight or not yet rendered; checked by onBorderRefresh and
	 * onBorderLoadMore.
	 */
	private Boolean onBorder = false;
	/**
	 * Paging cursor sent to the server; empty means start from the top, otherwise it holds the
	 * last order number of the latest batch.
	 */
	private String orderNum = "";
	private int limitNum = LIMIT_NUM_INIT;
	
	private int bodyNormalBg = 0;
	private int bodyClickBg = 0;
	private int bodyNormaColor = 0;
	private int bodyClickColor = 0;
	
	private Handler handler;
	/**
	 * One shared detail view, moved under whichever row was clicked last.
	 */
	private DetailItem detailItem;
	/**
	 * Holds only the latest batch: it is cleared before each request, so rendering appends it to
	 * the rows already shown.
	 */
	private List<TimeoutOrder> dataList = new ArrayList<TimeoutOrder>();
	
	private LayoutInflater mInflater;
	
	private View mParentView;
	private LinearLayout tableBodyLl;
	private View tableHeader;
	private View tableFooter;
	private RefreshLayout pullToRefreshView;
	private BorderScrollView borderScrollView;
	private TextView bottomTxtV;
	
	/**
	 * Row currently highlighted, or null when none; reset whenever the table is rebuilt.
	 */
	private View onClickItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Created on the thread running onCreate, so render messages from the worker are handled
		// there.
		handler = new AsynHandler();
		detailItem = new DetailItem();
		staffId = StaffInfo.getInstance().getStaffId();
		
		mInflater = LayoutInflater.from(getActivity());
		bodyNormalBg = getActivity().getResources().getColor(R.color.body_bg_normal_color);
		bodyClickBg = getActivity().getResources().getColor(R.color.body_bg_click_color);
		bodyNormaColor = getActivity().getResources().getColor(R.color.body_text_normal_color);
		bodyClickColor = getActivity().getResources().getColor(R.color.body_text_click_color);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// When the view already exists, it is detached from its old parent and returned as is, so
		// only the first call fetches data.
		if (mParentView != null) {
			ViewGroup parent = (ViewGroup)mParentView.getParent();
			if (parent != null) {
				parent.removeView(mParentView);
			}
		} else {
			mParentView = inflater.inflate(R.layout.fragment_timeout, null);
			tableBodyLl = (LinearLayout) mParentView.findViewById(R.id.tableBodyLl);
			// Header and footer are inflated once and re-added each time the table is rebuilt.
			tableHeader = mInflater.inflate(R.layout.table_header, tableBodyLl, false);
			tableFooter = mInflater.inflate(R.layout.table_footer, tableBodyLl, false);
			// 设置底部点击监听
			tableFooter.setOnClickListener(new ViewOnClickListener(ViewOnClickListener.ON_CLICK_BOTTOM));
			bottomTxtV = (TextView) tableFooter.findViewById(R.id.tableBottomTxtV);
			
			// 下拉刷新
			pullToRefreshView = (RefreshLayout) mParentView.findViewById(R.id.pullToRefreshView);
			pullToRefreshView.setPullUpLock(false);
			pullToRefreshView.setOnHeaderRefreshListener(new RefreshLayout.OnHeaderRefreshListener() {
				public void onHeaderRefresh(RefreshLayout view) {
					onBorderRefresh();
				}
			});
			
			// 自动加载
			borderScrollView = (BorderScrollView) mParentView.findViewById(R.id.borderScrollView);
			borderScrollView.setOnBorderListener(new BorderScrollView.OnBorderListener(){
			    public void onLoadMore() {
			    	onBorderLoadMore();
			    }
			});
			
			// The first load passes true, which shows the activity's animation and sets onBorder.
			startDataRunn(true);
		}
		
		return mParentView;
	}
	
	public void setActType(int actType) {
		this.actType = actType;
	}

	/**
	 * Moves rendering from the worker thread back to the handler's thread.
	 */
	private class AsynHandler extends Handler {
		private static final int RENDER_LISTVIEW = 1;
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RENDER_LISTVIEW:
				// 渲染ListView
				renderListView();
				break;
			}
		}
	}

	private void startDataRunn(final boolean isInit) {
		if (isInit) {
			onBorder = true;
			TimeoutActivity.showAnimation();
		}
		
		Thread th = new Thread(new Runnable() {
			public void run() {
				// 解决 Can't create handler inside thread that has not called Looper.prepare()
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}
				
				try {
					// Locks dataList while it is cleared and refilled.
					synchronized (dataList) {
						// 初始化数据
						dataList.clear();
						
						// Example body for staffId 7, empty orderNum and limit 20:
						// <root><params><staffId>7</staffId><orderNum></orderNum><limitNum>20</limitNum></params></root>.
						StringBuffer reqXml = new StringBuffer();
						reqXml.append("<root>");
						reqXml.append("<params>");
						reqXml.append("<staffId>").append(staffId).append("</staffId>");
						reqXml.append("<orderNum>").append(orderNum).append("</orderNum>");
						reqXml.append("<limitNum>").append(limitNum).append("</limitNum>");
						reqXml.append("</params>");
						reqXml.append("</root>");
				
						String httpUrl = CommonUtil.buildClientAgent(ContextInfo.HOST_IP + "/servlet/IWorkServlet?respType=1"
								+ "&actType=" + actType);
						
						String rsXml = HttpClientUtil.sendHttpRequest(httpUrl, reqXml.toString());
						// An empty response or an errorCode other than "0" leaves dataList empty,
						// but rendering still runs.
						if (!CommonUtil.isEmpty(rsXml)) {
							Document doc = DocumentHelper.parseText(rsXml);
							String errorCode = CommonUtil.getNodeText(doc, "/root/errorCode");
							if ("0".equals(errorCode)) {
								List<Node> resultSet = doc.selectNodes("/root/rowSet");
								for (Node em : resultSet) {
									TimeoutOrder order = new TimeoutOrder();
									
									String cityName = CommonUtil.getNodeText(em, "CITY_NAME");
									// Local variable; the orderNum cursor field is not changed
									// here.
									String orderNum = CommonUtil.getNodeText(em, "ORDER_NUM");
									String orderState = CommonUtil.getNodeText(em, "ORDER_STATE");
									String serialNum = CommonUtil.getNodeText(em, "SERIAL_NUM");
									String jobNum = CommonUtil.getNodeText(em, "JOB_NUM");
									String reqTime = CommonUtil.getNodeText(em, "REQ_TIME");
									String finishTime = CommonUtil.getNodeText(em, "FINISH_TIME");
									String longTime = CommonUtil.getNodeText(em, "LONG_TIME");
									
									order.setCity(cityName);
									order.setOrderNum(orderNum);
									order.setOrderState(orderState);
									order.setSerialNum(serialNum);
									order.setJobNum(jobNum);
									order.setReqTime(reqTime);
									order.setFinishTime(finishTime);
									order.setLongTime(longTime);
									
									dataList.add(order);
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Sent even when the request or parsing fails, so onBorder is still cleared
					// and the refresh animations stop.
					sendHandlerMessage(AsynHandler.RENDER_LISTVIEW);
					if (isInit) {
						TimeoutActivity.closeAnimation();
					}
				}

				Looper.myLooper().quit();
				Looper.loop();
			}
		});
		th.start();
	}

	private void sendHandlerMessage(final int what) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		handler.sendMessage(msg);
	}

	private void renderListView() {
		// Full reload: removes every row, the detail view included.
		if(limitNum == LIMIT_NUM_INIT){
			tableBodyLl.removeAllViews();
		}
		
		// Children are ordered header, rows, footer. An empty table gets header and footer and
		// inserts from 1; otherwise rows go just before the footer, e.g. header, 20 rows, footer
		// gives 22 children, so new rows start at 21.
		int index = tableBodyLl.getChildCount();
		if(index == 0){
			onClickItem = null;  			// 注意必须以新对象渲染页面
			tableBodyLl.addView(tableHeader);
			tableBodyLl.addView(tableFooter);
			index++;
		}else{
			index--;
		}
		
		for (TimeoutOrder order : dataList) {
			View itemView = mInflater.inflate(R.layout.table_body_item, tableBodyLl, false);
			TextView cityTxtV = (TextView)itemView.findViewById(R.id.cityTxtV);
			TextView numTxtV = (TextView)itemView.findViewById(R.id.orderNumTxtV);
			TextView stateTxtV = (TextView)itemView.findViewById(R.id.orderStateTxtV);
			
			cityTxtV.setText(order.getCity());
			numTxtV.setText(order.getOrderNum());
			stateTxtV.setText(order.getOrderState());
			
			itemView.setTag(R.id.tag_key_item_data, order);
			itemView.setOnClickListener(new ViewOnClickListener(ViewOnClickListener.ON_CLICK_ITEM));
			
			tableBodyLl.addView(itemView, index);
			index++;
		}
		
		// Fewer rows than requested means nothing is left, e.g. a page of 10 that returns 4 shows
		// the no-more text.
		if (dataList.size() < limitNum) {
			setBottomState(R.string.table_bottom_nomore);
		} else {
			setBottomState(R.string.table_bottom_init);
		}

		// 关闭刷新动画
		pullToRefreshView.onHeaderRefreshComplete();
		pullToRefreshView.onFooterRefreshComplete();
		
		// Clearing the flag here lets the next refresh or load-more start.
		onBorder = false;
	}
	
	/**
	 * Applies the clicked or normal colors to all three cells of a row.
	 */
	private void setItemColor(View itemView, boolean isClick){  
		TextView cityTxtV = (TextView)itemView.findViewById(R.id.cityTxtV);
		TextView numTxtV = (TextView)itemView.findViewById(R.id.orderNumTxtV);
		TextView stateTxtV = (TextView)itemView.findViewById(R.id.orderStateTxtV);
		
		cityTxtV.setTextColor(isClick ? bodyClickColor : bodyNormaColor);
		numTxtV.setTextColor(isClick ? bodyClickColor : bodyNormaColor);
		stateTxtV.setTextColor(isClick ? bodyClickColor : bodyNormaColor);
		
		cityTxtV.setBackgroundColor(isClick ? bodyClickBg : bodyNormalBg);
		numTxtV.setBackgroundColor(isClick ? bodyClickBg : bodyNormalBg);
		stateTxtV.setBackgroundColor(isClick ? bodyClickBg : bodyNormalBg);
	}
	
	private void onClickItem(View onItem){
		// Clicking the row that is already highlighted does nothing.
		if (onClickItem != onItem) {
			// 获取Click View绑定的数据
			TimeoutOrder order = (TimeoutOrder)onItem.getTag(R.id.tag_key_item_data);
			
			if(onClickItem != null){
				// 复原Item颜色
				setItemColor(onClickItem, false);
				// 删除旧View
				tableBodyLl.removeView(detailItem.getDetailItem());
			}
			
			onClickItem = onItem;
			setItemColor(onClickItem, true);
			// The same detail view is refilled with this order and placed just below the clicked
			// row.
			tableBodyLl.addView(detailItem.getDetailItem(order), getDetailItemIndex(onItem));
		}
	}
	
	/**
	 * 获取明细数据插入的位置
	 */
	private int getDetailItemIndex(View onItem) {
		// Searches only between header and footer; if the row is not found, the detail goes right
		// below the header. A row at child 3 gives index 4.
		int index = 1;
		int childCount = tableBodyLl.getChildCount();
		for (int i = 1; i <= childCount - 2; i++) {	// 不包含首位位置
			if(onItem == tableBodyLl.getChildAt(i)){
				index = i + 1;	// 插入到点击位置的下方
				break;
			}
		}
		return index;
	}
	
	private void onBorderRefresh() {
		// Checked again inside the lock so only one caller starts a fetch.
		if(!onBorder){
			synchronized(onBorder){
				if(!onBorder){
					onBorder = true;
					
					// Resets the cursor so the server returns the first page again.
					orderNum = "";
					limitNum = LIMIT_NUM_INIT;
					
					startDataRunn(false);
				}
			}
		}
	}
	
	/**
	 * 分页加载，获取当前数据列表中的订单号
	 */
	private String getOrderNum(){
		// With an empty dataList the previous orderNum is kept.
		int size = dataList.size();
    	if (size > 0) {
    		TimeoutOrder order = dataList.get(size - 1);
    		orderNum = order.getOrderNum();
		}
    	return orderNum;
	}
	
	private void onBorderLoadMore() {
		if(!onBorder){
			synchronized(onBorder){
				if(!onBorder){
	    			onBorder = true;
	    			
	    			orderNum = getOrderNum();
	    	    	
	    			// Footer shows the loading text until renderListView sets the final state.
	    			setBottomState(R.string.table_bottom_load);
	    			
	    			limitNum = LIMIT_NUM_MORE;
	    			startDataRunn(false);
				}
			}
		}
	}
	
	/**
	 * 设置底部状态
	 */
	private void setBottomState(int strResId){
		if(bottomTxtV != null){
			bottomTxtV.setText(strResId);
		}
	}
	
	/**
	 * View点击监听器
	 */
	private class ViewOnClickListener implements View.OnClickListener{
		private static final int ON_CLICK_ITEM = 1;
		private static final int ON_CLICK_BOTTOM = 2;
		
		private int onAction;
		
		/**
		 * onAction picks the behaviour: ON_CLICK_ITEM opens the detail for the row,
		 * ON_CLICK_BOTTOM loads the next page.
		 */
		public ViewOnClickListener(int onAction){
			this.onAction = onAction;
		}
		
		@Override
		public void onClick(View v) {
			switch (onAction) {
			case ON_CLICK_ITEM:
				onClickItem(v);
				break;
			case ON_CLICK_BOTTOM:
				onBorderLoadMore();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 明细数据视图
	 */
	private class DetailItem {
		/**
		 * Inflated once when the fragment is created; getDetailItem() returns it without
		 * refilling, for removal from the table.
		 */
		private View detailItem = null;
		
		private TextView cityValueTxtV;
		private TextView orderNumValueTxtV;
		private TextView orderStateValueTxtV;
		private TextView serialNumValueTxtV;
		private TextView jobNumValueTxtV;
		private TextView reqTimeValueTxtV;
		private TextView finishTimeValueTxtV;
		private TextView longTimeValueTxtV;
		
		public DetailItem(){
			detailItem = ResourcesUtil.getView(getActivity(), R.layout.table_body_item_detail);
			
			cityValueTxtV = (TextView) detailItem.findViewById(R.id.cityValueTxtV);
			orderNumValueTxtV = (TextView) detailItem.findViewById(R.id.orderNumValueTxtV);
			orderStateValueTxtV = (TextView) detailItem.findViewById(R.id.orderStateValueTxtV);
			serialNumValueTxtV = (TextView) detailItem.findViewById(R.id.serialNumValueTxtV);
			jobNumValueTxtV = (TextView) detailItem.findViewById(R.id.jobNumValueTxtV);
			reqTimeValueTxtV = (TextView) detailItem.findViewById(R.id.reqTimeValueTxtV);
			finishTimeValueTxtV = (TextView) detailItem.findViewById(R.id.finishTimeValueTxtV);
			longTimeValueTxtV = (TextView) detailItem.findViewById(R.id.longTimeValueTxtV);
		}
		
		public View getDetailItem(){
			return detailItem;
		}
		
		/**
		 * 填充明细数据并返回明细视图
		 */
		public View getDetailItem(TimeoutOrder order){
			cityValueTxtV.setText(order.getCity());
			orderNumValueTxtV.setText(order.getOrderNum());
			orderStateValueTxtV.setText(order.getOrderState());
			serialNumValueTxtV.setText(order.getSerialNum());
			jobNumValueTxtV.setText(order.getJobNum());
			reqTimeValueTxtV.setText(order.getReqTime());
			finishTimeValueTxtV.setText(order.getFinishTime());
			longTimeValueTxtV.setText(order.getLongTime());
			
			return detailItem;
		}
	}
}
