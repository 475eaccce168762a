/*
 * Lets the user choose and reorder the menus shown in two home-page sections, in a drag-sortable
 * list where each section starts with a header row. initComponent builds one flat menuList: a
 * header, deep copies of custom menu list 1, a second header, then deep copies of list 2.
 * SectionAdapter renders those rows and applies drops, SectionController keeps drags within a
 * section, and rows of type 1 hold a nested drag-sortable list that ItemOnclickList expands and
 * collapses. showItemView and showArrow record the expanded nested list, so the click listener and
 * the drag controller can collapse it. The activity ends with result code 5 from the save button
 * and 1 from back.
 */
package com.welravia.iwork.activity;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welravia.iwork.activity.adapter.CustomShowItemAdapter;
import com.welravia.iwork.bean.common.CommonUtil;
import com.welravia.iwork.bean.common.MenuUtil;
import com.welravia.iwork.bean.domain.Menu;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页定制页
 */
public class CustomHomeActivity extends BasicActivity {

    private TextView                     gobackTxtV, titleTxtV, rightTxtV;

    private DragSortListView             dslv;

    private SectionAdapter               adapter;

    /**
     * Flat rows the outer list shows: header rows of type 0 at index 0 and at the adapter's
     * mDivPos, with each section's Menu objects between them.
     */
    private List<Menu>                   menuList          = new ArrayList<Menu>();

    /**
     * Both section lists hold the same Menu instances that are added to menuList, so setAttend
     * through menuList is seen when isOnlyOne counts a section.
     */
    private List<Menu>                   menuListOne;
    private List<Menu>                   menuListTwo;

