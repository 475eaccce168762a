/*
 * Shows UserOpinion entries whose delete buttons appear only in edit mode. Pressing delete removes
 * the entry from the backing list and appends its opinion id to a comma-separated string. The
 * caller reads that string with getDelIds and resets it with clearDelIds. setEdit and setListData
 * only change fields, so notifyDataSetChanged is needed before either shows on screen.
 */
package com.welravia.iwork.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welravia.iwork.activity.R;
import com.welravia.iwork.bean.common.CommonUtil;
import com.welravia.iwork.bean.common.ResourcesUtil;
import com.welravia.iwork.bean.domain.UserOpinion;

import java.util.List;

public class OpinionListAdapter extends BaseAdapter {
	
	private Context context;
	
	private List<UserOpinion> opinionList;

	private boolean isEdit;
	/**
	 * Ids of removed entries, collected across deletions until clearDelIds. It starts empty so the
	 * first id gets no leading comma.
	 */
	private String delIds="";
	
	public OpinionListAdapter(Context context, List<UserOpinion> opinionList, boolean isEdit) {
		this.isEdit=isEdit;
		this.context=context;
		this.opinionList=opinionList;
	}
	
	public void setEdit(boolean isEdit){
		this.isEdit = isEdit;
	}
	
	public void setListData(List<UserOpinion> opinionList) {
		this.opinionList = opinionList;
	}
	
	public String getDelIds() {
		return delIds;
	}

	public void clearDelIds() {
		this.delIds = "";
	}

	@Override
	public int getCount() {
		return opinionList.size();
	}

	@Override
	public Object getItem(int position) {
		return opinionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		if (convertView == null) {
			convertView = ResourcesUtil.getView(context, R.layout.adapter_opinion);
	        
	        holder = new ItemHolder();
	        holder.contentTxt = (TextView)convertView.findViewById(R.id.opinionAdapterContentTxtV);
	        holder.delImgV = (ImageView)convertView.findViewById(R.id.opinionAdapterDelImgV);
	        
	        convertView.setTag(R.id.tag_key_view, holder);
		}else{
			holder = (ItemHolder) convertView.getTag(R.id.tag_key_view);
		}
		
		// 每次绑定时重设，保证回收复用的行删除的是当前位置
		holder.delImgV.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The removal acts on the list object passed to the constructor or to setListData,
				// so the caller's list shrinks too.
				UserOpinion delOpi = opinionList.remove(position);
				// A comma is added only when delIds already holds an id: deleting ids 3 and then 7
				// gives "3" and then "3,7".
				delIds += CommonUtil.isEmpty(delIds) ? "" : ",";
				delIds += delOpi.getOpinionId();
				// Redraws the list so the rows after the removed one shift up into its place.
				notifyDataSetChanged();
			}
		});
		
		UserOpinion opinion = opinionList.get(position);
		if(opinion != null) {
			holder.contentTxt.setText(opinion.getUserOpinion());
			// Visibility is set on every bind, so a change made through setEdit reaches each row
			// on the next refresh.
			holder.delImgV.setVisibility(isEdit ? View.VISIBLE : View.GONE);
			
			convertView.setTag(R.id.tag_key_opinion, opinion);
		}
		
		return convertView;
	}
	
	private class ItemHolder {
		TextView contentTxt;  // 办理意见内容
		ImageView delImgV;    // 移除按钮
	}
	
}
