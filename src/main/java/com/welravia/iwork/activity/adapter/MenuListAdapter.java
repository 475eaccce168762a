/*
 * Binds Menu records to list rows that show an icon, a name and a pending-count badge. Each row
 * keeps its holder under tag_key_view and the bound Menu under tag_key_menu, so a click handler
 * can read the Menu straight from the row. setData replaces the list without calling
 * notifyDataSetChanged, so the caller must refresh the view.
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
import com.welravia.iwork.bean.domain.Menu;

import java.util.List;

/**
 * @ClassName: MenuListAdapter
 * @Description: 菜单列表TAB适配对象， 显示图标、菜单名称和待办统计
 */
public class MenuListAdapter extends BaseAdapter {
	
	private Context context;
	
	private List<Menu> menuList;
	
	public MenuListAdapter(Context context, List<Menu> menuList) {
		this.context = context;
		this.menuList = menuList;
	}

	@Override
	public int getCount() {
		return menuList.size();
	}

	@Override
	public Object getItem(int position) {
		return menuList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setData(List<Menu> menuList) {
		this.menuList = menuList;
	}
	
	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		
		GridHolder holder;
		if (converView == null) {
			converView = ResourcesUtil.getView(context, R.layout.adapter_menu_list);
			
			holder = new GridHolder();
			holder.leftImgV = (ImageView)converView.findViewById(R.id.menuListItemLeftImgV);
			holder.nameTxtV = (TextView)converView.findViewById(R.id.menuListItemNameTxtV);
			holder.tipsTxtV = (TextView)converView.findViewById(R.id.menuListItemTipsTxtV);
			converView.setTag(R.id.tag_key_view, holder);
		}else {
			holder = (GridHolder) converView.getTag(R.id.tag_key_view);
		}
		
		Menu menu = menuList.get(position);
		if (menu != null) {
			holder.nameTxtV.setText(menu.getName());
			
			String icon = menu.getIcon();
			// The icon string is resolved by name through ResourcesUtil. An empty string, or a
			// lookup that returns 0 or less, falls back to icon_default.
			int iconId = 0;
			if (!CommonUtil.isEmpty(icon)) {
				iconId = ResourcesUtil.getResourcesId(context, icon);
			} 
			holder.leftImgV.setImageResource(iconId>0 ? iconId : R.drawable.icon_default);
			
			// The count text is always set, but the badge is hidden with GONE when the count is 0
			// or less, so rows with no pending items leave no badge gap.
			int tips = menu.getTips();
			holder.tipsTxtV.setText(String.valueOf(tips));
			holder.tipsTxtV.setVisibility(tips > 0 ? View.VISIBLE : View.GONE);
			
			converView.setTag(R.id.tag_key_menu, menu);
		} 

		return converView;
	}
	
	private class GridHolder {
		ImageView leftImgV; 		//菜单图标
		TextView  nameTxtV; 		//菜单名称
		TextView  tipsTxtV; 		//待办统计
	}
	
}
