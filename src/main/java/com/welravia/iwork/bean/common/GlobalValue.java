/*
 * Singleton that loads system variables from XML rowSets into a preference store named
 * GLOBAL_VALUE, and also into separate in-memory maps for local and remote values. initLocalValue
 * parses the terminal config from SqlLiteService, then uses HOST_ID and COMPILE_MODEL from that
 * result to look up HOST_IP and derive SERVICES_URL. initRemotelValue fetches config types
 * 'C','CS' through CommonUtil until one fetch succeeds. Getters read from the preference store,
 * which ContextInfo copies into its static fields.
 */
package com.welravia.iwork.bean.common;

import android.content.Context;

import com.welravia.iwork.bean.services.SqlLiteService;

import java.util.HashMap;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Node;

public class GlobalValue {
	private final String GLOBAL_VALUE = "GLOBAL_VALUE";

	/** sys_var  会话ID */
	public static final String J_SESSION = "J_SESSION_ID";
	
	/** sys_var  文件路径 */
	public static final String FILE_PATH = "FILE_PATH";
	
	/** sys_var  文件下载路径 */
	public static final String DOWNLOAD_FILE_PATH = "DOWNLOAD_FILE_PATH";

	/** sys_var  本系统的主机ID */
	public static final String HOST_ID = "HOST_ID";
	
	/** sys_var  登录连接 */
	public static final String LOGIN_URL = "SECURITY_CHECK_LOGIN_URL";

	/** sys_var  本系统的主机IP */
	public static final String HOST_IP = "HOST_IP";

	/** sys_var  本系统的服务地址 */
	public static final String SERVICES_URL = "SERVICES_URL";
	
	/** sys_var  系统名称 */
	public static final String SYS_NAME = "SYS_NAME";
	
	/*客户端系统*/
	public static final String CLIENT_SYS = "CLIENT_SYS";
	
	/** 登录方式 */
	public static final String LOGIN_BY_USER = "CLIENT_LOGIN_BY_USER";
	
	/** 登录方式 -电话号码 */
	public static final String CLIENT_LOGIN_BY_TEL = "CLIENT_LOGIN_BY_TEL" ;
	
	/** 网络连接超时时长  */
	public static final String HTTP_TIME_OUT = "HTTP_CONNECTION_TIME_OUT";
	
	/** 编译模式  */
	public static final String COMPILE_MODEL = "COMPILE_MODEL";
	
	/** 当前应用名称 **/
	public static final String APP_NAME = "IWORK_APP_NAME";
	
	/** 当前应用客户端版本 **/
	public static final String CLIENT_APPLIDATION_VERSION = "IWORK_CLIENT_APPLIDATION_VERSION";
	
	/** 用户密码 */
	public static final String USER_EASY_PASSWORD = "USER_EASY_PASSWORD";
	
	/** 工作流索引界面路径 */
	public static final String FLOW_INDEX_URL = "FLOW_INDEX_URL";
	
	/** App分享地址 */
	public static final String APP_SHARE_URL = "APP_SHARE_URL";
	
	/** 系统公告详情地址 **/
	public static final String SYS_NOTICE_DETAIL_URL = "SYS_NOTICE_DETAIL_URL";
	
	/** 是否绑定手机 */
	public static final String IS_BIND_PHONE = "IS_BIND_PHONE";
	
	/** 应用分享 地址  */
	public static final String APP_SHARE_DOWN_URL = "APP_SHARE_DOWN_URL";
	
	/** 本地全局变量 */
	private final HashMap<String, String> localMap;
	
	/** 远程全局变量 */
	private final HashMap<String, String> remoteMap;
	
	private final SharedPreUtil sharedPreUtil ;
	
	private static GlobalValue instance = null;
	
	private boolean isSuccess = false;
	
	private GlobalValue(Context context) {
		localMap = new HashMap<String, String>();
		remoteMap = new HashMap<String, String>();
		sharedPreUtil = new SharedPreUtil(context, GLOBAL_VALUE);
	};
	
	public static GlobalValue getInstance(Context context){
		if(instance == null) {
			// Built from the first context passed; later contexts are not used.
			instance = new GlobalValue(context);
		}
		return instance;
	}
	
	/** 解析 字符串到 globalMap */
	@SuppressWarnings("unchecked")
	private void parseGlobalValue(String dataXml, boolean isRemote){
		try {
			if(!CommonUtil.isEmpty(dataXml)) {
				Document doc = DocumentHelper.parseText(dataXml);
				// Each /root/rowSet, the shape ExcuteResult.toXml produces, gives one SYS_VAR name
				// and its SYS_VAR_VALUE.
				List<Node> list = doc.selectNodes("/root/rowSet");
				for(int i=0; i<list.size(); i++) {
					Node node =  list.get(i);
					String key = CommonUtil.getNodeText(node, "SYS_VAR");
					String val = CommonUtil.getNodeText(node, "SYS_VAR_VALUE");
					// Written to the preference store as well as the map. A repeated SYS_VAR
					// overwrites the earlier row's value.
					putStringValue(key, val);
					if(isRemote){
						remoteMap.put(key, val);
					} else {
						localMap.put(key, val);
					}
				}
				// Success is set only after a non-empty remote document is parsed completely.
				// Empty remote data leaves the flag unchanged.
				if(isRemote){
					isSuccess = true;
				}
			}
		} catch (Exception e) {
			// Any exception clears the flag, including one raised while parsing local data.
			this.isSuccess = false;
			e.printStackTrace();
		}
	}
	
	/** 初始化参数 */
	public void initLocalValue() { 
		SqlLiteService sqlSvc = new SqlLiteService();
		String localData = sqlSvc.getTerminalCfg(); 
		parseGlobalValue(localData, false);
		// Reads HOST_ID and COMPILE_MODEL from localMap, so it depends on the local parse above
		// having run.
		String hostIp = sqlSvc.getHostIP(localMap.get(HOST_ID), localMap.get(COMPILE_MODEL)); // 获取主机地址
		putStringValue(HOST_IP, hostIp);
		localMap.put(HOST_IP, hostIp);
		// For example, a host of "x" gives "x/services/".
		String svcUrl = hostIp + "/services/";
		putStringValue(SERVICES_URL, svcUrl);
		localMap.put(SERVICES_URL, svcUrl);
	}
	
	/** 初始化参数 */
	public void initRemotelValue() { 
		// Once a remote load has succeeded, later calls do not fetch again.
		if(!isSuccess) {
			String remoteData = CommonUtil.getLocalSysConfigBySysType("'C','CS'");
			parseGlobalValue(remoteData, true);
		}
	}
	
	public boolean isSuccess() {
		return isSuccess;
	}

	public String getStringValue(String key){
		return sharedPreUtil.getStringValue(key, "");
	}

	public int getIntValue(String key, int defVal){
		String val = getStringValue(key);
		// An empty value returns defVal. A non-numeric value makes Integer.parseInt throw
		// NumberFormatException to the caller.
		return "".equals(val)?defVal:Integer.parseInt(val);
	}
	
	public boolean getBooleanValue(String key, boolean defVal){
		String val = getStringValue(key);
		// An empty value returns defVal. Otherwise "TRUE" gives true and any other text, such as
		// "yes", gives false.
		return "".equals(val)?defVal:Boolean.parseBoolean(val);
	}
	
	public void putStringValue(String key, String value) {
		sharedPreUtil.putStringValue(key, value);
	}
}
