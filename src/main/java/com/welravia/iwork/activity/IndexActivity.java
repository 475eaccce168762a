/*
 * Runs the start screen: it applies branding for the configured system, asks for remote
 * configuration, then routes the user. initActivity must assign the inherited handler before
 * initRemotelValue runs, because IndexCallback posts ON_AFTER_INIT to it on both success and
 * failure. That message brings the outcome back onto the handler's thread. onAfterInit then goes
 * to gesture or password login, or first shows an update dialog that offers only updating or
 * quitting.
 */
package com.welravia.iwork.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welravia.iwork.activity.common.AlertDialog;
import com.welravia.iwork.activity.common.ICallback;
import com.welravia.iwork.activity.services.VersionUpdateService;
import com.welravia.iwork.bean.common.CommonUtil;
import com.welravia.iwork.bean.common.ContextInfo;
import com.welravia.iwork.bean.common.ResourcesUtil;

public class IndexActivity extends BasicActivity {
	private TextView startCopyright;
	private RelativeLayout startRel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		initActivity();
		initComponent();
		super.initRemotelValue(new IndexCallback());
	}

	@Override
	protected void initActivity() {
		super.initLocalValue();
		handler = new WelcomeHander();
		startRel = (RelativeLayout) findViewById(R.id.startRel);
		startCopyright = (TextView) findViewById(R.id.startCopyright);
	}

	@Override
	protected void initComponent() {
		int resId = ResourcesUtil.getResIdBySysName(this, "@drawable/start_bg", ContextInfo.SYS_NAME);
		startRel.setBackgroundResource(resId);
		resId = ResourcesUtil.getResIdBySysName(this, "@string/copyright", ContextInfo.SYS_NAME);
		startCopyright.setText(resId);
	}
	
	private void gotoNextActivity() {
		// Uses gesture login when GesturePwdUtil reports it enabled, otherwise password login;
		// finish() keeps the start screen off the back stack.
		Class<?> c = gesturePwd.isGestureLogin() ? GestureLoginActivity.class : LoginActivity.class;
		Intent intent = new Intent(this, c);
		startActivity(intent);
		finish();
	}

	/**
	 * Created in onCreate with the no-argument constructor, so its messages are handled on the
	 * main thread's looper.
	 */
	private class WelcomeHander extends Handler {
		private static final int ON_AFTER_INIT = 1;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ON_AFTER_INIT:
				onAfterInit();
				break;
			}
		}
	}

	private void onAfterInit() {
		// A failed configuration fetch skips the version check and goes straight to login.
		if (ContextInfo.isSuccess()) { // 获取服务器配置成功
			checkApplication();
		} else {
			gotoNextActivity();
		}
	}

	/**
	 * 显示提示升级对话框
	 */
	public void showAppUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提示");
		builder.setMessage("您当前的客户端版本已无法使用正常使用，请立即更新客户端");
		builder.setLeftButton("更新", new DialogInterfaceOnClickListener(
				DialogInterfaceOnClickListener.BTN_SYS_DIALOG_YES));
		builder.setRightButton("退出", new DialogInterfaceOnClickListener(
				DialogInterfaceOnClickListener.BTN_SYS_DIALOG_NO));
		// Not cancelable, so the two buttons are the only way out.
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 提示对话框的确定按钮监听器
	 */
	private class DialogInterfaceOnClickListener implements
			DialogInterface.OnClickListener {
		private int buttonIndex;

		public static final int BTN_SYS_DIALOG_YES = 1;
		public static final int BTN_SYS_DIALOG_NO = 2;

		public DialogInterfaceOnClickListener(int buttonIndex) {
			this.buttonIndex = buttonIndex;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			try {
				switch (buttonIndex) {
				case BTN_SYS_DIALOG_YES:
					startAppUpdate();
					break;
				case BTN_SYS_DIALOG_NO:
					exitSystem();
					break;
				}
			} catch (Exception e) {
				// Whatever the button does or throws, finally still dismisses the dialog.
				e.printStackTrace();
			} finally {
				dialog.dismiss();
			}
		}
	}
	
	private class IndexCallback implements ICallback {

		@Override
		public void callback(int action) {
			
		}

		@Override
		public void onSuccess() {
			// Both outcomes post the same message; onAfterInit tells them apart through
			// ContextInfo.isSuccess(), not by which method ran.
			Message msg = handler.obtainMessage();
			msg.what = WelcomeHander.ON_AFTER_INIT;
			handler.sendMessage(msg);
		}

		@Override
		public void onFailure() {
			Message msg = handler.obtainMessage();
			msg.what = WelcomeHander.ON_AFTER_INIT;
			handler.sendMessage(msg);
		}
		
	}

	private void exitSystem() {
		CommonUtil.exitAppliaction(this);
	}

	private void startAppUpdate() {
		final Intent intent = new Intent();
		intent.setClass(this, VersionUpdateService.class);
		this.startService(intent);
		// The update runs in a service of this process: the screen closes, the process stays for the download.
		this.finish();
	}

	private void checkApplication() {
		// True leads to the forced update dialog; false goes on to login.
		if (CommonUtil.checkApplication(this)) {
			showAppUpdateDialog();
		} else {
			gotoNextActivity();
		}
	}
}
