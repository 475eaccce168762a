/*
 * Holds one JavaScript call and runs it once in a WebView by loading a javascript: URL, then
 * forgets it.
 */
package com.welravia.iwork.activity.common;

import android.webkit.WebView;

import com.welravia.iwork.bean.common.CommonUtil;

public class WebCSUtils {

	//js执行
	private String invokeJs;
	
	//需要执行web页面组件
	private WebView webView; 


	/**
	 * Non-empty text is trimmed and, if it does not end with ")", gets "()" appended: " refresh "
	 * becomes "refresh()". Empty input is stored unchanged.
	 */
	public void setInvokeJs(String callbackJs) {
		if(!CommonUtil.isEmpty(callbackJs)){
			callbackJs = callbackJs.trim();
			if(!callbackJs.endsWith(")")){
				callbackJs = callbackJs+"()";
			}
			this.invokeJs = callbackJs;
		}
		else{
			this.invokeJs = callbackJs;
		}
	}

	public void setWebView(WebView webView) {
		this.webView = webView;
	}
	
	public void excInvokJs() {
		// invokeJs is cleared even when webView is null, so a call made with no WebView is
		// dropped.
		if(!CommonUtil.isEmpty(this.invokeJs)){
			if(webView!=null) webView.loadUrl("javascript:"+this.invokeJs);
			//执行完之后   将invokeJs  置为null
			this.invokeJs=null;
		}
	}

	public void excInvokJs(String callbackJs) {
		setInvokeJs(callbackJs);
		excInvokJs();
	}
	
}
