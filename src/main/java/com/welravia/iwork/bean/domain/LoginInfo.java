/*
 * Carries the outcome of a login: a success flag, false until it is set, and a message to go with
 * it.
 */
package com.welravia.iwork.bean.domain;

/**
 * @Description:登录结果
 */
public class LoginInfo {
	private boolean isLogin;
	private String message;

	public boolean getIsLogin() {
		return isLogin;
	}
	public void setIsLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
}
