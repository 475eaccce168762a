/*
 * Adapts an editable menu list for a DragSortListView. Each row shows a menu name and a checkbox
 * tied to the menu's attend flag, and dragging a row reorders the list through drop. Both the
 * checkbox listener and drop write straight into the list passed to the constructor, so the caller
 * sees the new order and flags without any copy step.
 */
package com.welravia.iwork.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.welravia.iwork.activity.R;
import com.welravia.iwork.bean.domain.Menu;
import com.mobeta.android.dslv.DragSortListView;

import java.util.List;

/**
 * 自定义排序使用的适配器
 */
public class CustomShowItemAdapter extends BaseAdapter implements DragSortListView.DropListener {
	private LayoutInflater mInflater;
	private List<Menu> menuList;

	public CustomShowItemAdapter(Context context, List<Menu> menuList) {
	    mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    this.menuList = menuList;
	}

	// 拖动item事件处理
	public void drop(int from, int to) {
		if (from != to) {
			// Removes the item and then inserts it at the target index. For example, on [A, B, C],
			// drop(0, 2) gives [B, C] and then [B, C, A].
			Menu model = menuList.remove(from);
			menuList.add(to, model);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return menuList.size();
	}

	@Override
	public boolean areAllItemsEnabled() {
	    // Tells the list not to assume that every row is enabled, although each row still reports
	    // itself enabled through BaseAdapter.isEnabled.
	    return false;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		final View v;

		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
			v = convertView;
		} else {
			viewHolder = new ViewHolder();
			v = mInflater.inflate(R.layout.custom_show_item_checkable, parent, false);
			viewHolder.labelTxtV = (TextView) v.findViewById(R.id.tv_menu_name2);
			viewHolder.checkbox = (CheckBox) v.findViewById(R.id.checkbox2);
			v.setTag(viewHolder);
		}

		final Menu m = menuList.get(position);
		// 复用的视图可能仍挂着上一项的监听，先移除以免改写其他项
		viewHolder.checkbox.setOnCheckedChangeListener(null);
		viewHolder.checkbox.setChecked(m.isAttend());
		viewHolder.labelTxtV.setText(m.getName());
		
		viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			    m.setAttend(isChecked);
			    // position is captured when the row is bound, and the listener is replaced on each
			    // rebind, so it refers to the row currently shown.
			    menuList.set(position, m);
			}
		});
		return v;
	}

	public final class ViewHolder {
	    public CheckBox checkbox;
	    public TextView labelTxtV;
	}
}
