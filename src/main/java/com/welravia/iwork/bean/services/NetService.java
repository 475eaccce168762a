/*
 * Reports network state through static flags. isOpenNetwork checks the platform for Wi-Fi or
 * mobile data, and getConnectServerCode polls the server's network servlet. detectionNetState
 * stores that server code in CUR_NET_STATE and turns it into a yes or no. One instance keeps the
 * Context from its first creation until destroyInstance clears it, and its numeric codes differ
 * from those in NetConnection, so the two sets must not be mixed.
 */
package com.welravia.iwork.bean.services;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.welravia.iwork.bean.common.CommonUtil;
import com.welravia.iwork.bean.common.ContextInfo;
import com.welravia.iwork.bean.common.HttpClientUtil;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;

/**
 * @Description:网络服务类
 */
public class NetService {
	
	//网络测试请求路径
	public static final String SERVICE_URL = "/servlet/NetServlet?actType=1";
	private static NetService instance;
	
	//VPN当前状态
	public static boolean VPN_CONNECT_STATE = false;
	public static boolean VPN_INIT_STATE = false;
	
	//是否显示NetReload 
	public static boolean IS_SHOW_NETRELOAD_POPUP = false;
	
	//网络状态码
	public static final int IS_NET_SUCCESS = 0;
	public static final int IS_NET_DISCONNECTED = 1;
	public static final int IS_UNCONNECT_NET = 2;
	public static final int IS_SESSION_NULL = 3;
	public static final int IS_VPN_NET_DISCONNECTED = 4;
	public static final int VPN_INIT_FAIL = 5;
	public static final int VPN_AUTH_FAIL = 6;
	
	/**
	 * Written by detectionNetState on every call, and by isOpenNetwork only when it finds no
	 * network.
	 */
	public static int CUR_NET_STATE = IS_NET_SUCCESS;// 当前网络连接状态
			
	/*---------------   属性封装    ----------*/
	private Context context;
	
	private NetService(Context context){
		this.context = context;
	}
	
	/**
	 * Once an instance exists the Context argument is ignored; call destroyInstance first to bind
	 * a new one.
	 */
	public static NetService getInstance(Context context){
		if(instance == null){
			instance = new NetService(context);
		}
		return instance;
	}
	
	/**
	 * 置空 实例
	 */
	public static void destroyInstance(){
		if(instance != null){
			instance = null;
		}
	}
	
	/**
	 * 获取网络连接状态
	 * 
	 * @return
	 */
	public int getConnectServerCode() {
		// Starts at IS_UNCONNECT_NET, which is returned for an empty reply or any exception; a
		// parsed reply gives IS_NET_SUCCESS only when /root/isConnect is exactly 1, and
		// IS_SESSION_NULL otherwise.
		int isConnect = IS_UNCONNECT_NET;
		try {
			String httpUrl = new StringBuilder(String.valueOf(ContextInfo.HOST_IP)).append(SERVICE_URL).append("&respType=").append(0).toString();
			String rsXml = HttpClientUtil.sendHttpRequest(CommonUtil.buildJessionId(httpUrl), 30000);
			if (rsXml != null && !rsXml.equals("")) {
				Document rsDoc = DocumentHelper.parseText(rsXml);
				String isConnectStr = CommonUtil.getNodeText(rsDoc,"/root/isConnect");
				if ("1".equals(isConnectStr)) {
					isConnect = IS_NET_SUCCESS;
				} else {
					isConnect = IS_SESSION_NULL;
				}
			}
		} catch (Exception e) {
			Log.i("NetService.connectServer", "无法连接远程服务器");
		}
		return isConnect;
	}
	
	/**
	 * 检测网络是否打开
	 * @return
	 */
	public boolean isOpenNetwork() {  
		boolean isOpenNetWqork = false;
		NetworkInfo.State wifi = null;
		NetworkInfo.State mobile = null;
		try {
			ConnectivityManager conMan = null;
			TelephonyManager mTelephonyMgr = null;

			int state=-1;
			
			try {
				conMan = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
				mTelephonyMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
				
				if (conMan != null) {
					NetworkInfo wNetworkInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					NetworkInfo mNetworkInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					wifi = wNetworkInfo==null?null:wNetworkInfo.getState();
					mobile = mNetworkInfo==null?null:mNetworkInfo.getState();
				}
				
				if (mTelephonyMgr != null) {
					state = mTelephonyMgr.getDataState();
				}
				
				// Null managers or NetworkInfo values are tolerated here: the state stays null or
				// -1 and simply fails its comparison.
				if (wifi == NetworkInfo.State.CONNECTED || state == TelephonyManager.DATA_CONNECTED ||mobile == NetworkInfo.State.CONNECTED) {
					isOpenNetWqork = true;
				} else {
					isOpenNetWqork = false;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				isOpenNetWqork = false;
			}
			
			return isOpenNetWqork;
		} finally{
			// This runs after the return value is fixed and only marks IS_NET_DISCONNECTED on
			// failure; a successful check leaves the previous state in place.
			if(!isOpenNetWqork){
				//属性赋值
				CUR_NET_STATE = IS_NET_DISCONNECTED;
			}
		}
	} 
	
	public boolean detectionNetState(){
		CUR_NET_STATE = this.getConnectServerCode();
		// An expired session still counts as reachable: codes 0 and 3 return true, while 2, from
		// an empty reply or an error, returns false.
		return CUR_NET_STATE == IS_NET_SUCCESS? true:(CUR_NET_STATE == IS_SESSION_NULL? true:false);
	}
}
