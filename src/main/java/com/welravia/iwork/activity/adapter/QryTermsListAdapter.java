/*
 * Lists query-condition choices as rows with a label and a mark that is visible only for selected
 * entries. Rows are inflated with the adapter's own LayoutInflater. Each row is tagged with the
 * item's value under tag_key_item_data, so a click handler can read the chosen value straight from
 * the row.
 */
package com.welravia.iwork.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welravia.iwork.activity.R;
import com.welravia.iwork.bean.domain.DataSelect;

import java.util.List;

/**
* @ClassName: QryTermsListAdapter
* @Description: 查询条件列表适配对象， 显示名称和当前选中值
*/
public class QryTermsListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	
	private List<DataSelect> dataList;
	
	public QryTermsListAdapter(Context context, List<DataSelect> dataList) {
		this.dataList = dataList;
		this.inflater = LayoutInflater.from(context);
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

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		ItemHolder holder;
		if (converView == null) {
			converView = inflater.inflate(R.layout.adapter_qry_terms, null);
			
			holder = new ItemHolder();
			holder.itemTextTxtV = (TextView)converView.findViewById(R.id.qry_terms_txtv);
			holder.itemIconImgV = (ImageView)converView.findViewById(R.id.qry_terms_imgv);
			converView.setTag(R.id.tag_key_view, holder);
		}else {
			holder = (ItemHolder) converView.getTag(R.id.tag_key_view);
		}
		
		DataSelect ds = dataList.get(position);
		if (ds != null) {
			holder.itemTextTxtV.setText(ds.getItemText());
			if (ds.isSelect()) {
				holder.itemIconImgV.setVisibility(View.VISIBLE);
			}else {
				// INVISIBLE rather than GONE keeps the mark's space, so labels line up whether or
				// not a row is selected.
				holder.itemIconImgV.setVisibility(View.INVISIBLE);
			}
			
			// Only the value is tagged, not the DataSelect object, so a handler gets the value
			// without a list lookup.
			converView.setTag(R.id.tag_key_item_data, ds.getItemValue());
		} 

		return converView;
	}
	
	private class ItemHolder {
		TextView  itemTextTxtV; 		//选择条件
		ImageView itemIconImgV; 		//是否选中标志
	}
	
}
