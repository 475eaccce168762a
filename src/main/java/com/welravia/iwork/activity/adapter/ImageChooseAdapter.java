/*
 * Binds a list of ImageItem records to grid cells, each showing a photo loaded in the background
 * and a check mark, and lets the user check up to 9 of them. Each item's checked state is stored
 * in ImageItem's primary state. A Boolean copy is kept as a tag on the check ImageView so the
 * click handler can read what the cell shows. New cells are sized once through the cached
 * getItemParam. setDataList swaps the list without notifying, so the caller must refresh the view.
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
 * @ClassName: ImageChooseAdapter
 * @Description: 图片选择适配器类
 */
public class ImageChooseAdapter extends BaseAdapter {

	private Context context;
	private List<ImageItem> dataList;
	
	private ImageLoader imageLoader;
	/**
	 * Selection cap used by the click handler; the constructor sets it to 9.
	 */
	private int maxPhotoSize = 0;
	
	/**
	 * Built once on first use and shared by every cell, so all cells get the same width and
	 * height.
	 */
	private AbsListView.LayoutParams itemParam = null;
	
	public ImageChooseAdapter(Context context, List<ImageItem> dataList) {
		this.context = context;
		this.dataList = dataList;
		
		// 最多只能选择9张
		this.maxPhotoSize = 9;
		
		this.imageLoader = ImageLoader.getInstance(context);
	}
	
	public void setDataList(List<ImageItem> dataList) {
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
		return 0;
	}

	/**
	 * Each cell is a quarter of the screen width minus 5 dp and a fifth of the screen height minus
	 * 3 dp. For example, if dip2px gives 15 for 5 dp, a 1080-pixel-wide screen gives 1080/4 - 15 =
	 * 255 pixels.
	 */
	private AbsListView.LayoutParams getItemParam() {
		if (itemParam == null) {
			Screen screen = new Screen(context);
			
			// 根据父GridView的列数计算每个item的列宽：屏幕宽度——父listView总尺寸（水平间距+左右边距）/列数
			int width = screen.getWidth() / 4 - ResourcesUtil.dip2px(context, 5.0F);
			int height = screen.getHeight() / 5 -  ResourcesUtil.dip2px(context, 3.0F);
			
			itemParam = new AbsListView.LayoutParams(width, height);
		}
		
		return itemParam;
	}

	private class ViewHolder {
		public ImageView itemPhotoImgV = null;
		public ImageView itemCheckImgV = null;
	}
	
	/**
	 * The drawable and the Boolean tag are updated together because the click handler reads the
	 * tag, not the ImageItem, to learn the shown state.
	 */
	private void setCheckImageView(ImageView imagV, boolean isCheck) {
		if (imagV != null) {
			imagV.setImageResource(isCheck ? R.drawable.photo_checkbox_checked : R.drawable.photo_checkbox_normal);
			imagV.setTag(R.id.tag_key_item_data, isCheck);
		}
	}
	
	@Override
	public View getView(final int position, View convView, ViewGroup parent) {
		ViewHolder holder;
		if(null == convView) {
			convView = ResourcesUtil.getView(context, R.layout.adapter_image_choose);
			convView.setLayoutParams(getItemParam());
			
			holder = new ViewHolder();
			holder.itemPhotoImgV = (ImageView)convView.findViewById(R.id.item_photo_imgv);
			holder.itemCheckImgV = (ImageView)convView.findViewById(R.id.item_check_imgv);
			
			convView.setTag(R.id.tag_key_view, holder);
		}else{
			holder =(ViewHolder)convView.getTag(R.id.tag_key_view);
		}
		
		final ViewHolder clickHolder = holder;
		final ImageItem imageItem = dataList.get(position);
		if(imageItem != null) {
			String tPath =imageItem.getSourcePath();
			
			// 设置显示勾选效果
			setCheckImageView(clickHolder.itemCheckImgV, imageItem.getPrimaryState());
			
			// 异步加载显示图片
			imageLoader.loadImage(4, tPath, clickHolder.itemPhotoImgV);
			
			// The row itself is tagged with the image path under the same key that the check view
			// uses for its Boolean.
			convView.setTag(R.id.tag_key_item_data, tPath);
		}
		
		// A new listener is attached on every bind, so a recycled cell toggles the item at its
		// current position.
		holder.itemCheckImgV.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Items are counted only when checking. Unchecking leaves count at 0, so it is
				// never blocked.
				int count = 0;
				boolean isChecked = (Boolean)clickHolder.itemCheckImgV.getTag(R.id.tag_key_item_data);
				boolean toChecked = !isChecked;
			
				if(toChecked) {
					for(ImageItem item : dataList) {
						if(item.getPrimaryState()) {
							count++;
						}
						
						// The loop stops as soon as the cap is reached. With 9 items already
						// checked, count reaches 9, and the toast is shown instead of checking a
						// tenth.
						if(count >= maxPhotoSize) {
							break;
						}
					}
				}

				if(count >= maxPhotoSize) {
					CommonUtil.displayToast(context, "最多只能选择" + maxPhotoSize + "张照片！");
				}else{
					imageItem.setPrimaryState(toChecked);
					setCheckImageView(clickHolder.itemCheckImgV, toChecked);
				}
			}
		});
		
		return convView;
	}
}
