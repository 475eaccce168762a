/*
 * Handles login and logout against the server. The name-and-password checkLogin builds the login
 * URL, posts the user XML through the general checkLogin, and on success saves the credentials and
 * a session cookie. The general checkLogin parses the reply, loads the staff row and session id
 * into the shared StaffInfo and GlobalValue, and sets USER_EXIT_STATE. exitAccount notifies the
 * server and clears the in-memory session id.
 */
package com.welravia.iwork.bean.services;

import android.content.Context;
import android.util.Log;

import com.welravia.iwork.bean.common.CommonUtil;
import com.welravia.iwork.bean.common.ContextInfo;
import com.welravia.iwork.bean.common.GlobalValue;
import com.welravia.iwork.bean.common.HttpClientUtil;
import com.welravia.iwork.bean.common.SharedPreUtil;
import com.welravia.iwork.bean.domain.LoginInfo;
import com.welravia.iwork.bean.domain.StaffInfo;

import java.net.URLEncoder;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Node;

/**
 * @Description:用户服务类
 */
public class UserService {

	private SharedPreUtil sp;
	private Context context;
	/**
	 * One StaffInfo is shared by every UserService, so a login through any instance updates the
	 * same staff and session data.
	 */
	private static final StaffInfo staffInfo = StaffInfo.getInstance();
	public static final String LOGIN_SUCCESS = "1";
	public static final String LOGIN_OUT_SUCCESS = "1";
	public static final int USER_EXIT = 1;
	public static final int USER_UNEXT = 0;
	public static final int LOGIN_OUT = 4;
	
	public static int USER_EXIT_STATE = USER_UNEXT;//用户退出状态（1:用户主动退出 0：其余情况）
	
	public UserService(Context context) {
		this.context = context;
		sp = new SharedPreUtil(context, "user_preferences");
	}

	/**
	 * 保存登录用户信息 主要作用是记住上次登录的帐号
	 * 
	 * @param userName
	 * @param userPwd
	 */
	public void saveUserInfo(String userName, String userPwd) {
		// The password is stored exactly as passed; the two-argument checkLogin passes the
		// unencoded one.
		if (sp != null) {
			sp.putStringValue("USER_NAME", userName);
			sp.putStringValue("USER_PWD", userPwd);
			staffInfo.setUserName(userName);
			staffInfo.setUserPwd(userPwd);
		}
	}

	/**
	 * 存取网络请而获取用户数据
	 * 
	 * @param httpUrl
	 * @return
	 */
	public LoginInfo checkLogin(String httpUrl) {
		return checkLogin(httpUrl, null, false);
	}

	/**
	 * 登录校验
	 * 
	 * @param httpUrl
	 * @param userXml
	 * @param isXml
	 *            (true:Post false:Get)
	 * @return
	 */
	public LoginInfo checkLogin(String httpUrl, String userXml, boolean isXml) {
		LoginInfo loginInfo = new LoginInfo();
		String jessionId;
		String rsXml = null;

		try {
			// When isXml is true but userXml is null, no request is sent, rsXml stays null and the
			// result carries the network-failure message.
			if (isXml == true) {
				if (userXml != null) {
					rsXml = HttpClientUtil.sendHttpRequest(httpUrl, userXml);
				}
			} else {
				rsXml = HttpClientUtil.sendHttpRequest(httpUrl);
			}

			if (rsXml != null && rsXml.length() > 0) {
				Document rsDoc = DocumentHelper.parseText(rsXml);
				// A reply without an isLogin node throws here and is reported as a network
				// failure.
				if (rsDoc.selectSingleNode("/root/isLogin").getText().equals(LOGIN_SUCCESS)) {
					loginInfo.setIsLogin(true);
					jessionId = CommonUtil.getNodeText(rsDoc, "/root/jsessionid");
					Node staff = rsDoc.selectSingleNode("/root/rowSet");
					staffInfo.setStaff(staff);
					// /保存全局变量
					staffInfo.setjSessionId(jessionId);
					GlobalValue.getInstance(context).putStringValue("J_SESSION_ID", jessionId);
				} else {
					// A refused login shows the server's /root/message when present and clears the
					// in-memory session id.
					String message = CommonUtil.getNodeText(rsDoc, "/root/message");
					if (message == null) {
						message = "网络连接失败，请检查网络";
					}
					loginInfo.setMessage(message);
					loginInfo.setIsLogin(false);
					staffInfo.setjSessionId(null);
				}
			} else {
				// 网络连接失败
				loginInfo.setIsLogin(false);
				loginInfo.setMessage("网络连接失败，请检查网络");
			}
			//用户登录状态赋值
			USER_EXIT_STATE = loginInfo.getIsLogin()?USER_UNEXT:USER_EXIT;
		} catch (Exception ex) {
			loginInfo.setIsLogin(false);
			loginInfo.setMessage("网络连接失败，请检查网络");
			ex.printStackTrace();
		}
		return loginInfo;
	}

