/*
 * Holds app-wide constants and static settings, and keeps a list of open activities.
 * initLocalGobalVal and initRemoteGobalVal copy values out of GlobalValue's preference store into
 * the static fields. GlobalValue has to be filled first: any key it has not stored reads back as
 * "" or as the passed default. The remote copy runs only when GlobalValue reports a successful
 * remote load, and its outcome is recorded in isSuccess for later checks.
 */
package com.welravia.iwork.bean.common;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ContextInfo {
	
	/**
	 * Starts at 1 and is overwritten in initLocalGobalVal only when a stored value exists, because
	 * the current value is passed as the default.
	 */
	public static int CLIENT_SYS = 1;
	
	/**
	 * Has no fallback in initLocalGobalVal, so after that call it holds whatever string is stored,
	 * which may be "" instead of "release".
	 */
	public static String COMPILE_MODEL = "release";
	
	/** 默认应用名称 */
	public static String SYS_NAME;
	
	/** 默认应用名称 */
	public static final String SYS_NAME_IWORK = "iWork";
	
	/** 登录方式 */
	public static int LOGIN_BY_USER = 2;
	
	/** 网络超时时长(15s) */
	public static int HTTP_TIME_OUT = 15 * 1000;

	/** xml 头部 UTF-8 */
	public static final String XML_HEAD_UTF_8 = "<?xml version='1.0' encoding='UTF-8'?>";
	
	/** 普通结果码 */
	public static final int RESP_HTML = 0;

	/** 普通操作 结果码1 */
	public static final int DEFAULT_RESULT_CODE = 1;
	
	/** 普通操作 结果码2 */
	public static final int RESULT_CODE_GOBACK = 2;
	
	/** 回退窗口 结果码3 */
	public static final int RESULT_CODE_JUMP_BACK = 3;

	/** 普通操作 请求码2 */
	public static final int REQUEST_CODE_HOME = 2;

	/** 保存提交结果码5 */
	public static final int RESULT_CODE_SAVE = 5;

	/** 调拨单上传图片 结果码 */
	public static final int RESULT_CODE_SAVE_PHOTO = 6;

	/** 事件结果码7 */
	public static final int RESULT_CODE_EVENT = 7;

	/** 默认请求码1 */
	public static final int DEF_REQUEST_CODE = 1;

	/** 拍照 请求码3 */
	public static final int REQUEST_CODE_TAKE_PHOTO = 3;
	
	/** 默认路径 */
	public static String FILE_PATH;
	
	/** 下载路径 */
	public static String DOWNLOAD_FILE_PATH;

	/** 访问相关后台的 主机代码 */
	public static String HOST_ID;

	/** 访问相关后台的 主机IP */
	public static String HOST_IP;
	
	/**
	 * Filled from GlobalValue, which builds it as HOST_IP plus "/services/"; for example, host "x"
	 * gives "x/services/".
	 */
	public static String SERVICES_URL;

	/** 登录连接 */
	public static String LOGIN_URL;
	
	/** 用户密码 */
	public static String USER_EASY_PASSWORD;
	
	/** 广播名 */
	public static final String BROADCAST_NAME = "com.welravia.iwork";
	
	/** 关闭手势密码 */
	public static final String INTENT_ACTION_CLOSE_GESTURE  = "CLOSE_GESTURE";
	
	/** 开启手势密码 */
	public static final String INTENT_ACTION_OPEN_GESTURE  = "OPEN_GESTURE";
	
	/** 手势密码登陆 */
	public static final String INTENT_ACTION_GESTURE_LOGIN  = "gestureLogin";
	
	/** 登陆 */
	public static final String INTENT_ACTION_LOGIN  = "login";
	
	/** 活动激活  */
	public static final String INTENT_ACTION_ON_RESUME  = "onResume";
	
	/** 绑定手机 */
	public static final String INTENT_ACTION_BING_PHONE  = "bingPhone";
	
	/** 工作流索引界面路径 */
	public static String FLOW_INDEX_URL ;
	
	/** app应用客户端版本 **/
	public static String CLIENT_APPLIDATION_VERSION;
	
	/** app应用名称 **/
	public static String APP_NAME;
	
	/** app应用分享地址 **/
	public static String APP_SHARE_URL;
	
	/** 系统公告详情地址 **/
	public static String SYS_NOTICE_DETAIL_URL;
	
	/** 是否绑定手机 */
	public static boolean IS_BIND_PHONE;
	
	/** 应用分享 地址  */
	public static String APP_SHARE_DOWN_URL;
	
	/** 公共服务类名 **/
	public static final String WS_CLS = "CommonWs";
	
	/** 请求本地的系统配置信息 */
	public static final String WS_GET_LOCAL_SYS_CONFIG_BY_SYS_VAR_METHOD = "getLocalSysConfig"; 
	
	/** 请求本地的系统配置信息 */
	public static final String WS_GET_LOCAL_SYS_CONFIG_BY_SYS_TYPE_METHOD = "getLocalSysConfigByType"; 
	
	/** 页面间传递常量    KEY_WEB_URL*/
	public static final String KEY_WEB_URL = "webUrl"; 
	
	/** 网络连接  异常提示 */
	public static final String NETWORK_ANOMALY_TIPS = "网络连接失败，请检查网络";

	/** 共享参数  USER_NAME */
	public static final String USER_NAME = "USER_NAME";
	
	/** 共享参数  USER_PREFERENCES */
	public static final String USER_PREFERENCES = "user_preferences";
	
	/** 共享参数  USER_PWD */
	public static final String USER_PWD = "USER_PWD";
	
	/** 最大图片数量 */
	public static final int MAX_PHOTO_SIZE = 9; 
	
	/** 远程配置是否加载成功 */
	private static boolean isSuccess = false;
	
	/*程序后台超时时间为30S*/
	public static double BACKGROUND_TIMEOUT = 1000*30;
	
	/* 后台启动时进入当前Activity到点击应用图标的阀值 */
	public static long onStopTime = 0l;

	/** 读取本地系统配置 */
	public static void initLocalGobalVal(Context context) {
		// All assignments share one try, so a failure part-way stops every later field from being
		// assigned. For example, a non-numeric CLIENT_SYS value makes Integer.parseInt throw, and
		// COMPILE_MODEL, HOST_IP and SERVICES_URL then keep their earlier values.
		try {
			GlobalValue gv = GlobalValue.getInstance(context);
			FILE_PATH = gv.getStringValue(GlobalValue.FILE_PATH);
			DOWNLOAD_FILE_PATH = gv.getStringValue(GlobalValue.DOWNLOAD_FILE_PATH);
			HOST_ID = gv.getStringValue(GlobalValue.HOST_ID);
			SYS_NAME = gv.getStringValue(GlobalValue.SYS_NAME);
			// The current value is the default, so a missing key leaves CLIENT_SYS at 1.
			CLIENT_SYS = gv.getIntValue(GlobalValue.CLIENT_SYS, CLIENT_SYS);
			COMPILE_MODEL = gv.getStringValue(GlobalValue.COMPILE_MODEL);
			HOST_IP = gv.getStringValue(GlobalValue.HOST_IP);
			SERVICES_URL = gv.getStringValue(GlobalValue.SERVICES_URL);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 读取远程系统配置 */
	public static void initRemoteGobalVal(Context context) {
		try {
			GlobalValue gv = GlobalValue.getInstance(context);
			// Copies nothing unless GlobalValue has parsed remote data. Otherwise every remote
			// field keeps its previous value and only the flag is cleared.
			if (gv.isSuccess()) {
				APP_NAME = gv.getStringValue(GlobalValue.APP_NAME);
				LOGIN_URL = gv.getStringValue(GlobalValue.LOGIN_URL);
				// An empty stored value keeps 2.
				LOGIN_BY_USER = gv.getIntValue(GlobalValue.LOGIN_BY_USER, LOGIN_BY_USER);
				CLIENT_APPLIDATION_VERSION = gv.getStringValue(GlobalValue.CLIENT_APPLIDATION_VERSION);
				// An empty stored value keeps 15 * 1000 = 15000 ms.
				HTTP_TIME_OUT = gv.getIntValue(GlobalValue.HTTP_TIME_OUT, HTTP_TIME_OUT);
				USER_EASY_PASSWORD = gv.getStringValue(GlobalValue.USER_EASY_PASSWORD);
				FLOW_INDEX_URL = gv.getStringValue(GlobalValue.FLOW_INDEX_URL);
				APP_SHARE_URL = gv.getStringValue(GlobalValue.APP_SHARE_URL);
				SYS_NOTICE_DETAIL_URL = gv.getStringValue(GlobalValue.SYS_NOTICE_DETAIL_URL);
				// Defaults to true when nothing is stored. Otherwise Boolean.parseBoolean gives
				// true only for "true" in any letter case, so "1" or "yes" give false.
				IS_BIND_PHONE = gv.getBooleanValue(GlobalValue.IS_BIND_PHONE, true);
				APP_SHARE_DOWN_URL = gv.getStringValue(GlobalValue.APP_SHARE_DOWN_URL);
				// Set only after every field above is assigned. An exception part-way clears it in
				// the catch, even though some fields have already been overwritten.
				isSuccess = true;
			} else {
				isSuccess = false;
			}
		} catch (Exception e) {
			isSuccess = false;
			e.printStackTrace();
		}
	}

	public static boolean isSuccess() {
		return isSuccess;
	}

	/**
	 * Each activity appears at most once, because addActivity checks contains before adding.
	 */
	private static final List<Activity> activitys = new ArrayList<Activity>();
	
	public static void addActivity(Activity act) {
		if (!activitys.contains(act)) {
			activitys.add(act);
		}
		
	}
	
	public static void removeActivity(Activity act) {
		if (activitys.contains(act)) {
			activitys.remove(act);
		}
	}
	
	public static List<Activity> getActivitys() {
		// Returns the list itself, not a copy, so changes made by callers affect this registry.
		return activitys;
	}
	
	public static final String INTENT_KEY_NET = "INTENT_KEY_NET";
	
	public static final String INTENT_RESULT_KEY_MSG = "RESULT_KEY_MSG";
	
	public static final String KEY_IMAGE_PATH = "KEY_IMAGE_PATH";
	
	public static final int POINT_STATE_NORMAL = 0;
	public static final int POINT_STATE_SELECTED = 1;
	public static final int POINT_STATE_WRONG = 2;
	
	public static final String KEY_MENU_ID = "menuId";
	
	public static final String KEY_MENU_CONFIG = "KEY_MENU_CONFIG";
	
	public static final int SHOW_TIME_NO_SHOW = -2;
	
	public static final int SHOW_TIME_CALLBAK = -1;
	
	public static final String KEY_SHOW_TYPE = "showType";
	
	public static final String KEY_SHOW_TIME = "showTime";
	
	public static final String KEY_QRY_VALUE = "qryValue";
	
	public static final String KEY_CODE_TYPE = "codeType";
	
	public static final String KEY_NE_ID = "neId";
	
	public static final String KEY_KPI_ID = "kpiId";
	
	public static final String KEY_ALARM_ID = "alarmId";
	

}
