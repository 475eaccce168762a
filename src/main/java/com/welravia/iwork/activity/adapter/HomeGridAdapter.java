/*
 * Fills a grid with Menu entries, and each cell shows the menu name, an icon looked up by the
 * menu's icon name and a count badge. Cells are recycled through a holder under tag_key_view, and
 * the bound Menu is stored under tag_key_menu so it can be read back from the cell view.
 */
package com.welravia.iwork.activity.adapter;

import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welravia.iwork.activity.R;
import com.welravia.iwork.bean.common.ResourcesUtil;
import com.welravia.iwork.bean.domain.Menu;

import java.util.List;

public class HomeGridAdapter extends BaseAdapter {
	List<Menu> menuList;
	private Context context;
	
	public HomeGridAdapter(Context context, List<Menu> menuList) {
		this.context = context;
		this.menuList = menuList;
	}
	
	/**
	 * 设置列表数据源
	 * 
	 * @param menuList
	 */
	public void setData(List<Menu> menuList) {
		// Replaces the reference only, so notifyDataSetChanged must be called afterwards to
		// redraw.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold vh = null;
		if (convertView == null){
			convertView = ResourcesUtil.getView(context, R.layout.adapter_home_gridview);
			
			vh = new ViewHold();
			vh.itemImgV = (ImageView)convertView.findViewById(R.id.homeItemImgV);
			vh.itemTxtV = (TextView)convertView.findViewById(R.id.homeItemTxtV);
			vh.tipsTxtV = (TextView)convertView.findViewById(R.id.homeTipsTxtV);
			convertView.setTag(R.id.tag_key_view, vh);
		} else {
			vh = (ViewHold)convertView.getTag(R.id.tag_key_view);
		}
		
        Menu menu = menuList.get(position);
        if (menu != null) {
            vh.itemTxtV.setText(menu.getName());
            
            int homeTips = menu.getTips();
            // Zero or a negative count hides the badge. A count from 1 to 99 shows the number at
            // 15sp, so 5 shows as 5. A count above 99 shows 99 with a superscript plus at 13sp, so
            // 150 shows as 99+. Both branches set the text size because a recycled cell keeps the
            // size from its previous row.
            if (homeTips > 0) {
            	vh.tipsTxtV.setVisibility(View.VISIBLE);
            	if (homeTips > 99) {
            		vh.tipsTxtV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
            		vh.tipsTxtV.setText(Html.fromHtml("99<sup>+</sup>"));
            	} else {
            		vh.tipsTxtV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
            		vh.tipsTxtV.setText(String.valueOf(homeTips));
            	}
            } else {
            	vh.tipsTxtV.setVisibility(View.GONE);
            }
            
            int iconResId = ResourcesUtil.getResourcesId(context, menu.getIcon());
            // If the icon lookup returns 0 or less, the icon_jtrw drawable is used instead.
            vh.itemImgV.setImageResource(iconResId > 0 ? iconResId : R.drawable.icon_jtrw);
            convertView.setTag(R.id.tag_key_menu, menu);
		}
		
		return convertView;
	}
	
	public class ViewHold {
        TextView itemTxtV;
        ImageView itemImgV;
        TextView tipsTxtV;
    }
}
