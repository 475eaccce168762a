/*
 * Renders each AlarmDataSet as a host name, an optional usage caption and a horizontal bar. The
 * bar's width follows the usage value and its background follows the item's colour string. The
 * full bar width is computed once in the constructor, and setItemContent scales it for each row.
 * getView recycles rows through a holder under tag_key_view and stores the bound AlarmDataSet
 * under tag_key_item_data.
 */
package com.welravia.iwork.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welravia.iwork.activity.R;
import com.welravia.iwork.activity.common.Screen;
import com.welravia.iwork.activity.dataset.AlarmDataSet;

import java.util.List;

public class AlarmListAdapter extends BaseAdapter {
	private List<AlarmDataSet> dataSet;
	private LayoutInflater inflater;

	/**
	 * Both placeholders are filled by plain string replacement. For example, colour #FF0000 and
	 * value 45 give 已用<FONT COLOR='#FF0000'>45%</FONT>.
	 */
	private static final String USAGE_DESC_TEMP = "已用<FONT COLOR='{$FONT_COLOR}'>{$USAGE_RATE}%</FONT>";
	
	private int usageRateMaxWidth = -1;
	public AlarmListAdapter(Context context, List<AlarmDataSet> dataSet) {
		this.dataSet = dataSet;
		inflater = LayoutInflater.from(context);
		usageRateMaxWidth = getRateMaxWidth(context);
	}
	
	/**
	 * Example: a screen 1080 px wide with 20 px padding leaves 1080 - 40 = 1040 px for a bar at
	 * 100%.
	 */
	private int getRateMaxWidth(Context context) {
		Screen sc = new Screen(context);
		int width = sc.getWidth();
		int padding = context.getResources().getDimensionPixelSize(R.dimen.alarm_item_padding);
		return width - (padding * 2);
	}
	
	@Override
	public int getCount() {
		return dataSet.size();
	}

	@Override
	public Object getItem(int position) {
		return dataSet.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void notifyDataSetChanged(List<AlarmDataSet> dataSet) {
		// Locks on the list that is about to be replaced, then swaps the reference and redraws
		// while still inside the lock.
		synchronized (this.dataSet) {
			this.dataSet = dataSet;
			this.notifyDataSetChanged();
		}
	}
	
	private void setItemContent(ItemHolder holder, AlarmDataSet ds) {
		holder.hostNameTxtV.setText(ds.getHostName());
		// The bar view carries the alarm id as its plain tag.
		holder.usageRateTxtV.setTag(ds.getAlarmId());
		String color = ds.getColor();
		int useageVal = ds.getUseageVal();
		
		
		if (ds.isShow()) {
			holder.usageDescTxtV.setVisibility(View.VISIBLE);
			
			String desc = USAGE_DESC_TEMP.replace("{$FONT_COLOR}", color);
			desc = desc.replace("{$USAGE_RATE}", String.valueOf(useageVal));
			holder.usageDescTxtV.setText(Html.fromHtml(desc));
		} else {
			holder.usageDescTxtV.setVisibility(View.GONE);
		}
		
		ViewGroup.LayoutParams layoutParams = holder.usageRateTxtV.getLayoutParams();
		// Multiplies before dividing so integer division does not drop the value too early: 1040 *
		// 45 / 100 = 468 px, while 45 / 100 alone would already be 0.
		layoutParams.width = usageRateMaxWidth * useageVal / 100;
		holder.usageRateTxtV.setLayoutParams(layoutParams);
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
		// colour text used in the caption must also be a valid colour.
		holder.usageRateTxtV.setBackgroundColor(Color.parseColor(color));
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemHolder holder = null;
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = inflater.inflate(R.layout.adapter_alarm_monitor, null);
			
			holder.hostNameTxtV = (TextView) convertView.findViewById(R.id.host_name_txtv);
			holder.usageDescTxtV = (TextView) convertView.findViewById(R.id.usage_desc_txtv);
			holder.usageRateTxtV = (TextView) convertView.findViewById(R.id.usage_rate_txtv);
			convertView.setTag(R.id.tag_key_view, holder);
		} else {
			holder = (ItemHolder)convertView.getTag(R.id.tag_key_view);
		}
		
		AlarmDataSet ds = dataSet.get(position);
		if (ds != null) {
			setItemContent(holder, ds);
			convertView.setTag(R.id.tag_key_item_data, ds);
		}
		
		return convertView;
	}

	private class ItemHolder {
		public TextView hostNameTxtV;  //IP 名称
		public TextView usageRateTxtV; //使用率
		public TextView usageDescTxtV; //使用率描述
	}
}
