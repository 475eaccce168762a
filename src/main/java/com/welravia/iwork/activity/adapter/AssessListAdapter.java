/*
 * Lists FlowInfo items for assessment, and each row shows a title, content and assess text as
 * plain text. getView recycles rows through a holder under tag_key_view. It also stores a form URL
 * under tag_key_web_url, and that URL always carries isAssess=true and isExecQry=true along with
 * the item's form path, ids, action and mode and the current staff id.
 */
package com.welravia.iwork.activity.adapter;

import android.content.Context;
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
 * My Assess
 *
 */
public class AssessListAdapter extends BaseAdapter {
	
	private Context context;
	private List<FlowInfo> flowList;
	
	public AssessListAdapter(Context context, List<FlowInfo> flowList) {
		this.context = context;
		this.flowList = flowList;
	}
	
	/**
	 * 设置列表数据源
	 * 
	 * @param flowList
	 */
	public void setListDate(List<FlowInfo> flowList) {
		this.flowList = flowList;
	}	
	
	@Override
	public int getCount() {
		// There is no null check here, so a list must be set before the view asks for a count.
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

	/**
	 * 获取点击单个模块的链接
	 * 
	 * @param flowInfo
	 * @return
	 */
	private String getWebUrl(FlowInfo flowInfo) {
		StringBuffer webUrl = new StringBuffer();
		// Returns an empty string for a null item or a blank form path. Only formPath is
		// URL-encoded as UTF-8, and an exception returns whatever was appended up to that point.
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
				webUrl.append("&isAssess=true");
				webUrl.append("&isExecQry=true");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return webUrl.toString();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder = null;
		if (convertView == null){
			convertView = ResourcesUtil.getView(context, R.layout.adapter_assess);
			holder = new ItemHolder();
			holder.titleTxtV = (TextView)convertView.findViewById(R.id.adapterAssessTitleTxtV);
			holder.contentTxtV = (TextView)convertView.findViewById(R.id.adapterAssessContentTxtV);
			holder.assessTxtV = (TextView)convertView.findViewById(R.id.adapterAssessBtnTxtV);
			convertView.setTag(R.id.tag_key_view, holder);
		} else {
			holder = (ItemHolder)convertView.getTag(R.id.tag_key_view);
		}
		
        FlowInfo flowInfo = flowList.get(position);
        if (flowInfo != null) {
        	// setText receives the raw strings, so any markup in them is shown literally rather
        	// than rendered.
        	holder.assessTxtV.setText(flowInfo.getAssess());
        	holder.titleTxtV.setText(flowInfo.getName());
        	holder.contentTxtV.setText(flowInfo.getContent());
        	
        	// Reset on each bind because a recycled view keeps the previous row's URL.
        	convertView.setTag(R.id.tag_key_web_url, getWebUrl(flowInfo));
        }
		
		return convertView;
	}
	
	private class ItemHolder {
		TextView titleTxtV;
		TextView contentTxtV;
		TextView assessTxtV;
	}
}
