/*
 * Shows a single image whose path arrives as the KEY_IMAGE_PATH extra that ImageChooseActivity
 * sets. ImageLoader draws that image into the preview view, and the back button only finishes.
 */
package com.welravia.iwork.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welravia.iwork.bean.common.ImageLoader;

public class ImagePreviewActivity extends BasicActivity {
	private String imagePath;
	private ImageView previewImgV;
	private ImageLoader imageLoader;
	private TextView oTitleTxtV;
	private TextView goBackTxtV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_preview);
		initActivity();
		initComponent();
	}

	@Override
	protected void initActivity() {
		imageLoader = ImageLoader.getInstance(this);
		oTitleTxtV = (TextView) findViewById(R.id.title_txtv);
		// Read in initActivity, so it is set before initComponent passes it to loadImage; a
		// missing extra leaves it null.
		imagePath = getIntent().getStringExtra("KEY_IMAGE_PATH");
		goBackTxtV = (TextView) findViewById(R.id.left_btn_txtv);
		previewImgV = (ImageView) findViewById(R.id.image_preview_imgv);
	}

	@Override
	protected void initComponent() {
		goBackTxtV.setVisibility(View.VISIBLE);
		oTitleTxtV.setText(R.string.preview_photo);
		goBackTxtV.setOnClickListener(new ViewOnClickListener(ViewOnClickListener.GOBACK));
		imageLoader.loadImage(1, imagePath, previewImgV);
	}

	/**
	 * Dispatches on the code given at construction; only GOBACK is handled, and any other code
	 * does nothing.
	 */
	private class ViewOnClickListener implements View.OnClickListener {

		public static final int GOBACK = 1;
		private int onAction;
		
		public ViewOnClickListener(int onAction) {
			super();
			this.onAction = onAction;
		}

		@Override
		public void onClick(View v) {
			switch (onAction) {
			case GOBACK:
				gobackFunc();
				break;
			}
		}
		
	}
	
	private void gobackFunc() {
		finish();
	}
}
