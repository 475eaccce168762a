/*
 * Displays system notices as rows with a title and a date, colored by read state. The four colors
 * are read from resources once, in the constructor. getView picks between them for each row using
 * SysNotice.isRead. The bound notice is tagged on the row under tag_key_sys_notice for click
 * handling. setListData swaps the list without notifying, so the caller must refresh the view.
 */
package com.welravia.iwork.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welravia.iwork.activity.R;
import com.welravia.iwork.bean.common.ResourcesUtil;
import com.welravia.iwork.bean.domain.SysNotice;

import java.util.List;

/**
 * @ClassName: SysNoticeListAdapter
 * @Description: 系统公告列表适配器类
 */
public class SysNoticeListAdapter extends BaseAdapter {

	private Context context;
	
	private List<SysNotice> noticeList;
	
	/**
	 * Read and unread color pairs for title and date, resolved once at construction so getView
	 * does no resource lookups per row.
	 */
	private int readTitleColor;
	private int readDateColor;
	private int unreadTitleColor;
	private int unreadDateColor;
	
	public SysNoticeListAdapter(Context context, List<SysNotice> noticeList) {
		this.context = context;
		this.noticeList = noticeList;
		
		this.readTitleColor =context.getResources().getColor(R.color.sys_notice_item_read_title);
		this.readDateColor =context.getResources().getColor(R.color.sys_notice_item_read_date);
		this.unreadTitleColor =context.getResources().getColor(R.color.sys_notice_item_unread_title);
		this.unreadDateColor =context.getResources().getColor(R.color.sys_notice_item_unread_date);
	}
	
	@Override
	public int getCount() {
		return noticeList.size();
	}

	@Override
	public Object getItem(int position) {
		return noticeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setListData(List<SysNotice> noticeList){
		this.noticeList = noticeList;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NoticeHolder holder;
		if (convertView == null) {
			convertView = ResourcesUtil.getView(context, R.layout.adapter_sys_notice);
			holder = new NoticeHolder();
			holder.titleTxtV = (TextView)convertView.findViewById(R.id.noticeItemTitleTxtV);
			holder.dateTxtV = (TextView)convertView.findViewById(R.id.noticeItemDateTxtV);
			convertView.setTag(R.id.tag_key_view, holder);
		} else {
			holder = (NoticeHolder) convertView.getTag(R.id.tag_key_view);
		}
		
		SysNotice sysNotice = noticeList.get(position);
		if (sysNotice != null) {
			// Both colors are set on every bind because a recycled row may last have shown a
			// notice with the other read state.
			holder.titleTxtV.setTextColor(sysNotice.isRead() ? readTitleColor : unreadTitleColor);
			holder.titleTxtV.setText(sysNotice.getNoticeTitle());
			holder.dateTxtV.setTextColor(sysNotice.isRead() ? readDateColor : unreadDateColor);
			holder.dateTxtV.setText(sysNotice.getNoticeDate());
			// The whole SysNotice is tagged, so a handler can read the notice from the row and
			// update its read state.
			convertView.setTag(R.id.tag_key_sys_notice, sysNotice);
		}

		return convertView;
	}
	
	private class NoticeHolder {
		public TextView titleTxtV;
		public TextView dateTxtV;
	}

}
