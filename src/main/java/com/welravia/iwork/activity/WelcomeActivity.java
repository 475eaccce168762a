package com.welravia.iwork.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welravia.iwork.bean.common.ContextInfo;
import com.welravia.iwork.bean.common.ResourcesUtil;

public class WelcomeActivity extends BasicActivity {

	private RelativeLayout startRel;
	private TextView startCopyright;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_start);

		initActivity();

		initComponent();
	}

	@Override
	protected void initActivity() {
		startRel = (RelativeLayout) findViewById(R.id.startRel);
		startCopyright = (TextView) findViewById(R.id.startCopyright);
	}

	@Override
	protected void initComponent() {
		// The id is resolved at run time from a name and the system name, and the same variable
		// holds the drawable id and then the string id.
		int resId = ResourcesUtil.getResIdBySysName(this,
				"@drawable/start_bg", ContextInfo.SYS_NAME);

		startRel.setBackgroundResource(resId);

		resId = ResourcesUtil.getResIdBySysName(this, "@string/copyright",
				ContextInfo.SYS_NAME);

		startCopyright.setText(resId);

		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(WelcomeActivity.this, IndexActivity.class);
		startActivity(intent);
		finish();
	}

}
