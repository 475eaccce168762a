/*
 * Shows a text file named by the "filePath" extra: its name as the title and its whole contents,
 * decoded as UTF-8, as the body.
 */
package com.welravia.iwork.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.welravia.iwork.bean.common.CommonUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 功能：文本附件查看
 */
public class AttachTextActivity extends BasicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attach_text);
		File file = new File(getIntent().getStringExtra("filePath"));
		((TextView) findViewById(R.id.tv_attach_title)).setText(file.getName());
		initToolbar("附件");
		// The whole file is read into memory at once. On an IOException the title is already set,
		// so only the body stays empty and a toast reports the failure.
		try {
			((TextView) findViewById(R.id.tv_attach_content))
					.setText(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		} catch (IOException e) {
			CommonUtil.displayToast(this, "附件读取失败");
		}
	}
}