	/**
	 * 普通登陆认证
	 * 
	 * @param userName
	 * @param userPwd
	 * @return
	 */
	public LoginInfo checkLogin(String userName, String userPwd) {
		LoginInfo loginInfo = new LoginInfo();
		try {
			String httpUrl = buildHttpUrl(ContextInfo.LOGIN_BY_USER);
			// sysId is appended before buildClientAgent wraps the URL, and only the password is
			// URL-encoded before going into the XML.
			httpUrl = new StringBuilder(String.valueOf(httpUrl)).append("&sysId=").append(ContextInfo.CLIENT_SYS).toString();
			/** 采用Http(Post),密码经URL编码 **/
			String encodedPwd = URLEncoder.encode(userPwd,"UTF-8");
			httpUrl = CommonUtil.buildClientAgent(httpUrl);
			String userXml = createUserInfoXml(userName,encodedPwd);
			loginInfo = checkLogin(httpUrl, userXml, true);
			//更新用户信息
			if (loginInfo.getIsLogin()) {
				saveUserInfo(userName, userPwd);
				//更新cookie
				String hostIp = CommonUtil.getHostIpValue();
				// Reads the session id that the general checkLogin just stored, so this must
				// follow that call.
				String jsessionId = staffInfo.getjSessionId();
				HttpClientUtil.saveCookie(context, jsessionId, hostIp);
			}
		} catch (Exception e) {
			Log.i("UserService.checkLogin", "登录服务器失败，无法连接服务器");
		}
		return loginInfo;
	}
	
	/**
	 * 生成用户信息XML串
	 * 
	 * @param userName
	 * @param userPwd
	 * @return
	 */
	public String createUserInfoXml(String userName, String userPwd) {
		StringBuffer sb = new StringBuffer();
		sb.append("<UserInfor>");
		sb.append("<UserName>").append(userName).append("</UserName>");
		sb.append("<UserPassword>").append(userPwd).append("</UserPassword>");
		sb.append("<Device><Type/><Token/></Device>");
		sb.append("</UserInfor>");

		String loginXml = CommonUtil.buildReqXml(sb.toString());
		return loginXml;
	}
	
	/**
	 * 用户退出
	 */
	public void exitAccount() {
		String httpUrl = buildHttpUrl(LOGIN_OUT);
		try {
			String jsessionId = staffInfo.getjSessionId();
			// Logout is sent only when a session id exists, with a 3000 ms timeout; the finally
			// block clears the in-memory id either way, leaving the J_SESSION_ID held by
			// GlobalValue as it is.
			if (!CommonUtil.isEmpty(jsessionId)) {
				httpUrl = CommonUtil.buildJessionId(httpUrl);
				httpUrl = new StringBuilder(String.valueOf(httpUrl)).append("&sysId=").append(ContextInfo.CLIENT_SYS).toString();
				HttpClientUtil.sendHttpRequest(httpUrl,3000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			staffInfo.setjSessionId(null);
		}
	}

	/**
	 * 组装最终请求路径
	 * 
	 * @param reqType
	 * @return
	 */
	private String buildHttpUrl(int reqType) {
		String httpUrl = HttpClientUtil.buildSecurityHttpUrl(reqType);
		return httpUrl;
	}

}
