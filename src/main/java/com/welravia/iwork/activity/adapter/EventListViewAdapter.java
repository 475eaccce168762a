/*
 * Shows DataSelect choices, and each row has the item's text and a marker that is visible only
 * when the item is selected. Rows are recycled through a holder under tag_key_view, and the bound
 * DataSelect is stored under tag_key_item_data, so it can be read back from the row view.
 */
package com.welravia.iwork.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welravia.iwork.activity.R;
import com.welravia.iwork.bean.common.ResourcesUtil;
import com.welravia.iwork.bean.domain.DataSelect;

import java.util.List;

/**
 * 故障上报的时候，使用的列表适配器
 */
public class EventListViewAdapter extends BaseAdapter {
	private Context context;
	private List<DataSelect> dataList;
	
	public EventListViewAdapter(Context context, List<DataSelect> dataList) {
		this.context = context;
		this.dataList = dataList;
	}
	
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only replaces the reference, so callers must redraw with notifyDataSetChanged.
	 */
	public void setDataList(List<DataSelect> dataList) {
		this.dataList = dataList;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		if (convertView == null){
			holder = new ItemHolder();
			
			convertView = ResourcesUtil.getView(context, R.layout.adapter_event_listview);
			holder.itemNameTxtV = (TextView)convertView.findViewById(R.id.itemNameTxtV);
			holder.itemIconTxtV = (TextView)convertView.findViewById(R.id.itemIconTxtV);
			
			convertView.setTag(R.id.tag_key_view, holder);
		} else {
			holder = (ItemHolder)convertView.getTag(R.id.tag_key_view);
		}
		
        DataSelect dataSelect = dataList.get(position);
        if (dataSelect != null) {
        	holder.itemNameTxtV.setText(dataSelect.getItemText());
        	if (dataSelect.isSelect()) {
        		holder.itemIconTxtV.setVisibility(View.VISIBLE);
        	} else {
        		// INVISIBLE rather than GONE keeps the marker's space, so the row text stays in
        		// the same place whether or not the item is selected.
        		holder.itemIconTxtV.setVisibility(View.INVISIBLE);
        	}
        	
        	convertView.setTag(R.id.tag_key_item_data, dataSelect);
        }

		return convertView;
	}

	private class ItemHolder {
        TextView itemNameTxtV;
        TextView itemIconTxtV;
    }
}
