/*
 * Shows a web page in a WebView under a toolbar whose title, back button and right button are set
 * by JSON that the page sends through a callback. Setup reads the URL and showTime from the
 * intent, attaches an MWebViewClient that carries a WebViewCallback, saves the session id as a
 * cookie and loads the page. The callback sends page requests to one of several actions: finishing
 * with a result code, opening a nested WebViewActivity, showing an attachment, opening the dialer,
 * or applying toolbar JSON. Each button press disables the button and runs its stored script.
 * After one second a handler message enables it again, unless the matching auto flag is "0BF".
 */
package com.welravia.iwork.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welravia.iwork.activity.common.AttachDetailUtil;
import com.welravia.iwork.activity.common.ICallback;
import com.welravia.iwork.activity.common.MWebViewClient;
import com.welravia.iwork.activity.common.WebCSUtils;
import com.welravia.iwork.bean.common.CommonUtil;
import com.welravia.iwork.bean.common.HttpClientUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WebViewActivity extends BasicActivity {
	/**
	 * JSON keys read by parseToolbarJson; each is optional, and only the keys present change the
	 * toolbar.
	 */
	private static final String JOSN_KEY_TOOLBAR_TITLE_LABEL = "title_label";
	private static final String JOSN_KEY_TOOLBAR_EXEC_LABEL = "exec_label";
	private static final String JOSN_KEY_TOOLBAR_EXEC_FUNC = "exec_func";
	private static final String JOSN_KEY_TOOLBAR_BACK_FUNC = "back_func";

	private static final String JOSN_KEY_TOOLBAR_EXEC_ENABLED = "exec_enabled";
	private static final String JOSN_KEY_TOOLBAR_BACK_ENABLED = "back_enabled";
	private static final String JOSN_KEY_TOOLBAR_EXEC_AUTO = "exec_auto";
	private static final String JOSN_KEY_TOOLBAR_BACK_AUTO = "back_auto";

	/**
	 * Key holding the number that callPhone opens in the dialer.
	 */
	private static final String JOSN_KEY_TELPHONE_NUM = "telPhone";

	private WebView webView;
	private Animation loadAnim;
	private String webUrl;
	/**
	 * A value of -2 shows no loading indicator, -1 hides it 1 ms after the page reports its
	 * result, and any other value is the delay in ms before hiding.
	 */
	private int showTime;
	private LinearLayout loadParentLl;
	private ImageView loadImgV;
	private TextView oTitleTxtV;
	private TextView oRightTxtV;
	private TextView goBackTxtV;

	/**
	 * Scripts run in the page by the back and right buttons; while gobackJs is empty, back
	 * finishes the activity with result 2.
	 */
	private String gobackJs = "";
	private String execCmdJs = "";
	/**
	 * "0BF" stops the one-second automatic re-enable of the matching button after a press; any
	 * other value, including this default, keeps it.
	 */
	private String execAuto = "0BT";
	private String backAuto = "0BT";

	private MWebViewClient webViewClient;

	private WebCSUtils webCSUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_webview);
			initActivity();
			initComponent();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void initActivity() {
		// Created here, before any click can post re-enable messages to it.
		handler = new WebViewHandler();

		webCSUtils = new WebCSUtils();

		webUrl = getIntent().getStringExtra("webUrl");
		
		// Defaults to -2, which means no loading indicator, when the caller gives no extra.
		showTime = getIntent().getIntExtra("showTime", -2);
		
		// build request param
		webUrl = CommonUtil.buildClientReqUrl(webUrl);

		webView = (WebView) findViewById(R.id.webview);
		loadAnim = AnimationUtils.loadAnimation(this, R.anim.loading_anim);

		goBackTxtV = (TextView) findViewById(R.id.left_btn_txtv);
		oTitleTxtV = (TextView) findViewById(R.id.title_txtv);
		oRightTxtV = (TextView) findViewById(R.id.right_btn_txtv);

		loadImgV = (ImageView) findViewById(R.id.load_imgv);
		loadParentLl = (LinearLayout) findViewById(R.id.load_parent_ll);

	}

	@Override
	protected void initComponent() {
		webCSUtils.setWebView(webView);

		loadAnim.setInterpolator(new LinearInterpolator());
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setJavaScriptEnabled(true);

		// The client gets showTime and reports the end of loading through onSuccess or onFailure,
		// which hide the loading indicator.
		webViewClient = new MWebViewClient(this.showTime);
		
		WebViewCallback webViewCallback = new WebViewCallback();
		webViewClient.setCallback(webViewCallback);
		webView.setWebViewClient(webViewClient);

		webView.requestFocus();
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebChromeClient(new WebChromeClient());

		// The right button stays hidden until toolbar JSON supplies a non-empty exec_label.
		oRightTxtV.setVisibility(View.GONE);
		goBackTxtV.setVisibility(View.VISIBLE);

		// set listener
		goBackTxtV.setOnClickListener(new ViewOnClickListener(1));
		oRightTxtV.setOnClickListener(new ViewOnClickListener(2));

		// save jsessionid as cookie
		String jsessionId = staffInfo.getjSessionId();
		String hostIp = CommonUtil.getHostIpValue();
		HttpClientUtil.saveCookie(this, jsessionId, hostIp);

		// load url
		loadUrl(webView, webUrl);
		
		// check start anim
		this.startAnimationRunn();
	}

	private void loadUrl(WebView obWebView, String obWebUrl) {
		obWebView.loadUrl(obWebUrl);
	}

	private void startAnimation() {
		loadImgV.startAnimation(loadAnim);
		oTitleTxtV.setVisibility(View.GONE);
		loadParentLl.setVisibility(View.VISIBLE);
	}

	private void clearAnimation(long timeOut) {
		handler.postDelayed(new Runnable() {
			public void run() {
				oTitleTxtV.setVisibility(View.VISIBLE);
				loadParentLl.setVisibility(View.GONE);
				loadImgV.clearAnimation();
			}
		}, timeOut);
	}
	
	/**
	 * The back key takes the same path as the toolbar back button and is always consumed, even
	 * while back is disabled and nothing happens.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyContinue = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBackFunc();
			isKeyContinue = true;
		} else
			isKeyContinue = super.onKeyDown(keyCode, event);

		return isKeyContinue;
	}

	/**
	 * Shows the indicator and hides the title unless showTime is -2.
	 */
	private void startAnimationRunn() {
		if (showTime == -2) {
			return;
		} else {
			startAnimation();
		}
	}
	
	/**
	 * Example: showTime 1500 hides the indicator 1.5 s after the call, and -1 hides it after 1 ms.
	 */
	private void clearAnimationRunn() {
		if (showTime == -2) {
			return;
		}
		else if (showTime == -1) {
			clearAnimation(1);
		} else {
			clearAnimation(showTime);
		}
	}
	
	/**
	 * Result codes are 2 for back or GO_BACK and 3 for JUMP_BACK.
	 */
	private void onFinishActivity(int resultType) {
		setResult(resultType);
		finish();
	}

	/**
	 * The enabled check is repeated inside a lock on the button, so each press is handled once
	 * until the button is enabled again; the button is disabled before the script runs.
	 */
	private void goBackFunc() {
		if (goBackTxtV.isEnabled()) {
			synchronized (this.goBackTxtV) {
				if (goBackTxtV.isEnabled()) {
					setViewClickable(goBackTxtV, false);

					boolean isNullGobackCmdJs = CommonUtil
							.isEmpty(gobackJs);
					if (!isNullGobackCmdJs)
						webCSUtils.excInvokJs(gobackJs);
					else
						onFinishActivity(2);

					// Posts message 4 (GOBACK_CLICKABLE) after 1000 ms; with backAuto "0BF" the
					// button stays disabled until toolbar JSON sends back_enabled.
					if (!"0BF".equals(backAuto)) {
						handler.postDelayed(new Runnable() {
							public void run() {
								// Looper.prepare runs only if the thread running this runnable has
								// no looper.
								if (Looper.myLooper() == null) {
									Looper.prepare();
								}
								try {
									sendHandlerMessage(4);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						}, 1000);
					}
				}
			}
		}
	}

	/**
	 * Sets both flags; the enabled flag is the one that goBackFunc and onClickRight test.
	 */
	private void setViewClickable(View obView, boolean isClickable) {
		obView.setClickable(isClickable);
		obView.setEnabled(isClickable);
	}

	/**
	 * Works like goBackFunc, but an empty execCmdJs runs nothing: the button is still disabled and
	 * waits for the re-enable.
	 */
	private synchronized void onClickRight() {
		if (oRightTxtV.isEnabled()) {
			synchronized (this.oRightTxtV) {
				if (oRightTxtV.isEnabled()) {
					setViewClickable(oRightTxtV, false);

					boolean isNullCommandExeCmdJs = CommonUtil
							.isEmpty(execCmdJs);
					if (!isNullCommandExeCmdJs)
						webCSUtils.excInvokJs(execCmdJs);

					if (!"0BF".equals(execAuto)) {
						handler.postDelayed(new Runnable() {
							public void run() {
								if (Looper.myLooper() == null) {
									Looper.prepare();
								}
								try {
									sendHandlerMessage(3);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						}, 1000);
					}
				}
			}
		}
	}

	/**
	 * The what codes must match WebViewHandler: 3 enables the right button, 4 enables back.
	 */
	private void sendHandlerMessage(int handlerWhat) {
		android.os.Message msg = handler.obtainMessage();
		msg.what = handlerWhat;
		handler.sendMessage(msg);
	}

	/**
	 * Action 1 means back and 2 means right, matching the values passed in initComponent.
	 */
	private class ViewOnClickListener implements View.OnClickListener {
		private static final int ON_CLICK_RIGHT = 2;
		private static final int ON_CLICK_BACK = 1;
		private int onAction;

		public ViewOnClickListener(int onAction) {
			this.onAction = onAction;
		}

		@Override
		public void onClick(View v) {
			switch (onAction) {
			case ON_CLICK_BACK:
				goBackFunc();
				break;
			case ON_CLICK_RIGHT:
				onClickRight();
				break;
			}
		}

	}

	/**
	 * Enables the button named by the message; any other what value is ignored.
	 */
	private class WebViewHandler extends Handler {
		private static final int RIGHT_CLICKABLE = 3;
		private static final int GOBACK_CLICKABLE = 4;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GOBACK_CLICKABLE:
				setViewClickable(goBackTxtV, true);
				break;
			case RIGHT_CLICKABLE:
				setViewClickable(oRightTxtV, true);
				break;
			}
		}
	}

	// ------------
	// set callback
	public class WebViewCallback implements ICallback {
		/**
		 * Invoke types given to callback; the caller must set webUrl or jsonStr first for the
		 * types that read them.
		 */
		public static final int GO_BACK = 1;
		public static final int JUMP_BACK = 2;
		public static final int TOOLBAR_CMD = 3;
		public static final int NEW_WEBVIEW = 4;
		public static final int ATTACH_VIEW = 5;
		public static final int CALL_PHONE = 6;
		
		/**
		 * TOOLBAR_CMD and CALL_PHONE read jsonStr; NEW_WEBVIEW and ATTACH_VIEW read this webUrl,
		 * which hides the activity's own webUrl field.
		 */
		private String jsonStr;
		private String webUrl;
		
		public void setJsonStr(String jsonStr) {
			this.jsonStr = jsonStr;
		}
		
		public void setWebUrl(String webUrl) {
			this.webUrl = webUrl;
		}

		@Override
		public void callback(int obInvokType) {
			switch (obInvokType) {
			case JUMP_BACK:
				onFinishActivity(3);
				break;
			case GO_BACK:
				onFinishActivity(2);
				break;
			case NEW_WEBVIEW:
				jumpToNewWebView(webUrl);
				break;
			case ATTACH_VIEW:
				jumpToAttachDetail(webUrl);
				break;
			case TOOLBAR_CMD:
				parseToolbarJson(jsonStr);
				break;
			case CALL_PHONE:
				callPhone(jsonStr);
				break;
			}
		}

		/**
		 * Success and failure both hide the loading indicator as set by showTime.
		 */
		@Override
		public void onSuccess() {
			WebViewActivity.this.clearAnimationRunn();
		}

		@Override
		public void onFailure() {
			WebViewActivity.this.clearAnimationRunn();
		}
		
	}

	/**
	 * Null or empty JSON does nothing. Otherwise each key is applied only if present, so JSON
	 * holding only exec_enabled leaves the labels and scripts as they were.
	 */
	private void parseToolbarJson(String jsonStr) {
		if (!CommonUtil.isEmpty(jsonStr)) {
			clearAnimationRunn();
			if (CommonUtil.isKey(jsonStr,
					JOSN_KEY_TOOLBAR_TITLE_LABEL)) {
				String title_label = CommonUtil.getJSONString(jsonStr,
						JOSN_KEY_TOOLBAR_TITLE_LABEL);
				// An empty title clears the text; otherwise the value is URL-decoded, e.g.
				// "My%20Tasks" becomes "My Tasks".
				title_label = CommonUtil.isEmpty(title_label) ? ""
						: decodeUrlVal(title_label);
				oTitleTxtV.setText(title_label);
			}
			if (CommonUtil.isKey(jsonStr,
					JOSN_KEY_TOOLBAR_EXEC_LABEL)) {
				String exec_label = CommonUtil.getJSONString(jsonStr,
						JOSN_KEY_TOOLBAR_EXEC_LABEL);
				// An empty exec_label hides the right button; a non-empty one is decoded and shows
				// it.
				if (CommonUtil.isEmpty(exec_label))
					oRightTxtV.setVisibility(View.GONE);
				else {
					exec_label = decodeUrlVal(exec_label);
					oRightTxtV.setText(exec_label);
					oRightTxtV.setVisibility(View.VISIBLE);
				}
			}
			if (CommonUtil.isKey(jsonStr,
					JOSN_KEY_TOOLBAR_EXEC_FUNC))
				execCmdJs = CommonUtil.getJSONString(jsonStr,
						JOSN_KEY_TOOLBAR_EXEC_FUNC);
			if (CommonUtil.isKey(jsonStr,
					JOSN_KEY_TOOLBAR_BACK_FUNC))
				gobackJs = CommonUtil.getJSONString(jsonStr,
						JOSN_KEY_TOOLBAR_BACK_FUNC);
			if (CommonUtil.isKey(jsonStr,
					JOSN_KEY_TOOLBAR_EXEC_ENABLED)) {
				String exec_enabled = CommonUtil.getJSONString(jsonStr,
						JOSN_KEY_TOOLBAR_EXEC_ENABLED);
				// Any value other than "0BF", including an empty one, enables the button.
				setViewClickable(oRightTxtV, !"0BF".equals(exec_enabled));
			}
			if (CommonUtil.isKey(jsonStr,
					JOSN_KEY_TOOLBAR_BACK_ENABLED)) {
				String back_enabled = CommonUtil.getJSONString(jsonStr,
						JOSN_KEY_TOOLBAR_BACK_ENABLED);
				setViewClickable(goBackTxtV, !"0BF".equals(back_enabled));
			}
			if (CommonUtil.isKey(jsonStr,
					JOSN_KEY_TOOLBAR_EXEC_AUTO))
				execAuto = CommonUtil.getJSONString(jsonStr,
						JOSN_KEY_TOOLBAR_EXEC_AUTO);
			if (CommonUtil.isKey(jsonStr,
					JOSN_KEY_TOOLBAR_BACK_AUTO))
				backAuto = CommonUtil.getJSONString(jsonStr,
						JOSN_KEY_TOOLBAR_BACK_AUTO);
		}
	}

	/**
	 * Returns the input unchanged if it is empty or decoding throws; a '+' decodes to a space.
	 */
	private String decodeUrlVal(String titleUrl) {
		String titleVal = titleUrl;
		if (!CommonUtil.isEmpty(titleUrl)) {
			try {
				titleVal = URLDecoder.decode(titleUrl, "UTF-8");
			} catch (UnsupportedEncodingException ex) {
				ex.printStackTrace();
			}
		}
		return titleVal;
	}

	/**
	 * An empty URL is ignored. The child gets no showTime extra, so it defaults to -2 and shows no
	 * loading indicator.
	 */
	private void jumpToNewWebView(String obWebUrl) {
		if (!CommonUtil.isEmpty(obWebUrl)) {
			obWebUrl = CommonUtil.buildClientReqUrl(obWebUrl);
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("webUrl", obWebUrl);
			startActivity(intent);
		}
	}

	private void jumpToAttachDetail(String fileUrl) {
		if (!CommonUtil.isEmpty(fileUrl)) {
			AttachDetailUtil attachDetailUtil = new AttachDetailUtil(this,
					fileUrl);
			attachDetailUtil.showAttachDetail();
		}
	}
	
	public void callPhone(String jsonStr) {
		if (!CommonUtil.isEmpty(jsonStr)) {
			String telPhone = CommonUtil.getJSONString(jsonStr, JOSN_KEY_TELPHONE_NUM);
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://" + telPhone));
			startActivity(intent);
		}
	}
}
