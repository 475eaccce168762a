/*
 * Static helpers for an Android client that build and parse request URLs, read values from dom4j
 * nodes and JSON strings, call SOAP web services through ksoap2, and handle logout, app exit,
 * storage checks, toasts and phone-number display. URL building chains three steps: prefix the
 * host from ContextInfo.HOST_IP, insert the session id held by the StaffInfo singleton, then
 * append a client marker parameter. The methods keep no fields of their own; they read ContextInfo
 * statics, and isBackgroundTimeout also clears ContextInfo.onStopTime. Most parsing and network
 * helpers catch their exceptions, print the stack trace and return null, zero or a caller-supplied
 * default, so callers must check the result.
 */
package com.welravia.iwork.bean.common;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.widget.Toast;

import com.welravia.iwork.activity.services.NotificationService;

import com.welravia.iwork.bean.domain.StaffInfo;
import com.welravia.iwork.bean.services.UserService;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.Node;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class CommonUtil {


	/*
	 * 退出应用程序
	 *
	 * @param context 活动
	 */
	public static void exitAppliaction(Context context){
		// The launcher intent is started before System.exit so the home screen is brought to the
		// front before the process ends.
		if(Build.VERSION.SDK_INT > 7){
			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(startMain);
			System.exit(0);
		}
		else{
			//android 版本不高于 2.1 时调用
			 ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			 am.restartPackage(context.getPackageName());
		}
	}
	/**
	*  用户退出
	*
	*/
	public static void exitAccount(final Context context){
			stopNotificationService(context);
			// The logout call runs on a new worker thread, so the caller returns at once without
			// waiting for UserService.exitAccount to finish.
			new Thread(new Runnable(){
			public void run(){
					// A fresh thread has no Looper, so one is prepared here. Looper.loop() then
					// blocks this thread and keeps it alive after exitAccount returns, until that
					// looper is quit.
					if(Looper.myLooper() == null){
						Looper.prepare();
					}
					UserService user=new UserService(context);
					user.exitAccount();
					Looper.loop();
			}
			}).start();
	}
	/**
	*  系统退出
	*/
	public static void exitSystem(Context context){
		// exitAccount only starts its thread and returns, so exitAppliaction runs next without
		// waiting for the logout to complete.
		exitAccount(context);
		exitAppliaction(context);
	}
	public static boolean isOpenNewWebView(String webUrl) {
		boolean isOpen = false;
		// The test is "> 0" rather than "!= -1", so the marker must follow at least one character.
		// "page.do?isOpenNewWebView=yes" gives true, and a null URL gives false.
		if (webUrl != null && webUrl.indexOf("isOpenNewWebView=yes") > 0) {
			isOpen = true;
		}
		return isOpen;
	}
	
	public static boolean isRemoveEndView(String webUrl){
		boolean isRemoveEndView = false;
		// Like isOpenNewWebView, a match counts only when it is not at the very start of the
		// string. Unlike that method, there is no null check here.
		if(webUrl.indexOf("removeEndView=true") > 0){
			isRemoveEndView = true;
		}
		return isRemoveEndView;
	}
	
	public static int getRemoveSize(String webUrl){
		int removeSize = 0;
		try{
		   // For "list.do?removeViewSize=2" this yields 2. A missing parameter gives 0, and a
		   // non-numeric value throws inside the try, is caught, and also gives 0.
		   String sizeStr = getUrlParamByName("removeViewSize",webUrl);
		   if(sizeStr != null){
			   removeSize = Integer.parseInt(sizeStr);
		   }
		}catch(Exception e){
			e.printStackTrace();
		}
		return removeSize;
	}

	public static String getUrlParamByName(String name, String webUrl) {
		Map<String, String> urlParam = getUrlParams(webUrl);
		String paramValue = urlParam.get(name);
		return paramValue;
	}

	public static Map<String, String> getUrlParams(String webUrl) {
		Map<String, String> urlParam = new HashMap<String, String>();
		// A "?" at index 0 is treated like no query at all, and the result is then an empty map.
		int index = isEmpty(webUrl) ? -1 : webUrl.indexOf("?");
		if (index > 0) {
			String[] params = webUrl.substring(index + 1).split("&");
			for (int i = 0; i < params.length; i++) {
				// Only pieces that split into exactly two parts are kept. "a=1" maps a to 1, while
				// "flag" and "a=b=c" are dropped. A later duplicate key overwrites an earlier one.
				String[] param = params[i].split("=");
				if (param.length == 2) {
					urlParam.put(param[0], param[1]);
				}
			}
		} else {
			return urlParam;
		}
		return urlParam;
	}

	public static PackageInfo getPackageInfo(Context context) {

		PackageInfo info = null;
		try {
			// Flags 0 asks for basic package data only. Any failure leaves info null, and
			// getPackString and getAppVerCode read fields from it without a null check.
			info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	public static String getPackString(Context context) {
		PackageInfo info = getPackageInfo(context);
		String packageName = info.packageName;
		return packageName;
	}

	public static String getAppVerCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		String verName = info.versionName;
		return verName;
	}

	public static boolean isSubsetString(String sourceStr, String qryStr) {
		// This is a plain substring test: a null source gives false, and "abc" with "bc" gives
		// true.
		if (sourceStr != null && sourceStr.indexOf(qryStr) != -1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取类对象
	 * @param className
	 * @return
	 */
	public static Class<?> getObjecClass(String className) {
		Class<?> cls = null;

		try {
			// An empty name returns null without calling Class.forName, as does a name that cannot
			// be loaded.
			if (!CommonUtil.isEmpty(className)) {
				cls = (Class<?>) Class.forName(className);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cls;
	}

	public static String buildClientReqUrl(String httpUrl) {
		//进行JSESSIONID固化
		httpUrl = buildJessionId(buildHostIp(httpUrl));
		//进行客户端代理
		return buildClientAgent(httpUrl);
	}


	/**
	 * 对指定的url进行JESSIONID固化.
	 *
	 * @param httpUrl
	 * @return 固化后的路径
	 */
	public static String buildJessionId(String httpUrl) {

		// The session id is read from the StaffInfo singleton on each call, so the current login's
		// id is used.
		String jsessionId = StaffInfo.getInstance().getjSessionId();
		StringBuffer sb = new StringBuffer();
		jsessionId = ";jsessionid=" + jsessionId;
		if (httpUrl.indexOf(";") == -1) {
			int interIndex = httpUrl.indexOf("?");
			if (interIndex == -1) {
				sb.append(httpUrl).append(jsessionId);
			} else if (interIndex >= 0) {
				// The jsessionid segment goes before the query string: "a.do?x=1" becomes
				// "a.do;jsessionid=S?x=1".
				sb.append(httpUrl.substring(0, interIndex)).append(jsessionId)
						.append(httpUrl.substring(interIndex, httpUrl.length()));
			}
		}

		return sb.toString().length() > 0 ? sb.toString() : httpUrl;
	}

	/**
	 * 进行客户端代理，用于服务端区分客户端请求还是客户浏览器请求.
	 *
	 * @param httpUrl
	 * @return
	 */
	public static String buildClientAgent(String httpUrl) {
		return bulidWebViewUrlParam(httpUrl, "isStartWebCSComponent", "true");
	}

	/**
	 * 对指定的url构造请求地址,如果是本地地址则加上前边的路径.
	 *
	 * @param httpUrl
	 * @return 请求地址
	 */
	public static String buildHostIp(String httpUrl) {
		if (isEmpty(httpUrl)) {
			return httpUrl;
		}
		// URLs that already begin with HOST_IP are returned as is, so this step can run more than
		// once without doubling the prefix.
		if (httpUrl.startsWith(ContextInfo.HOST_IP)) {
			return httpUrl;
		}
		// 相对地址，拼接主机地址
		if (!httpUrl.startsWith("/")) {
			httpUrl = "/" + httpUrl;
		}
		httpUrl = ContextInfo.HOST_IP + httpUrl;

		return httpUrl;
	}


	/**
	 * 向url中增加参数信息
	 *
	 * @param httpUrl
	 * @return
	 */
	public static String bulidWebViewUrlParam(String httpUrl, String paramName,
											  String paramValue) {
		String paramVar = paramName + "=" + paramValue;
		// The full "name=value" pair is searched for, so the parameter is not added twice.
		// However, the same name with a different value would still be appended.
		if (httpUrl != null && httpUrl.indexOf(paramVar) == -1) {
			// Uses "?" for the first parameter and "&" for later ones: "a.do" becomes "a.do?p=v",
			// and "a.do?x=1" becomes "a.do?x=1&p=v".
			httpUrl += httpUrl.indexOf("?") == -1 ? "?" : "&";
			httpUrl += paramVar;
		}
		return httpUrl;
	}
	/**
	 * 截取Url问号后的参数及参数值
	 *
	 * @param webUrl
	 * @return
	 */
	public static Map<String, String> getWebUrlParams(String webUrl) {
		Map<String, String> webUrlParams = new HashMap<String, String>();
		if (webUrl != null) {
			// Only the text between the first and second "?" is parsed. Unlike getUrlParams, this
			// keeps "flag" as flag → "" and maps "a=b=c" to a → b.
			String[] arrSplit = webUrl.trim().split("[?]");
			if (arrSplit.length > 1) {
				String[] paramVals = arrSplit[1].split("[&]");
				for (String s : paramVals) {
					String[] vals = s.split("[=]");
					if (vals.length > 1) {
						webUrlParams.put(vals[0], vals[1]);
					} else if (!"".equals(vals[0])) {
						webUrlParams.put(vals[0], "");
					}
				}
			} else {
				return webUrlParams;
			}
		}
		return webUrlParams;


	}
	/**
	 * 根据Url参数名，获取其参数值
	 *
	 * @param webUrl
	 * @param paramName
	 * @return
	 */
	public static String getWebUrlParamValBayName(String webUrl,
												  String paramName) {
		String paramVal;
		Map<String, String> webUrlParams = getWebUrlParams(webUrl);
		paramVal = webUrlParams.get(paramName);

		return paramVal;
	}
	/**
	 * 从节点n取dom4j元素节点,并判断是否为空，为空返回null
	 *
	 * @param n
	 * @param xPath
	 * @return
	 */
	public static String getNodeText(Node n, String xPath) {
		String val = null;
		try {
			// Returns null when the XPath matches no node, and also when selection throws, because
			// the exception is caught below.
			Node nVal = n.selectSingleNode(xPath);
			if (nVal != null) {
				val = nVal.getText();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return val;
	}
	/**
	 * 从节点n取dom4j元素节点为int,无值返回defval，出错返回defVal.
	 *
	 * @param n
	 * @param xPath
	 * @param defVal
	 * @return
	 */
	public static int getNodeIntVal(Node n, String xPath, int defVal) {
		int iVal = defVal;
		try {
			String sVal = getNodeText(n, xPath);
			if (!isEmpty(sVal)) {
				// The text is trimmed before parsing, so " 42 " gives 42. Empty text, a missing
				// node or non-numeric text such as "abc" leaves defVal.
				iVal = Integer.parseInt(sVal.trim());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return iVal;
	}
	/**
	 * 从节点n取dom4j元素节点为int,无值 与出错返回0
	 *
	 * @param n
	 * @param xPath
	 * @return
	 */
	public static int getNodeIntVal(Node n, String xPath) {
		// Zero is returned both for a real 0 and for a missing or invalid value, so the two cases
		// cannot be told apart.
		int iVal = getNodeIntVal(n, xPath, 0);
		return iVal;
	}

	/**
	 * 从节点n取dom4j元素节点为long,无值返回defval，出错返回defVal.
	 *
	 * @param n
	 * @param xPath
	 * @param defVal
	 * @return
	 */
	public static long getNodeLongVal(Node n, String xPath, long defVal) {
		long lVal = defVal;
		try {
			String sVal = getNodeText(n, xPath);
			if (!isEmpty(sVal)) {
				// Same rules as getNodeIntVal, but parsed as a long.
				lVal = Long.parseLong(sVal.trim());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return lVal;
	}

	/**
	 * 从节点n取dom4j元素节点为long,无值 与 出错 返回0
	 *
	 * @param n
	 * @param xPath
	 * @return
	 */
	public static long getNodeLongVal(Node n, String xPath) {
		long lVal = getNodeLongVal(n, xPath, 0L);
		return lVal;
	}

	/**
	 * 替换XML字符中的特殊字符
	 *
	 * @param input
	 * @return
	 */
	public static String replaceXmlSepChart(String input) {
		if (!isEmpty(input)) {
			// "&" must be replaced first. Otherwise the ampersands in the entities added by the
			// later replacements would be escaped again. For example, "a<b" becomes "a&lt;b", not
			// "a&amp;lt;b".
			input = input.replaceAll("&", "&amp;");
			input = input.replaceAll("<", "&lt;");
			input = input.replaceAll(">", "&gt;");
			input = input.replaceAll("'", "&apos;");
			input = input.replaceAll("\"", "&quot;");
		}

		return input;
	}

	/**
	 * 获取URL。
	 *
	 * @param httpUrl
	 * @return
	 */
	public static URL getHttpUrl(String httpUrl) {
		URL url = null;

		try {
			url = new URL(httpUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return url;
	}


	/**
	 * 获取主机IP
	 *
	 * @return
	 */
	public static String getHostIpValue() {
		String hostIp = "";
		if (ContextInfo.HOST_IP != null) {
			URL url = getHttpUrl(ContextInfo.HOST_IP);
			if (url != null) {
				hostIp = url.getHost();
			}
		}

		return hostIp;
	}

	/**
	 * 构造请求xml
	 *
	 * @param sysVar
	 * @param sysVarType
	 * @param sysType
	 * @return
	 */
	private static String buildLocalSysConfigReqXml(String sysVar,
													String sysVarType, String sysType) {
		StringBuffer sb = new StringBuffer();

		sb.append("<root>");

		// Null or empty values are left out as elements, and values are appended without XML
		// escaping. A sysType-only call yields "<root><sysType>X</sysType></root>".
		if (sysVar != null && !"".equals(sysVar)) {
			sb.append("<sysVar>").append(sysVar).append("</sysVar>");
		}

		if (sysVarType != null && !"".equals(sysVarType)) {
			sb.append("<sysVarType>").append(sysVarType).append("</sysVarType>");
		}

		if (sysType != null && !"".equals(sysType)) {
			sb.append("<sysType>").append(sysType).append("</sysType>");
		}

		sb.append("</root>");

		return sb.toString();
	}

	/**
	 * 根据sysType查询数据
	 *
	 * @param sysType
	 * @return
	 */
	public static String getLocalSysConfigBySysType(String sysType) {
		String oResult = null;
		try {
			String reqXml = buildLocalSysConfigReqXml(null, null, sysType);
			// The XML is sent as the single argument param0 to getLocalSysConfigByType on the
			// CommonWs service. A failed call returns null.
			oResult = callWebServiceMethod("CommonWs",
					"getLocalSysConfigByType", new Object[] { reqXml });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return oResult;
	}
	/**
	 * 调用webservice 方法
	 *
	 * @param className
	 *            类名
	 * @param methodName
	 *            方法名
	 * @param objs
	 *            参数数组
	 * @return
	 */
	public static String callWebServiceMethod(String className,
			String methodName, Object[] objs) {
		String result = null;
		try {
			// The same string, SERVICES_URL plus the class name, serves as both the SOAP namespace
			// and the HTTP endpoint.
			String s = ContextInfo.SERVICES_URL + className;

			SoapObject soapObj = new SoapObject(s, methodName);

			if (objs != null) {
				for (int i = 0; i < objs.length; i++) {
					Object val = objs[i];
					// Arguments are sent by position as param0, param1, and so on, so their order
					// in objs must match the order the service expects.
					String pName = "param" + i;
					soapObj.addProperty(pName, val);
				}
			}
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					110);
			envelope.bodyOut = soapObj;

			HttpTransportSE sTrans = new HttpTransportSE(s);
			// The SOAP action is null. Any network, parse or response error, including a null
			// response, ends in the catch blocks and returns null.
			sTrans.call(null, envelope);

			Object rsObj = envelope.getResponse();
			result = rsObj.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 判断SD卡是否存在
	 *
	 * @return
	 */
	public static boolean isExistSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/**
	 * 获取SD卡位置
	 *
	 * @return
	 */
	public static String getSDPath() {
		// Returns "" rather than null when external storage is not mounted.
		String sdPath = "";
		boolean isExist = isExistSDCard();
		if (isExist) {
			File sdDir = Environment.getExternalStorageDirectory();
			sdPath = sdDir.toString();
		}
		return sdPath;
	}
	/**
	 * 判断文件夹是否存在，不存在则创建
	 *
	 * @return
	 */
	public static boolean isFilePathExist(String path) {
		File file = new File(path);
		boolean isExists = file.exists();
		// The result reports whether the path existed before the call. A missing directory is
		// created, but false is still returned, and the result of mkdirs is not checked.
		if (!isExists) {
			file.mkdirs();
		} else {
			isExists = true;
		}

		return isExists;
	}
	/**
	 * 判断 文件是否存在
	 *
	 * @param path
	 * @return
	 */
	public static boolean isFileExists(String path) {
		File appFile = new File(path);
		return appFile.exists();
	}
	/**
	 * 生成请求xml
	 *
	 * @param reqXml
	 * @return
	 */
	public static String buildReqXml(String reqXml) {
		StringBuffer sb = new StringBuffer();
		// reqXml is inserted as is between the root tags, so it must already be well-formed and
		// escaped.
		sb.append("<?xml version='1.0' encoding='UTF-8'?>");
		sb.append("<root>").append(reqXml).append("</root>");
		return sb.toString();
	}


	/**
	 * 关闭对话框
	 *
	 * @param dialog
	 */
	public static void cancelDialog(DialogInterface dialog) {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * 获取程序内部的版本号
	 */
	public static String getApplicationVersion() {
		return ContextInfo.CLIENT_APPLIDATION_VERSION;
	}

	/**
	 * 获取文件
	 *
	 * @param path
	 * @return
	 */
	public static File getFile(String path) {
		File f = new File(path);

		return f;
	}
	/**
	 * 显示Toast消息
	 * @param context
	 * @param noticeTxt
	 * @param duration
	 */
	public static void displayToast(Context context, String noticeTxt,
									int duration) {
		Toast.makeText(context, noticeTxt, duration).show();
	}

	/**
	 * 显示Toast消息
	 * @param context
	 * @param noticeTxt
	 */
	public static void displayToast(Context context, String noticeTxt) {
		displayToast(context, noticeTxt, Toast.LENGTH_SHORT);
	}
	/**
	 * 判断字符串是否为空
	 * @param inputStr
	 * @return
	 */
	public static boolean isEmpty(String inputStr){
		// Only null and length 0 count as empty, so "  " is not empty.
		return inputStr == null || inputStr.length() == 0;
	}
	/**
	 * 判断列表对象是否为空
	 * @param list
	 * @return
	 */
	public static boolean isEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	/**
	 * 判断Map对象是否为空
	 * @param map
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public static boolean isEmpty(Map map) {
		return map == null || map.isEmpty();
	}

	/**
	 * 判断数组是否为空
	 * @param arr
	 * @return
	 */
	public static boolean isEmpty(String[] arr) {
		return arr == null || arr.length == 0;
	}

	/**
	 * 解析json,获取json对象值
	 * @param jsonData
	 * @return
	 */
	public static JSONObject parseJson(String jsonData) {
		JSONObject oJson = null;

		try {
			if (!isEmpty(jsonData)) {
				// Null or empty input returns null without parsing, and invalid JSON also returns
				// null.
				oJson = new JSONObject(jsonData);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return oJson;
	}

	/**
	 * 根据json对象，获取对应字符串
	 * @param jsonObj
	 * @param josnKey
	 * @return
	 */
	public static String getJSONString(JSONObject jsonObj,String josnKey) {
		String josnVal = null;
		if (jsonObj != null) {
			try {
				// isNull is true both for a missing key and for a JSON null value, and in both
				// cases null is returned.
				if (!jsonObj.isNull(josnKey)) {
					josnVal = jsonObj.getString(josnKey);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return josnVal;
	}

	/**
	 * 判断JSON串中是否存在指定key
	 * @param jsonData
	 * @param josnKey
	 * @return
	 */
	public static boolean isKey(String jsonData,String josnKey){
		boolean isKey = false;
		try {
			 JSONObject oJson = parseJson(jsonData);
			 if(oJson != null){
				 // Returns true only when the key exists with a non-null value, so {"k":null}
				 // gives false.
				 if(!oJson.isNull(josnKey)) return true;
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		return isKey;
	}

	/**
	 * 获取json字符串中 key值
	 * @param jsonData
	 * @param josnKey
	 * @return
	 */
	public static String getJSONString(String jsonData,String josnKey){
		String josnVal = null;
		try {
			 JSONObject oJson = parseJson(jsonData);
			 if(oJson != null){
				 josnVal = getJSONString(oJson, josnKey);
			 }
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return josnVal;
	}

	/**
	 * 获取json字符串 对应map对象
	 * @param jsonData
	 * @return
	 */
	public static HashMap<String, String> getJsonMap(String jsonData) {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			JSONObject oJson = parseJson(jsonData);
			if (oJson != null) {
				// Each value is read with getString. If reading fails partway, the exception is
				// caught and the map holds only the entries added before the failure.
				Iterator<String> it = oJson.keys();
				while (it.hasNext()) {
					String key = it.next().toString();
					String value = oJson.getString(key);
					
					map.put(key, value);
				}
				
				return map;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}return map;

	}
	/**
	 * 获取登录用户名
	 * @param context
	 * @return
	 */
	public static String getUserName(Context context){
		// Both credentials are read from the "user_preferences" store, and "" is returned when a
		// key is absent.
		SharedPreUtil util = new SharedPreUtil(context, "user_preferences");
		return util.getStringValue("USER_NAME","");
	}

	public static String getUserPwd(Context context){
		SharedPreUtil util = new SharedPreUtil(context, "user_preferences");
		return util.getStringValue("USER_PWD","");
	}

	/**
	 * 停止消息服务
	 * @param context
	 */
	public static void stopNotificationService(Context context) {

		// A null context makes this a no-op instead of building an intent.
		if (context != null) {
			Intent intent = new Intent(context,
					NotificationService.class);
			context.stopService(intent);
		}
	}


	/**
	 * 判断是否有效的手机号码
	 * @param telPhone
	 * @return
	 */
	public static boolean isPhoneNum(String telPhone){
		boolean isPhone = false;
		if(!isEmpty(telPhone)){
			// Accepts exactly 11 digits that start with "1", so "13812345678" matches and
			// "+8613812345678" does not.
			Pattern p = Pattern.compile("^[1][3,4,5,7,8][0-9]{9}$");
			Matcher m = p.matcher(telPhone);
			isPhone = m.matches();
		}
		return isPhone;
	}

	/**
	 * 格式化手机号码
	 * @param phoneNum
	 * @return
	 */
	public static String formatPhoneNum(String phoneNum){

		if(isPhoneNum(phoneNum)){
			// sLen is always 3 here, because valid numbers are 11 characters long. "13812345678"
			// becomes "138" + "****" + "5678" = "138****5678". Input that fails isPhoneNum is
			// returned unchanged.
			int sLen = phoneNum.length() - phoneNum.substring(3).length();
			phoneNum=new StringBuilder(phoneNum.substring(0,sLen))
					.append("****")
					.append(phoneNum.substring(7))
					.toString();
		}
		return phoneNum;
	}


	public static boolean isEasyUserpass(String inputPass){
		boolean isEasy = false;
		if(isEmpty(inputPass)|| isEmpty(ContextInfo.USER_EASY_PASSWORD)){
			return isEasy;
		}
		
		// USER_EASY_PASSWORD is a comma-separated list, and the input must equal one entry
		// exactly. Scanning from the end does not change the result.
		String[] easyPass = ContextInfo.USER_EASY_PASSWORD.split(",");
		for(int i = easyPass.length - 1;i >= 0;i--){
			if(inputPass.equals(easyPass[i])){
				return true;
			}
		}
		
		return isEasy;
	}
	
	/**
	 * 字符串转化int整数
	 * @param inputStr 输入字符串
	 * @return
	 */
	public static int parseToInt(String inputStr){
		int intVal = 0;
		if(!isEmpty(inputStr)){
			try {
				// Empty and unparsable input both give 0, so "abc" and "0" produce the same
				// result.
				intVal = Integer.parseInt(inputStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return intVal;
	}
	
	
	/**
	 * 字符串转化long整数
	 * @param inputStr
	 * @return
	 */
	public static long parseToLong(String inputStr){
		long intVal = 0;
		if(!isEmpty(inputStr)){
			try {
				intVal = Long.parseLong(inputStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return intVal;
	}
	
	/**
	 * 判断程序当前是否位于后台运行
	 * @param context
	 * @return true 
	 */
	public static boolean isBackground(Context context){
		boolean isBgRun = false;
		try{
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Only the top task is checked. The app counts as in the background when that task's
			// top activity belongs to another package. An empty task list or any exception gives
			// false.
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			if(!tasks.isEmpty()){
				ComponentName topAct = tasks.get(0).topActivity;
				if(topAct.getPackageName().equals(context.getPackageName())){
					isBgRun = false;
				}
				else{
					isBgRun = true;
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		return isBgRun;
	}
	
	public static boolean isBackgroundTimeout(){
		boolean isTimeout = false;
		// An onStopTime of 0 means no stop has been recorded, and the result is false. With a stop
		// recorded at T and a 300000 ms timeout, a check at T+400000 gives true.
		if(ContextInfo.onStopTime != 0){
			long curTime = System.currentTimeMillis();
			if((curTime - ContextInfo.onStopTime) > ContextInfo.BACKGROUND_TIMEOUT){
				isTimeout = true;
			}
			else{
				isTimeout = false;
			}
			
			//重置
			ContextInfo.onStopTime = 0;
		}
		
		return isTimeout;
	}
	
	   /**
     * check Application  new version.
     * @return
     */   
    public static  boolean  checkApplication(Context context){
    	boolean isNew = false;
    	try
    	{
    		String appNewVar = getApplicationVersion();
        	String appLocalVer = getAppVerCode(context);
                     
        	// Any difference between the installed versionName and the configured version gives
        	// true, whether the configured one is newer or older. An exception, such as a null
        	// package info, leaves false.
        	if (appLocalVer.equals(appNewVar)) {
        		isNew = false;
        	} else {
        		isNew = true;
        	}

    	}
    	catch(Exception ex){
    		ex.printStackTrace();
    	}

    	return isNew;
    }

}