    /**
     * The nested list container that is currently expanded, and its arrow, shared by
     * ItemOnclickList and SectionController.startDragPosition.
     */
    private View                         showItemView;
    private ImageView                    showArrow;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_home);

        // initComponent uses the views found here, so the order matters.
        initActivity();
        initComponent();
    }

    @Override
    protected void initActivity() {
        gobackTxtV = (TextView) findViewById(R.id.left_btn_txtv);
        titleTxtV = (TextView) findViewById(R.id.title_txtv);
        rightTxtV = (TextView) findViewById(R.id.right_btn_txtv);
        dslv = (DragSortListView) findViewById(R.id.dslv);
    }

    @Override
    protected void initComponent() {

        titleTxtV.setText("首页定制");
        titleTxtV.setVisibility(View.VISIBLE);
        rightTxtV.setText("保存");

        // First header row at position 0; menu type 0 selects the header layout in getView.
        Menu m = new Menu();
        m.setName("运营分析展示");
        m.setMenuType(0);
        menuList.add(m);

        menuListOne = MenuUtil.getDeepCopyCustomMenuList(1);
        menuList.addAll(menuListOne);

        m = new Menu();
        m.setName("首页快捷菜单");
        m.setMenuType(0);
        menuList.add(m);

        menuListTwo = MenuUtil.getDeepCopyCustomMenuList(2);
        menuList.addAll(menuListTwo);

        // The adapter is also the outer list's drop listener, so drops reorder menuList.
        adapter = new SectionAdapter(this);
        dslv.setDropListener(adapter);

        // One controller acts as float view manager and touch listener, so it decides where drags
        // start and how far the float view may move.
        SectionController c = new SectionController(dslv, adapter);
        dslv.setFloatViewManager(c);
        dslv.setOnTouchListener(c);

        dslv.setAdapter(adapter);

        gobackTxtV.setVisibility(View.VISIBLE);
        gobackTxtV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Back ends the screen with result code 1, so the caller can tell it from a save.
                CustomHomeActivity.this.setResult(1);
                CustomHomeActivity.this.finish();
            }
        });

        rightTxtV.setVisibility(View.VISIBLE);
        rightTxtV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save ends with result code 5.
                CustomHomeActivity.this.setResult(5);
                CustomHomeActivity.this.finish();
            }
        });

    }

    /**
     * Adapter over menuList that shows header rows and checkable menu rows, and also applies drop
     * reorders.
     */
    private class SectionAdapter extends BaseAdapter implements DragSortListView.DropListener {

        private LayoutInflater mInflater;

        public SectionAdapter(Context context) {
            mInflater = (LayoutInflater) context //
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // mDivPos is list 1's size plus one, which is the index of the second header. It must
            // equal menuListOne's size. Example: 4 items put the headers at rows 0 and 5.
            List<Menu> list = MenuUtil.getDeepCopyCustomMenuList(1);

            mDivPos = list.size() + 1;
        }

        /**
         * Moves the row in menuList and refreshes the list. It then moves the same slot in the
         * shared MenuUtil.customMenuListCopy, offset by the view type of the row that now sits at
         * from.
         */
        public void drop(int from, int to) {
            if (from != to) {
                Menu menu = menuList.remove(from);
                menuList.add(to, menu);
                notifyDataSetChanged();

                int index = getItemViewType(from);

                Menu menu1 = MenuUtil.customMenuListCopy.remove(from - index);
                MenuUtil.customMenuListCopy.add(to - index, menu1);

            }
        }

        public int getCount() {
            return menuList.size();
        }

        public boolean areAllItemsEnabled() {
            return false;
        }

        public int getDivPosition() {
            return mDivPos;
        }

        private int mDivPos;

        public int getViewTypeCount() {
            // ListView needs every getItemViewType result below this count, so menu types must
            // stay within 0 to 3.
            return 4;
        }

        public Menu getItem(int position) {
            return menuList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public int getItemViewType(int position) {
            return menuList.get(position).getMenuType();
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            View v = null;
            ViewHolder viewHolder = null;
            final Menu m = menuList.get(position);

            // ListView hands back only a view of the same view type, so the tag holds a holder
            // built for this layout.
            if (convertView != null) {
                v = convertView;
                viewHolder = (ViewHolder) v.getTag();
            } else {
                switch (type) {
                // 定制项标题
                    case 0:
                        viewHolder = new ViewHolder();
                        v = mInflater.inflate(R.layout.custom_item_head, parent, false);
                        viewHolder.tv_name = (TextView) v.findViewById(R.id.tv_head_name);
                        v.setTag(viewHolder);
                        break;
                    default:

                        viewHolder = new ViewHolder();
                        v = mInflater.inflate(R.layout.custom_item_checkable, parent, false);
                        viewHolder.tv_name = (TextView) v.findViewById(R.id.tv_menu_name);
                        viewHolder.checkbox = (CheckBox) v.findViewById(R.id.checkbox);
                        viewHolder.iv_arrow = (ImageView) v.findViewById(R.id.iv_arrow);
                        viewHolder.iv_item_line = (ImageView) v.findViewById(R.id.iv_item_line);

                        // LIST项
                        if (type == 1) { // DRAG
                            viewHolder.dslv2 = (DragSortListView) v.findViewById(R.id.dslv2);
                            viewHolder.ll_dslv = (LinearLayout) v.findViewById(R.id.ll_dslv);
                            viewHolder.ll_name = (LinearLayout) v.findViewById(R.id.ll_name);
                        }
                        v.setTag(viewHolder);
                        break;

                }
            }

            if (type == 1) {
                // The nested list and a new click listener are set on every bind so a recycled
                // view shows and toggles the items of its current row.
                viewHolder.itemAdapter = new CustomShowItemAdapter(CustomHomeActivity.this, m.getItemList());

                viewHolder.dslv2.setDropListener(viewHolder.itemAdapter);

                viewHolder.dslv2.setAdapter(viewHolder.itemAdapter);
                ItemSectionController isc = new ItemSectionController(viewHolder.dslv2, viewHolder.itemAdapter);
                viewHolder.dslv2.setFloatViewManager(isc);
                viewHolder.dslv2.setOnTouchListener(isc);

                // 设置高度
                setListViewHeightBasedOnChildren(viewHolder.dslv2);
                viewHolder.ll_name.setOnClickListener(new ItemOnclickList(viewHolder.ll_dslv, viewHolder.itemAdapter,
                        viewHolder.iv_arrow));
            } else if (type == 2) {
                viewHolder.tv_name.setOnClickListener(null);
                viewHolder.iv_arrow.setVisibility(View.GONE);
                viewHolder.iv_item_line.setVisibility(View.GONE);
            }

            viewHolder.tv_name.setText(m.getName());

            if (type != 0) {
                // 复用的视图可能仍挂着上一项的监听，先移除以免改写其他项
                viewHolder.checkbox.setOnCheckedChangeListener(null);
                viewHolder.checkbox.setChecked(m.isAttend());

                viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Rows before the second header belong to section one. isOnlyOne is true
                        // when at most one item in that section is still selected.
                        boolean isOnlyOne = isOnlyOne(position < mDivPos ? menuListOne : menuListTwo);
                        // 如果全部都没选中，需要提醒用户：至少选择一个显示，更改用户的选择
                        if (!isChecked && isOnlyOne) {
                            // Setting the box back to checked fires this listener again with true,
                            // which only sets attend to true.
                            buttonView.setChecked(true);
                            CommonUtil.displayToast(CustomHomeActivity.this, "至少选择一个显示");

                        } else {
                            // The model is still unchanged here, which is why the count above
                            // still includes the box being cleared. Example: two checked, clear
                            // one, the count is 2, the change is stored; clear the last, the count
                            // is 1, it is reverted.
                            Menu m = menuList.get(position);
                            m.setAttend(isChecked);
                            menuList.set(position, m);
                        }

                    }
                });
            }

            return v;

        }

    }

    /**
     * Views of one row. Header rows fill only tv_name.
     */
    private class ViewHolder {

        public TextView          tv_name;

        public CheckBox          checkbox;

        public CustomShowItemAdapter itemAdapter;

        public DragSortListView  dslv2;

        public ImageView         iv_arrow;

        public ImageView         iv_item_line;

        public LinearLayout      ll_dslv;

        public LinearLayout      ll_name;

    }

    /**
     * Controls drags in the outer list: no drag from header rows, and a dragged row can't leave
     * its section. Removing rows is turned off.
     */
    private class SectionController extends DragSortController {

        private SectionAdapter mAdapter;

        DragSortListView       mDslv;

        private int            mPos;

        private int            mDivPos;

        public SectionController(DragSortListView dslv, SectionAdapter adapter) {
            // Drags start only from the view with id drag_handle.
            super(dslv, R.id.drag_handle, 0, 0);
            setRemoveEnabled(false);
            mDslv = dslv;
            mAdapter = adapter;
            mDivPos = adapter.getDivPosition();
        }

        @Override
        public int startDragPosition(MotionEvent ev) {
            int res = super.dragHandleHitPosition(ev);
            // Header rows, at 0 and mDivPos, never start a drag.
            if ((res == mDivPos) || (res == 0)) {
                return DragSortController.MISS;
            } else if (res > 0 && res < mDivPos) {
                // Before a section-one row is dragged, any expanded nested list is collapsed and
                // its arrow reset.
                if (showItemView != null && showItemView.getVisibility() == View.VISIBLE) {
                    showItemView.setVisibility(View.GONE);
                    showArrow.setBackgroundResource(R.drawable.btn_arrow_down);
                }

                return super.dragHandleHitPosition(ev);
            } else {
                return super.dragHandleHitPosition(ev);
            }
        }

        @Override
        public View onCreateFloatView(int position) {
            // The dragged position is kept so onDragFloatView knows which section the drag began
            // in.
            mPos = position;
            // Passing null builds a fresh row view for the float instead of reusing a visible
            // child.
            View v = mAdapter.getView(position, null, mDslv);

            return v;
        }

        private int origHeight = -1;

        @Override
        public void onDragFloatView(View floatView, Point floatPoint, Point touchPoint) {

            // floatPoint is the float view's top-left in list coordinates; changing its y keeps
            // the float inside the section.
            int first = mDslv.getFirstVisiblePosition();
            int lvDivHeight = mDslv.getDividerHeight();

            if (origHeight == -1) {
                origHeight = floatView.getHeight();
            }

            // Section-two drag: the float's top may not rise above the bottom of the second header
            // plus one divider, checked only while that header is on screen.
            if (mPos > mDivPos) {

                // don't allow floating View to go above
                // section divider
                View divView = mDivPos >= first ? mDslv.getChildAt(mDivPos - first) : null;

                if (divView != null) {
                    final int limit = divView.getBottom() + lvDivHeight;

                    if (floatPoint.y < limit) {
                        floatPoint.y = limit;
                    }
                }
            } else {

                // don't allow floating View to go below
                // section divider

                int p = mDslv.getLastVisiblePosition() - mDslv.getFirstVisiblePosition();

                // Child index of the second header, capped at the last visible child when the
                // header is off screen below.
                int m = mDivPos - first;
                if (p < m) {
                    m = p;
                }

                View v = mDslv.getChildAt(m);

                if (v != null) {
                    // Upper bound keeps the float's bottom above that row's top. Example: top 500,
                    // divider 2, float height 80 gives a limit of 418.
                    final int limit = v.getTop() - lvDivHeight - floatView.getHeight();
                    // Lower bound is that row's height plus four dividers, e.g. 100 and 2 give
                    // 108, which keeps the float below the first header.
                    final int limit2 = v.getBottom() - v.getTop() + lvDivHeight * 4;

                    if (floatPoint.y > limit) {
                        floatPoint.y = limit;
                    }

                    // This clamp runs second, so it wins when the two bounds cross.
                    if (floatPoint.y < limit2) {
                        floatPoint.y = limit2;
                    }
                }

            }
        }

        @Override
        public void onDestroyFloatView(View floatView) {
        }

    };

    /**
     * Drag controller for a nested list: drags start from drag_handle2, and removing rows is
     * turned off.
     */
    private class ItemSectionController extends DragSortController {

        private BaseAdapter   adapter;

        private DragSortListView dsListV;

        public ItemSectionController(DragSortListView dsListV, BaseAdapter adapter) {
            super(dsListV, R.id.drag_handle2, 0, 0);

            setRemoveEnabled(false);
            this.dsListV = dsListV;
            this.adapter = adapter;

        }

        @Override
        public View onCreateFloatView(int position) {
            // Float view is a fresh row from the nested adapter.
            View v = adapter.getView(position, null, dsListV);
            return v;
        }

        @Override
        public void onDestroyFloatView(View floatView) {
        }

    };

    // 判断是否只有一个允许显示
    private boolean isOnlyOne(List<Menu> menuList) {
        // Counts every selected item in the list. The result is true for zero or one selected and
        // false for two or more.
        boolean result = true;
        int selectCnt = 0;

        for (int i = menuList.size() - 1; i >= 0; i--) {
            Menu m = menuList.get(i);
            selectCnt += m.isAttend() ? 1 : 0;
        }

        if (selectCnt > 1) {
            result = false;
        }

        return result;
    }

    /**
     * Click on a row's name toggles its nested list and swaps the arrow image between down and up.
     */
    private class ItemOnclickList implements View.OnClickListener {

        private View             view;

        private CustomShowItemAdapter itemAdapter;

        private ImageView        iv_arrow;

        public ItemOnclickList(View view, CustomShowItemAdapter itemAdapter, ImageView iv_arrow) {
            this.view = view;
            this.itemAdapter = itemAdapter;
            this.iv_arrow = iv_arrow;
        }

        @Override
        public void onClick(View v) {
            // Only VISIBLE and GONE are handled; an INVISIBLE container is left as it is.
            switch (view.getVisibility()) {
                case View.VISIBLE:
                    view.setVisibility(View.GONE);
                    iv_arrow.setBackgroundResource(R.drawable.btn_arrow_down);
                    break;
                case View.GONE:
                    view.setVisibility(View.VISIBLE);
                    iv_arrow.setBackgroundResource(R.drawable.btn_arrow_up);

                    // Expanding one nested list collapses the one expanded before, so only one is
                    // open through this path.
                    if (showItemView != null && showItemView.getVisibility() == View.VISIBLE && showItemView != view) {

                        showItemView.setVisibility(View.GONE);
                        showArrow.setBackgroundResource(R.drawable.btn_arrow_down);
                    }

                    // This row becomes the one that a later click or a drag start collapses.
                    showItemView = view;
                    showArrow = iv_arrow;

                    // Refreshes the nested rows after the container becomes visible.
                    itemAdapter.notifyDataSetChanged();

                    break;

            }

        }

    }

    /**
     * Sets the list's height to the sum of all its rows' measured heights plus the dividers
     * between them.
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            // Two zero measure specs measure each row at its natural size, with no limit.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: 3 rows of 48 and divider 1 give 146.
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }
}
