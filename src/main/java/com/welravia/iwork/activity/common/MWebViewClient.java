/*
 * Intercepts every navigation in a WebView and turns it into calls on a
 * WebViewActivity.WebViewCallback. URLs starting with json: carry a JSON command whose cmd value
 * selects an action id, with any extra value handed over first. Other URLs either request a new
 * web view or load in place. Page finish, load errors and SSL errors are reported as success or
 * failure.
 */
package com.welravia.iwork.activity.common;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welravia.iwork.activity.WebViewActivity;
import com.welravia.iwork.bean.common.CommonUtil;

public class MWebViewClient extends WebViewClient {
	
	private static final String START_WITH_JSON = "json:";
	
	private static final String JOSN_CMD_VAL_GOBACK = "goback";
	
	private static final String JOSN_CMD_VAL_JUMP_BACK = "jumpBack";
	
	private static final String JOSN_CMD_VAL_OPEN_NEW = "OpenNewWebView";
	
	private static final String JOSN_CMD_VAL_REMOVE_LOAD = "RemoveLoadView";
	
	private static final String JOSN_CMD_VAL_DOWNLOAD_ATTACH = "goDownloadAttach";
	
	private static final String JOSN_CMD_VAL_CALL_TEL = "callTel";
	
	private static final String JOSN_KEY_CMD = "cmd";
	
	private static final String JOSN_KEY_WEB_URL = "targetUrl";
	
	private static final String JOSN_KEY_DOWN_PATH = "downPath";
	
	/**
	 * Must be set before any page loads: every handler uses it without a null check, and only
	 * excuteUrlLoading catches the resulting exception.
	 */
	private WebViewActivity.WebViewCallback iCallback;
	
	/**
	 * -1 suppresses the success callback in onPageFinished; the no-argument constructor leaves it
	 * 0, which reports success.
	 */
	private int showTime;
	
	public void setCallback(WebViewActivity.WebViewCallback iCallback) {
		this.iCallback = iCallback;
	}
	
	public MWebViewClient(){
	}
	
	public MWebViewClient(int showTime){
		this.showTime = showTime;
	}
	
	public void setShowTime(int showTime) {
		this.showTime = showTime;
	}
	
	// action ids passed to the callback: 1 go back, 2 jump back, 3 remove load view,
	// 4 open new web view, 5 download attachment, 6 call telephone
	private void excuteUrlLoading(WebView view, String webUrl, boolean isLoading) {
		try{
			boolean isJsonUrl = webUrl.startsWith(START_WITH_JSON);
			if(isJsonUrl){	//调用json
				// The prefix is stripped and the remainder parsed as JSON; a cmd value not listed
				// below is ignored.
				String jsonStr = webUrl.replace(START_WITH_JSON, "");
				String jsonVal = CommonUtil.getJSONString(jsonStr, JOSN_KEY_CMD);
				if(JOSN_CMD_VAL_GOBACK.equals(jsonVal)){
					iCallback.callback(1);
				}else if(JOSN_CMD_VAL_JUMP_BACK.equals(jsonVal)){
					iCallback.callback(2);
				}else if(JOSN_CMD_VAL_OPEN_NEW.equals(jsonVal)){
					String jsonString = CommonUtil.getJSONString(jsonStr, JOSN_KEY_WEB_URL);
					// The target URL is stored on the callback before action 4 fires; the same
					// setter carries the download path for action 5.
					iCallback.setWebUrl(jsonString);
					iCallback.callback(4);
				}else if(JOSN_CMD_VAL_REMOVE_LOAD.equals(jsonVal)){
					iCallback.setJsonStr(jsonStr);
					iCallback.callback(3);
				}else if(JOSN_CMD_VAL_DOWNLOAD_ATTACH.equals(jsonVal)){
					String jsonString = CommonUtil.getJSONString(jsonStr, JOSN_KEY_DOWN_PATH);
					iCallback.setWebUrl(jsonString);
					iCallback.callback(5);
				}else if(JOSN_CMD_VAL_CALL_TEL.equals(jsonVal)){
					iCallback.setJsonStr(jsonStr);
					iCallback.callback(6);
				}
			}else{	//调用webview
				boolean isOpenNew = CommonUtil.isOpenNewWebView(webUrl);
				if(isOpenNew){	//判断是否openNewWebView
					iCallback.setWebUrl(webUrl);
					iCallback.callback(4);
				}else if(isLoading){
					view.loadUrl(webUrl);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		excuteUrlLoading(view, url, true);
		// Always returning true keeps the WebView from loading anything itself, so a page loads
		// only through view.loadUrl in excuteUrlLoading.
		return true;
	}
	
	@Override
    public void onLoadResource(WebView view, String url) {
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if(showTime != -1)
			iCallback.onSuccess();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		iCallback.onFailure();
	}
	
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// The load is cancelled on any certificate error rather than proceeding.
		handler.cancel();
		iCallback.onFailure();
	}
}
