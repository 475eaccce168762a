/*
 * Lets the user check, set or remove a gesture password drawn on a grid. The stored password and
 * the remaining attempts live in GesturePwdUtil. onCreate reads that state once, then builds the
 * grid with a callback that drives the flow. onGestureCodeInput takes a first drawing and saves a
 * second one only if it matches. checkedSuccess clears the password, returns, or turns the same
 * view into setup mode, and checkedFail spends an attempt. The intent action decides where the
 * screen goes on success, on back, or when the attempts run out.
 */
package com.welravia.iwork.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welravia.iwork.activity.common.GestureContentView;
import com.welravia.iwork.activity.common.GestureDrawline;
import com.welravia.iwork.activity.common.LockIndicator;
import com.welravia.iwork.bean.common.CommonUtil;
import com.welravia.iwork.bean.common.GesturePwdUtil;

public class GesturePwdActivity extends BasicActivity {
	/**
	 * 手势TextView
	 */
	private TextView mTextTip;

	/**
	 * 手势FrameLayout
	 */
	private FrameLayout mGestureContainer;

	/**
	 * 手势View
	 */
	private GestureContentView mGestureContentView;

	/**
	 * 指示器
	 */
	private LockIndicator mLockIndicator;
	/**
	 * 第一次输入手势密码
	 */
	private String firstPassword = null;
	private String gPassword = null; // 本机密码
	private boolean isVerify; // 是否校验密码
	/**
	 * Working copy of the remaining attempts; checkedFail decrements it and writes it back at
	 * once, so the stored count stays current even if the screen closes.
	 */
	private int errorCount; // 错误次数
	private GesturePwdUtil gesturePwd;
	/**
	 * Action set by the caller. "login" and "bingPhone" route onward to other screens, and
	 * "CLOSE_GESTURE" and "OPEN_GESTURE" change what checkedSuccess does. Any other value,
	 * including null, makes success just finish.
	 */
	private String action; // 用户行为
	private TextView titleTxtV;
	private TextView goBackTxtV;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_edit);
		initActivity();
		initComponent();
	}

	@Override
	protected void initActivity() {
		action = getIntent().getAction();
		gesturePwd = GesturePwdUtil.getInstance(this);
		gPassword = gesturePwd.getGesturePwd();
		isVerify = gesturePwd.isGesture();
		errorCount = gesturePwd.getErrorCount();
		titleTxtV = (TextView) findViewById(R.id.title_txtv);
		goBackTxtV = (TextView) findViewById(R.id.left_btn_txtv);
		mLockIndicator = (LockIndicator) findViewById(R.id.lock_indicator);
		mTextTip = (TextView) findViewById(R.id.text_tip);
		mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
	}

	protected void onSuccess() {
		// The login flows continue to the main screen; in every other flow the screen simply
		// closes and the caller reappears.
		if ("login".equals(action) || "bingPhone".equals(action)) {
			gotoActivity(SysFragmentActivity.class);
		} else {
			finish();
		}
	}

	/**
	 * 切换到指定Activity
	 */
	private void gotoActivity(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		// CLEAR_TOP removes the activities above an existing instance of the target, and finish()
		// keeps this screen off the back stack.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	private void gobackFunc() {
		if ("login".equals(action) || "bingPhone".equals(action)) {
			gotoActivity(LoginActivity.class);
		} else {
			finish();
		}
	}

	@Override
	protected void initComponent() {
		titleTxtV.setVisibility(View.VISIBLE);
		goBackTxtV.setVisibility(View.VISIBLE);
		goBackTxtV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gobackFunc();
			}
		});
		if (isVerify) // 验证
		{
			mLockIndicator.setVisibility(View.INVISIBLE);
			titleTxtV.setText(R.string.verify_gesture);
			mTextTip.setText(R.string.input_old_gesture);
		} else {
			titleTxtV.setText(R.string.set_gesture);
			mTextTip.setText(R.string.draw_gesture);
		}

		initGestureView();
	}

	/**
	 * 初始化九宫格
	 */
	private void initGestureView() {
		mGestureContentView = new GestureContentView(this, isVerify, gPassword,
				new GestureDrawline.GestureCallBack() {

					@Override
					public void onGestureCodeInput(String inputCode) {

						// firstPassword stays empty until a valid first drawing, so a too-short
						// attempt just repeats this branch.
						if (CommonUtil.isEmpty(firstPassword)) {// 第一次输入密码
							if (!isInputPassValidate(inputCode)) {
								mTextTip.setText(Html
										.fromHtml("<font color='#c70c1e'>最少链接4个点, 请重新输入</font>"));
								mGestureContentView.clearDrawlineState(0L);
							} else {
								// Becomes the value the confirmation must equal; a mismatch below
								// leaves it in place, so only the confirmation is redrawn.
								firstPassword = inputCode;
								mLockIndicator.setPath(inputCode);
								mGestureContentView.clearDrawlineState(0L);
								mTextTip.setText(R.string.draw_gesture_again);
							}
						} else {// 确认密码
							if (inputCode.equals(firstPassword)) {
								CommonUtil.displayToast(GesturePwdActivity.this,
										"手势密码设置成功");
								mGestureContentView.clearDrawlineState(0L);
								gesturePwd.setGesturePwd(inputCode);
								onSuccess();
							} else {
								mTextTip.setText(Html
										.fromHtml("<font color='#FC5151'>与上一次绘制不一致，请重新绘制</font>"));
								// 左右移动动画
								Animation shakeAnimation = AnimationUtils
										.loadAnimation(GesturePwdActivity.this,
												R.anim.shake_anim);
								mTextTip.startAnimation(shakeAnimation);
								// 保持绘制的线，1.3秒后清除
								mGestureContentView.clearDrawlineState(1300L);
							}
						}
					}

					@Override
					public void checkedSuccess() {
						if ("CLOSE_GESTURE".equals(action)) {
							gesturePwd.clearGesturePwd();
							gobackFunc();
						} else if ("OPEN_GESTURE".equals(action)) {
							gobackFunc();
						} else {
							// Any other action means changing the password: the view drops
							// verification and its reference password and shows the indicator, so
							// later drawings are handled as a new password.
							mGestureContentView.clearDrawlineState(0L);
							mGestureContentView.setVerify(false);
							mGestureContentView.setPassword("");
							mLockIndicator.setVisibility(View.VISIBLE);
							titleTxtV.setText(R.string.set_gesture);
							mTextTip.setText(R.string.draw_gesture);
						}
					}

					@Override
					public void checkedFail() {
						// The count is decremented and stored before the test. With 3 left, a
						// failure stores 2 and shows two chances; with 1 left, it stores 0 and
						// takes the else branch.
						gesturePwd.setErrorCount(--errorCount);
						if (errorCount > 0) {
							mTextTip.setText(Html
									.fromHtml("<font color='#FC5151'>原手势密码错误,还有"
											+ errorCount + "次机会</font>"));
							// 左右移动动画
							Animation shakeAnimation = AnimationUtils
									.loadAnimation(GesturePwdActivity.this,
											R.anim.shake_anim);
							mTextTip.startAnimation(shakeAnimation);
							// 保持绘制的线，1.5秒后清除
							mGestureContentView.clearDrawlineState(1500L);
						} else {
							CommonUtil.displayToast(GesturePwdActivity.this,
									"超过错误次数,即将退回登陆页");
							// Signs the user out and clears the gesture before going to
							// LoginActivity, whichever action opened this screen.
							CommonUtil.exitAccount(GesturePwdActivity.this);
							gesturePwd.clearGesturePwd();
							gotoActivity(LoginActivity.class);
						}

					}
				});
		mGestureContentView.setParentView(mGestureContainer);
		mLockIndicator.setPath("");
	}

	/**
	 * 第一次输入密码是否符合要求
	 */
	private boolean isInputPassValidate(String password) {
		// Length is the only rule: a 3-character code fails and a 4-character one passes; null or
		// empty fails before the length is read.
		if (CommonUtil.isEmpty(password) || password.length() < 4)
			return false;

		return true;
	}
}
