/*
 * Stores gesture-password settings through a singleton on the user_preferences store: the
 * password, an error count, an on/off switch, a trace-display flag and a per-staff notice flag.
 * saveGesturePwd writes the password and count together and turns the switch on exactly when the
 * password is non-empty. isGestureLogin also requires a saved user name and password under the
 * ContextInfo keys.
 */
package com.welravia.iwork.bean.common;

import android.content.Context;

import com.welravia.iwork.bean.domain.StaffInfo;

/**
 * 手势密码工具类
 */
public class GesturePwdUtil {
	
	private static final String KEY_TRACE_STATE = "KEY_GESTURE_TRACE_STATE";
	
	private static final String KEY_SWITCH_STATE = "KEY_GESTURE_SWITCH_STATE";
	
	private static final String KEY_NOTICE_CREATE = "KEY_NOTICE_CREATE_";
	
	private static final String KEY_ERROR_COUNT = "KEY_GESTURE_ERROR_COUNT";

	private static final String KEY_PASSWORD = "KEY_GESTURE_PASSWORD";
	
	private static final int DEL_ERROR_COUNT = 5;

	private static GesturePwdUtil instance;

	private SharedPreUtil sharedPre;
	
	/** 构造函数 */
	private GesturePwdUtil(Context context) {
		sharedPre = new SharedPreUtil(context, ContextInfo.USER_PREFERENCES);
	}

	/** 类实例获取 */
	public static GesturePwdUtil getInstance(Context context) {
		// Created once from the first context passed; later calls ignore their context argument.
		if (instance == null) {
			instance = new GesturePwdUtil(context);
		}
		return instance;
	}

	/** 获取 错误次数 */
	public int getErrorCount() {
		return sharedPre.getIntValue(KEY_ERROR_COUNT, 0);
	}

	/** 保存 错误次数 */
	public void setErrorCount(int errorCnt) {
		sharedPre.putIntValue(KEY_ERROR_COUNT, errorCnt);
	}

	/** 重置错误次数 */
	public void setErrorCount() {
		// Stores DEL_ERROR_COUNT (5), the same count setGesturePwd saves.
		setErrorCount(DEL_ERROR_COUNT);
	}

	/** 获取手势密码 */
	public String getGesturePwd() {
		return sharedPre.getStringValue(KEY_PASSWORD, "");
	}
	
	/** 清除密码 */
	public void clearGesturePwd() {
		// Saving "" with count 0 also turns the switch off through saveGesturePwd.
		saveGesturePwd("", 0);
	}

	/** 保存手势密码 */
	public void saveGesturePwd(String gesturePwd,int errorCnt) {
		sharedPre.putStringValue(KEY_PASSWORD, gesturePwd);
		sharedPre.putIntValue(KEY_ERROR_COUNT, errorCnt);
		putSwitchState(!CommonUtil.isEmpty(gesturePwd));
	}

	/** 保存手势密码 */
	public void setGesturePwd(String gesturePwd) {
		saveGesturePwd(gesturePwd, DEL_ERROR_COUNT);
	}

	/** 当前用户是否设置了手势密码 */
	public boolean isGesture() {
		return !CommonUtil.isEmpty(getGesturePwd());
	}
	
	/** 获取通知状态 */
	public boolean isNoticeCreate() {
		long staffId = StaffInfo.getInstance().getStaffId();
		// The key carries the staff id, so staff 42 reads "KEY_NOTICE_CREATE_42" and each staff
		// member keeps a separate flag.
		boolean hasShow = sharedPre.getBooleanValue(KEY_NOTICE_CREATE + staffId, false);
		// True only when this staff member's notice has not been recorded and no password is
		// stored.
		return !(hasShow) && CommonUtil.isEmpty(getGesturePwd());
	}
	
	/** 保存通知状态 */
	public void putNoticeState() {
		long staffId = StaffInfo.getInstance().getStaffId();
		sharedPre.putBooleanValue(KEY_NOTICE_CREATE + staffId, true);
	}
	
	/** 获取密码切换状态 */
	public boolean getSwitchState() {
		boolean isCreate = !CommonUtil.isEmpty(getGesturePwd());
		// When no switch value has been saved, it defaults to whether a password exists.
		return sharedPre.getBooleanValue(KEY_SWITCH_STATE, isCreate);
	}
	
	/** 保存密码切换状态 */
	public void putSwitchState(boolean switchState) {
		sharedPre.putBooleanValue(KEY_SWITCH_STATE, switchState);
	}
	
	/** 获取轨迹显示状态 */
	public boolean getTraceState() {
		// Defaults to true until a value is saved.
		return sharedPre.getBooleanValue(KEY_TRACE_STATE, true);
	}
	
	/** 保存轨迹显示状态 */
	public void putTraceState(boolean traceState) {
		sharedPre.putBooleanValue(KEY_TRACE_STATE , traceState);
	}
	
	/** 手绘密码登陆 */
	public boolean isGestureLogin() {
		String userName = sharedPre.getStringValue(ContextInfo.USER_NAME);
		String userPass = sharedPre.getStringValue(ContextInfo.USER_PWD);
		return isGesture() && !CommonUtil.isEmpty(userName) && !CommonUtil.isEmpty(userPass);
	}

}
