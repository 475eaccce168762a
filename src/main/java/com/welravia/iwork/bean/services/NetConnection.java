/*
 * Checks connectivity at two levels: isConnected asks the platform whether Wi-Fi or mobile data is
 * up, and getConnectionStuats asks the server whether the stored session is still valid. One
 * shared instance is kept, and each getInstance call swaps in the caller's Context, so both
 * methods use the most recently supplied one. On every call getConnectionStuats reads J_SESSION_ID
 * and HOST_IP from GlobalValue and copies the session id into StaffInfo before sending its
 * request.
 */
package com.welravia.iwork.bean.services;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.welravia.iwork.bean.common.CommonUtil;
import com.welravia.iwork.bean.common.GlobalValue;
import com.welravia.iwork.bean.common.HttpClientUtil;
import com.welravia.iwork.bean.domain.StaffInfo;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;

/**
 * @Description:网络连接状态处理类
 */
public class NetConnection {

	private Context context;
	private String TAG = "NetConnectionUtils";
	private static NetConnection instance;
	private final String SERVICE_URL = "/servlet/NetServlet?actType=1"; 
	private final int CONNECTION_TIMEOUT = 30000;
	private String hostIp;
	private String jsessionid;
	
	/**
	 * The first three values match what getConnectionStuats returns: 1 for a live session, 0 for
	 * an expired one, -1 for no usable reply.
	 */
	public final static int IS_NET_SUCCESS = 1;
	public final static int IS_UNCONNECT_NET = -1;
	public final static int IS_SESSION_NULL = 0;
	public final static int IS_LOCAL_NET_NET_NULL = 2;
	public final static int CONNECTION_SUCCESS = -99; 
	
	public static int CURR_NET_CONNECTION = CONNECTION_SUCCESS;// 当前网络连接状态
	
	private NetConnection(Context context){
		setContext(context);
	}
	
	public static NetConnection getInstance(Context context){
		if(instance == null){
			instance = new NetConnection(context);
		}else{
			instance.setContext(context);
		}
		return instance;
	}
	
	/**
	 * 设置上下文
	 * @param context
	 */
	public void setContext(Context context){
		this.context = context;
	}
	
    /**
     * 检测网络是否连接
     * @return
     */
	public boolean isConnected() {  
		try{
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
			NetworkInfo wNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);  
			NetworkInfo mNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);  
			// Any one of the three checks is enough; if a NetworkInfo comes back null the call
			// throws, the catch prints it and the method returns false.
			if (wNetworkInfo.getState() == NetworkInfo.State.CONNECTED ||  
					tm.getDataState() == TelephonyManager.DATA_CONNECTED ||  
					mNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {  		
				return true;
			} else {  
				return false;
			}
		}catch (Exception e){
			e.printStackTrace();
		}  
		return false;
		
	}
	
	/**
	 * 获取网络连接状态
	 * 
	 * @return
	 */
	public int getConnectionStuats() {
		int isConnect = -1;
		jsessionid = GlobalValue.getInstance(context).getStringValue("J_SESSION_ID");
		StaffInfo.getInstance().setjSessionId(jsessionid);
		hostIp = GlobalValue.getInstance(context).getStringValue("HOST_IP");
		try {
			// The request goes to the stored host followed by
			// /servlet/NetServlet?actType=1&respType=0, passed through buildJessionId and sent
			// with a 30 second timeout.
			String httpUrl = new StringBuilder(String.valueOf(hostIp)).append(SERVICE_URL).append("&respType=").append(0).toString();
			String rsXml = HttpClientUtil.sendHttpRequest(CommonUtil.buildJessionId(httpUrl), CONNECTION_TIMEOUT);
			// A null or empty reply keeps -1. A parsed reply gives 1 only when /root/isConnect is
			// exactly 1, and 0 for any other or missing value, while a network or parse exception
			// also leaves -1.
			if (rsXml != null && !rsXml.equals("")) {
				Document rsDoc = DocumentHelper.parseText(rsXml);
				String isConnectStr = CommonUtil.getNodeText(rsDoc,"/root/isConnect");
				if (isConnectStr != null && "1".equals(isConnectStr)) {
					isConnect = 1;
				} else {
					isConnect = 0;
				}
			}
			Log.i(TAG+":isConnect", "isConnect:" + isConnect + " 【-1:网络无法连接,0:会话过期 1:会话正常】");
		} catch (Exception e) {
			Log.i("Exception::"+TAG+":isConnect","isConnect:" + isConnect  + " 【-1:网络无法连接,0:会话过期 1:会话正常】");
		}
		return isConnect;
	}


}
