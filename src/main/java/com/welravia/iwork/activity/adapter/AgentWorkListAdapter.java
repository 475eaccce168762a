/*
 * Binds FlowInfo work items into rows for one of two list modes chosen at construction. getView
 * recycles row views through a holder stored under tag_key_view and renders every text field
 * through Html.fromHtml, so markup in the data is shown styled. Each bind also stores a form URL
 * from getWebUrl under tag_key_web_url, so the link can later be read from the row view.
 * notifyDataSetChanged(List) swaps in a new list and redraws.
 */
package com.welravia.iwork.activity.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welravia.iwork.activity.R;
import com.welravia.iwork.bean.common.CommonUtil;
import com.welravia.iwork.bean.common.ContextInfo;
import com.welravia.iwork.bean.common.ResourcesUtil;
import com.welravia.iwork.bean.domain.FlowInfo;
import com.welravia.iwork.bean.domain.StaffInfo;

import java.net.URLEncoder;
import java.util.List;

/**
 * 委派工单待签收列表、超时待评价列表适配器
 */
public class AgentWorkListAdapter extends BaseAdapter {
	/** 调度任务签收列表 **/
	public static final int EVENT_Q_LIST = 1;
	
	/** 超时待评价列表 **/
	public static final int MY_WORK_LIST = 2;
	
	private Context context;
	private List<FlowInfo> flowList;
	private int resId;		//layout resource id
	/**
	 * Compared only against EVENT_Q_LIST: that mode hides the assess text and sends
	 * isExecQry=false, and any other value shows the text and sends true.
	 */
	private int showType;   //显示类型：1 委派工单待签收列表，2 超时待评价列表
	
	public AgentWorkListAdapter(Context context, int resId, List<FlowInfo> flowList, int showType) {
		this.resId = resId;
		this.context = context;
		this.flowList = flowList;
		this.showType = showType;
	}
	
	/**
	 * 刷新领表内容
	 * 
	 * @param flowList
	 */
	public void notifyDataSetChanged(List<FlowInfo> flowList) {
		// Keeps the caller's list by reference, so later changes made to that list show on the
		// next redraw.
		this.flowList = flowList;
		
		super.notifyDataSetChanged();
	}
	
	public List<FlowInfo> getDataSet() {
		return flowList;
	}
	
	@Override
	public int getCount() {
		// A null list yields zero rows, so getItem and getView, which index the list without a
		// check, are not asked for any position.
		if (flowList == null) {
			return 0;
		}
		
		return flowList.size();
	}

	@Override
	public Object getItem(int position) {
		return flowList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private String getWebUrl(FlowInfo flowInfo) {
		StringBuffer webUrl = new StringBuffer();
		// Returns an empty string for a null item or a blank form path. Only formPath is
		// URL-encoded as UTF-8, and the other values are appended as their plain string form. If
		// an exception is thrown, the text appended up to that point is returned.
		if (flowInfo != null && !CommonUtil.isEmpty(flowInfo.getFormPath())) {
			try {
				StaffInfo staffInfo = StaffInfo.getInstance();
				webUrl.append(ContextInfo.FLOW_INDEX_URL);
				webUrl.append("?formPath=").append(URLEncoder.encode(flowInfo.getFormPath(), "UTF-8"));
				webUrl.append("&staffId=").append(staffInfo.getStaffId());
				webUrl.append("&tchId=").append(flowInfo.getTchId());
				webUrl.append("&action=").append(flowInfo.getAction());
				webUrl.append("&flowMod=").append(flowInfo.getFlowMod());
				webUrl.append("&equipment=0");
				// Example: EVENT_Q_LIST gives isExecQry=false, and MY_WORK_LIST gives
				// isExecQry=true.
				webUrl.append("&isExecQry=").append(showType == EVENT_Q_LIST ? false : true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return webUrl.toString();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridHolder holder = null;
		if (convertView == null){
			convertView = ResourcesUtil.getView(context, resId);
			
			holder = new GridHolder();
			holder.nameTxtV = (TextView)convertView.findViewById(R.id.agent_work_adapter_name_tv);
			holder.contentTxtV = (TextView)convertView.findViewById(R.id.agent_work_adapter_content_tv);
			holder.timeTxtV = (TextView)convertView.findViewById(R.id.agent_work_adapter_time_tv);
			holder.assessTxtV = (TextView)convertView.findViewById(R.id.agent_work_adapter_assess_txt);
			// A keyed tag is used instead of setTag(Object), so the holder and the row's URL can
			// both sit on the same view.
			convertView.setTag(R.id.tag_key_view, holder);
		} else {
			holder = (GridHolder)convertView.getTag(R.id.tag_key_view);
		}
		
        FlowInfo flowInfo = flowList.get(position);
        if (flowInfo != null) {
        	holder.assessTxtV.setVisibility(showType == EVENT_Q_LIST ? View.GONE : View.VISIBLE);
        	holder.assessTxtV.setText(Html.fromHtml(flowInfo.getAssess()));
        	holder.nameTxtV.setText(Html.fromHtml(flowInfo.getName()));
        	holder.contentTxtV.setText(Html.fromHtml(flowInfo.getContent()));
        	holder.timeTxtV.setText(Html.fromHtml(flowInfo.getTime()));
        	
        	// Set on every bind because a recycled view still carries the URL of the row it showed
        	// before.
        	convertView.setTag(R.id.tag_key_web_url, getWebUrl(flowInfo));
        }
		
		return convertView;
	}
	
	private class GridHolder {
		TextView nameTxtV;
		TextView contentTxtV;
		TextView timeTxtV;
		TextView assessTxtV;
	}
}
