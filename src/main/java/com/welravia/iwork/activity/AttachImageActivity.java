/*
 * Shows an image file named by the "filePath" extra: the file's name as the title and the whole
 * bitmap, decoded at full size, beneath it.
 */
package com.welravia.iwork.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

/**
 * 功能：图片附件查看
 */
public class AttachImageActivity extends BasicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attach_image);
		// The extra must be present, because new File(null) throws a NullPointerException.
		String filePath = getIntent().getStringExtra("filePath");
		((TextView) findViewById(R.id.tv_attach_title)).setText(new File(filePath).getName());
		initToolbar("附件");
		((ImageView) findViewById(R.id.iv_attach)).setImageBitmap(BitmapFactory.decodeFile(filePath));
	}
}
