/*
 * Shows the image list from ImageFetcher in a grid and commits selection changes only on confirm.
 * Each ImageItem keeps a committed flag (isSelected) and a working flag (primaryState).
 * renderGridView copies committed into working before the adapter shows the items. onClickConfirm
 * copies working back and returns result code 6, while going back finishes without copying.
 * Tapping a cell opens ImagePreviewActivity for that cell's path.
 */
package com.welravia.iwork.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.welravia.iwork.activity.adapter.ImageChooseAdapter;
import com.welravia.iwork.bean.common.ImageFetcher;
import com.welravia.iwork.bean.domain.ImageItem;

import java.util.List;

/**
 * 所有图片显示界面
 */
public class ImageChooseActivity extends BasicActivity {
	private TextView titleTxtV; // 标题控件
	private TextView rightTxtV;
	private TextView gobackTxtV;
	private GridView gridView; // 图片GridView
	private ImageFetcher imageFetcher; // 图片数据获取器
	private List<ImageItem> imageList;
	private ImageChooseAdapter adapter; // 图片选择适配器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_choose);
		initActivity();
		initComponent();
	}

	@Override
	protected void initActivity() {
		imageFetcher = ImageFetcher.getInstance(getApplicationContext());
		imageList = imageFetcher.getImageList();
		titleTxtV = (TextView) findViewById(R.id.title_txtv);
		rightTxtV = (TextView) findViewById(R.id.right_btn_txtv);
		gobackTxtV = (TextView) findViewById(R.id.left_btn_txtv);
		gridView = (GridView) findViewById(R.id.imageChooseGridV);
	}

	@Override
	protected void initComponent() {
		renderGridView();
		rightTxtV.setVisibility(View.VISIBLE);
		gobackTxtV.setVisibility(View.VISIBLE);
		rightTxtV.setText(R.string.photo_confirm);
		titleTxtV.setText(R.string.photo_album);
		gobackTxtV.setOnClickListener(new ViewOnClickListener(
				ViewOnClickListener.GOBACK));
		rightTxtV.setOnClickListener(new ViewOnClickListener(
				ViewOnClickListener.CONFIRM));
		gridView.setOnItemClickListener(new ViewItemClickListener(
                ViewItemClickListener.ON_GRID_ITEM));
	}

	/**
	 * One listener class serves both header buttons, told apart by the code given at construction;
	 * any other code does nothing.
	 */
	private class ViewOnClickListener implements View.OnClickListener {
		private static final int GOBACK = 1;
		private static final int CONFIRM = 2;
		private int onAction;

		public ViewOnClickListener(int onAction) {
			this.onAction = onAction;
		}

		@Override
		public void onClick(View v) {
			switch (onAction) {
			case GOBACK:
				gobackFunc();
				break;
			case CONFIRM:
				onClickConfirm();
				break;
			}
		}
	}
	
	private class ViewItemClickListener implements AdapterView.OnItemClickListener {

		public static final int ON_GRID_ITEM = 1;
		
		private int onAction;
		
		public ViewItemClickListener(int onAction) {
			super();
			this.onAction = onAction;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			switch (onAction) {
			case ON_GRID_ITEM:
				onGirdItemClick(view);
				break;
			}
		}

	}
	
	/**
	 * No result is set, so the caller gets the canceled result and every isSelected keeps its
	 * earlier value.
	 */
	private void gobackFunc() {
		finish();
	}

	/**
	 * 完成按钮的监听
	 */
	private void onClickConfirm() {
		for (ImageItem imageItem :imageList) {
			imageItem.setSelected(imageItem.getPrimaryState());
		}
		setResult(6);
		finish();
	}

	private void renderGridView() {
		// Resets each working flag to the committed one, so unconfirmed edits left on the items
		// are dropped.
		for (ImageItem imageItem : imageList) {
			imageItem.setPrimaryState(imageItem.isSelected());
		}
		// The first call creates and attaches the adapter; later calls reuse it and only refresh
		// its data.
		if (adapter == null) {
			adapter = new ImageChooseAdapter(this, imageList);
			gridView.setAdapter(adapter);
		} else {
			adapter.setDataList(imageList);
			adapter.notifyDataSetChanged();
		}
	}

	private void onGirdItemClick(View view) {
		final Intent intent = new Intent();
		// The path comes from a tag the adapter must set on each cell under tag_key_item_data;
		// without it the preview receives null.
		String sPath = (String) view.getTag(R.id.tag_key_item_data);
		intent.setClass(this, ImagePreviewActivity.class);
		intent.putExtra("KEY_IMAGE_PATH", sPath);
		startActivity(intent);
	}
}
