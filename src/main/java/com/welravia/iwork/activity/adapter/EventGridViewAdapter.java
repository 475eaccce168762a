/*
 * Backs a photo grid in which each ImageItem with a source path shows a loaded thumbnail and a
 * delete button. A trailing item with no source path shows an upload button instead. parseDataList
 * keeps that trailing placeholder by appending an empty ImageItem to the caller's list, both at
 * construction and in setDataList. Cells are square, sized from the screen width, recycled through
 * a holder under tag_key_view, and carry the item's source path under tag_key_item_data.
 */
package com.welravia.iwork.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welravia.iwork.activity.R;
import com.welravia.iwork.activity.common.Screen;
import com.welravia.iwork.bean.common.CommonUtil;
import com.welravia.iwork.bean.common.ImageLoader;
import com.welravia.iwork.bean.common.ResourcesUtil;
import com.welravia.iwork.bean.domain.ImageItem;

import java.util.List;

/**
 * 故障上报GridViewAdapter
 *
 */
public class EventGridViewAdapter extends BaseAdapter {
	private List<ImageItem> dataList;
	private Context context;
	private ImageLoader imageLoader;
	/** 图片框的样式 **/
	private AbsListView.LayoutParams itemParam = null;
	
	public EventGridViewAdapter(Context context, List<ImageItem> dataList) {
		this.context = context;
		
		this.dataList = parseDataList(dataList);
		
		imageLoader = ImageLoader.getInstance(context);
	}
	
	/**
	 * 添加animation_add_photo的标识
	 * 
	 * @param dataList
	 * @return
	 */
	private List<ImageItem> parseDataList(List<ImageItem> dataList) {
		// A null list is returned as it is, and an empty list gets a single placeholder. A list
		// whose last item already has no path is left alone, so repeated calls add only one
		// placeholder.
		if (dataList != null) {
			if (dataList.size() == 0) {
				ImageItem itemMap = new ImageItem();
				dataList.add(itemMap);
			} else {
				ImageItem lastItem = dataList.get(dataList.size() - 1);
				if (!CommonUtil.isEmpty(lastItem.getSourcePath())) {
					ImageItem itemMap = new ImageItem();
					dataList.add(itemMap);
				}
			}
		}
		return dataList;
	}
	
	/**
	 * 设置加号显示
	 * 
	 * @param dataList
	 */
	public void setDataList(List<ImageItem> dataList) {
		this.dataList = parseDataList(dataList);
	}
	
	public List<ImageItem> getDataList() {
		return this.dataList;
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
		return 0;
	}

	/**
	 * 是否是加好的Item
	 * 
	 * @param position
	 * @return
	 */
	private boolean isLastItem(int position) {
		boolean isLast = false;
		// Both tests are needed, so an item with an empty path anywhere other than the end is not
		// treated as the upload cell.
		if (position == getCount() - 1) {
			String path = dataList.get(position).getSourcePath();
			if (CommonUtil.isEmpty(path)) {
				isLast = true;
			}
		}
		return isLast;
	}
	
	/**
	 * 获取gridview中item的布局样式
	 * 
	 * @return
	 */
	private AbsListView.LayoutParams getItemParam() {
		if (itemParam == null) {
			Screen mScreen = new Screen(context);
			
			int padding = ResourcesUtil.dip2px(context, 9);
			// Example: on a screen 1080 px wide, with dip2px returning 27, the cells are 1080 / 5
			// - 27 = 189 px square. The size is computed once and shared by every new cell.
			int itemWidth = mScreen.getWidth() / 5 - padding;
			itemParam = new AbsListView.LayoutParams(itemWidth, itemWidth);
		}
		
		return itemParam;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null){
			convertView = ResourcesUtil.getView(context, R.layout.adapter_event_gridview);
			convertView.setLayoutParams(getItemParam());
			
			holder = new ViewHolder();
			holder.itemPhotoImgV = (ImageView)convertView.findViewById(R.id.item_photo_imgv);
			holder.itemDelImgV = (ImageView)convertView.findViewById(R.id.item_del_imgv);
			
			convertView.setTag(R.id.tag_key_view, holder);
		} else {
			holder = (ViewHolder)convertView.getTag(R.id.tag_key_view);
		}

		// A row is bound only when the requested position equals the parent's current child count,
		// and other calls return the view unchanged.
		if (position == parent.getChildCount()) {
			final ImageItem imageItem = dataList.get(position);
			if (imageItem != null) {
				String tPath = imageItem.getSourcePath();
				if (isLastItem(position)) {
					holder.itemDelImgV.setVisibility(View.GONE);
					holder.itemPhotoImgV.setImageResource(R.drawable.new_btn_upload);
					// The upload cell's image view carries the drawable id as its tag.
					holder.itemPhotoImgV.setTag(R.drawable.new_btn_upload);
				} else {
					imageLoader.loadImage(4, tPath, holder.itemPhotoImgV);
					holder.itemDelImgV.setVisibility(View.VISIBLE);
				}
				
				convertView.setTag(R.id.tag_key_item_data, tPath);
			}
			
			holder.itemDelImgV.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					imageItem.setSelected(false);
					// The delete button is hidden on the upload cell, so this removes only photo
					// entries, and the removal also shows in the caller's list.
					dataList.remove(imageItem);
					notifyDataSetChanged();
				}
			});
		}
		
		return convertView;
	}
	
	private class ViewHolder {
		public ImageView itemPhotoImgV;
		public ImageView itemDelImgV;
	}
}
