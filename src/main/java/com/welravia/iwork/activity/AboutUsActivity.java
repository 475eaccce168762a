package com.welravia.iwork.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.welravia.iwork.activity.R;
import com.welravia.iwork.bean.common.CommonUtil;
import com.welravia.iwork.bean.common.ContextInfo;
import com.welravia.iwork.bean.common.ResourcesUtil;

/**
 * about us activity
 */
public class AboutUsActivity extends BasicActivity {
	private TextView aboutUsAppNameEn;
	private TextView aboutUsCopyright;
	private ImageView aboutUsLogoImgV;
	private TextView aboutUsVersionCode;

	private TextView goBackTxtV;

	private TextView titleTxtV;
	private Animation loadAnim;

	@Override
	protected void onCreate(Bundle savedInstanceStateBundle) {
		super.onCreate(savedInstanceStateBundle);
		setContentView(R.layout.activity_about_us);
		initActivity();
		initComponent();
	}

	@Override
	protected void initComponent() {
		this.titleTxtV.setVisibility(View.VISIBLE);
		this.titleTxtV.setText(R.string.about_us);

		// The about_us_version string is a format pattern; getAppVerCode's result fills its
		// placeholder.
		String verCode = getResources().getString(R.string.about_us_version);
		verCode = String.format(verCode, CommonUtil.getAppVerCode(this));
		// version number
		this.aboutUsVersionCode.setText(verCode);

		// back button
		this.goBackTxtV.setVisibility(View.VISIBLE);
		this.goBackTxtV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Closes this screen, so the back stack returns to the previous activity.
				AboutUsActivity.this.finish();
			}
		});

		// The looked-up id is passed straight to setImageResource and setText below, so each name
		// must resolve to an existing resource of the matching type.
		int resId = ResourcesUtil.getResIdBySysName(this, "@drawable/app_icon",
				ContextInfo.SYS_NAME);
		this.aboutUsLogoImgV.setImageResource(resId);
		resId = ResourcesUtil.getResIdBySysName(this, "@string/app_name_en",
				ContextInfo.SYS_NAME);
		this.aboutUsAppNameEn.setText(resId);
		resId = ResourcesUtil.getResIdBySysName(this, "@string/copyright",
				ContextInfo.SYS_NAME);
		this.aboutUsCopyright.setText(resId);
	}


	@Override
	protected void initActivity() {
		this.titleTxtV = (TextView) findViewById(R.id.title_txtv);
		// The linear interpolator makes the loading animation run at a constant rate.
		this.loadAnim = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
		this.loadAnim.setInterpolator(new LinearInterpolator());

		this.goBackTxtV = (TextView) findViewById(R.id.left_btn_txtv);

		this.aboutUsAppNameEn = (TextView) findViewById(R.id.aboutUsappNameEn);
		this.aboutUsLogoImgV = (ImageView) findViewById(R.id.aboutUsLogoImgV);
		this.aboutUsCopyright = (TextView) findViewById(R.id.aboutUscopyright);
		this.aboutUsVersionCode = (TextView) findViewById(R.id.aboutUsVersionCode);

	}

	

}
