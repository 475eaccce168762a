/*
 * Polls a notification servlet every 30 seconds on a background thread and shows a status-bar
 * notification when the server reports messages. onCreate starts the polling thread, while
 * onStartCommand loads the host, system id and login path from GlobalValue. Until those values and
 * the stored session id are set, createNotificationURL returns an empty string and the poll is
 * skipped. Each poll sends an HTTP GET, parses the XML reply with dom4j and calls
 * pushNotificationMessage when the count is positive. A reply that does not start with <root> is
 * treated as a lost login, so the thread checks connection status and may log in again with the
 * stored credentials.
 */
package com.welravia.iwork.activity.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.welravia.iwork.activity.IndexActivity;
import com.welravia.iwork.bean.common.CommonUtil;
import com.welravia.iwork.bean.common.GlobalValue;
import com.welravia.iwork.bean.common.HttpClientUtil;
import com.welravia.iwork.bean.common.ResourcesUtil;
import com.welravia.iwork.bean.domain.NotificationMessageInfo;
import com.welravia.iwork.bean.domain.StaffInfo;
import com.welravia.iwork.bean.services.LoginUtils;
import com.welravia.iwork.bean.services.NetConnection;

import java.io.StringReader;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.dom4j.Document;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * 代码描述：运行IWork-Android应用程序时，后台定时请求是否有新的相关协同工作流提醒任务的服务实现类
 */
public class NotificationService extends Service{
	//消息主键ID
	public static final int NOTIFICATION_ID = 1;
	//加载用户消息
	public static final int LOAD_USER_NOTIFICATION=1;
	//根据用户工号查询是否有新的协同工作流库信息
	public static final int IS_HAS_NOTIFICATIONS_BY_USERID=2;
	//消息服务类别
	public static final int NOTIFICATION_SERVICE=9;
	//消息的服务地址
	public static final String SERVICE_URL = "/servlet/NotificationInterfaceServlet?actType=";
	private Notification notification;
	private NotificationManager notificationManager;
	private int icon;
	private NetConnection netConnectionUtils;
	//多平台平台动态提供消息服务的先关内容
	private final String NOTIFICATION_SERVER_URL="/workShop/channelMonitorClient/MyMessage.jsp?isOpenNewWebView=yes&sysId=@SYS_ID&classify=@CLASSIFY";
	//消息文本信息
	private final CharSequence tickerText = "您有新的消息,请查收";
	//通知标示id
	private final int notificationRequestCode=909;
	//安全验证登入地址
	private String scloginUrl;
	//系统标识符
	private String sysid,hostip;
	//获取消息提醒的线程 
	private BasiceThread thread = null;
	@Override 
	public void onCreate() {
		super.onCreate(); 
		netConnectionUtils=NetConnection.getInstance(this);
		thread=new BasiceThread(new NotificationThread());
		icon=ResourcesUtil.getResourcesId(getApplicationContext(), "@drawable/icon_logo");
		notificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		thread.start();
	}
	@Override 
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("NotificationService", "onStartCommand");
		// These values stay null until the first start command, and createNotificationURL yields
		// "" while hostip is null.
		hostip=GlobalValue.getInstance(getApplicationContext()).getStringValue("HOST_IP");
		sysid=GlobalValue.getInstance(getApplicationContext()).getStringValue("CLIENT_SYS");
		scloginUrl = GlobalValue.getInstance(getApplicationContext()).getStringValue("SECURITY_CHECK_LOGIN_URL");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override 
	public void onDestroy() {
		// The loop sees the cleared flag only after its current 30-second sleep ends, because
		// SystemClock.sleep does not return early on interrupt.
		thread.interrupt();
		super.onDestroy();
	}
	/**
	 * 创建请求消息提醒的URL
	 */
	private String createNotificationURL(){
		//获取J_SESSION_ID全局值
		String jsessionid=GlobalValue.getInstance(getApplicationContext()).getStringValue("J_SESSION_ID");
		/*如果HostIP和JSESSIONID没有初始化前,不进行消息提醒*/
		String httpUrl="";
		// An empty return tells the polling loop to skip this round.
		if(hostip!=null && !"".equals(hostip)
				&& jsessionid!=null && !"".equals(jsessionid)){
			httpUrl=hostip+SERVICE_URL+IS_HAS_NOTIFICATIONS_BY_USERID + "&respType=0";
			httpUrl=httpUrl+"&sysId="+sysid;
			//设置J_SESSION_ID
			if(jsessionid != null && !"null".equals(jsessionid) && !"".equals(jsessionid)){
				StaffInfo.getInstance().setjSessionId(jsessionid);
				// The session id is stored in StaffInfo first, so buildJessionId can attach it to
				// the URL.
				httpUrl=CommonUtil.buildJessionId(httpUrl);
			}
		}
		return httpUrl;
	}
	/**
	 * 创建登入的URL
	 */
	private String createLoginURL(){
		// A null sysid or hostip is concatenated as the text "null".
		String URL=hostip+scloginUrl+"2&device=Mobile&sysId="+sysid;
		return URL;
	}

	/**
	 * 将消息加入到系统通知栏后台拉取显示对应的消息
	 * @param nmi 消息对象
	 */
	private void pushNotificationMessage(NotificationMessageInfo nmi) {
		// 设置图标，状态栏显示的通知文本提示，时间等
		long when = System.currentTimeMillis();
		notification = new Notification(icon, tickerText, when);
		// 通知栏标题
		CharSequence contentTitle=nmi.getTitle();
		//封装请求的参数
		Bundle bundle=new Bundle();
		bundle.putInt("what", NOTIFICATION_SERVICE);
		//设置请求的URL
		bundle.putString("webUrl", hostip+NOTIFICATION_SERVER_URL);	
		//通知栏内容
		//点击时会触发PendingIntent.getActivity
		Intent notificationIntent = new Intent(this, IndexActivity.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notificationIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		//消息对象接收方式
		notificationIntent.setAction(String.valueOf(System.currentTimeMillis()));
		notificationIntent.putExtras(bundle);
		PendingIntent contentIntent = PendingIntent.getActivity(this,notificationRequestCode , notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		//设置消息风格
		notification.defaults=Notification.DEFAULT_SOUND;
		notification.setLatestEventInfo(this, contentTitle, "", contentIntent);
		// A fixed id means each new notification replaces the one already shown.
		notificationManager.notify(NOTIFICATION_ID, notification);
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	class NotificationThread implements Runnable {
		@Override
		public void run() {
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
			while (thread.getRunnable()) {
				try {
					// The sleep comes first, so the first poll happens 30 seconds after start, and
					// a continue still waits before the next poll.
					SystemClock.sleep(30*1000);
					String notificationURL = createNotificationURL();
					// Skips the poll when "null" appears after the first character, for example
					// when a null sysid was appended to the URL.
					if (!"".equals(notificationURL) && notificationURL.indexOf("null")<=0) {
						Log.i("notificationURL",notificationURL);
						String rsXml = sendHttpRequest(notificationURL, 3000);
						//没有执行登陆
						if(!rsXml.startsWith("<root>")){
							int stuats=netConnectionUtils.getConnectionStuats();
							excuteConnectionOperation(stuats);
							continue;
						}

						if (rsXml != null && rsXml.length()!=0) {
							Log.i("MessageService.rsXml",rsXml);
							NotificationMessageInfo nmi = new NotificationMessageInfo();
							//不解析外部实体
							SAXReader reader = new SAXReader();
							// Any external entity reference in the reply resolves to empty input
							// instead of being fetched.
							reader.setEntityResolver(new EntityResolver() {
								public InputSource resolveEntity(String publicId, String systemId) {
									return new InputSource(new StringReader(""));
								}
							});
							Document nDoc = reader.read(new StringReader(rsXml));
							// A missing errorCode node or non-numeric text throws; the catch below
							// logs it and the loop goes on.
							int errorCode = Integer.parseInt(nDoc.selectSingleNode("/root/errorCode").getText());
							if (errorCode == 0) {
								List<Node> notifications=nDoc.selectNodes("/root/Notifications/Notification");
								// Each node overwrites count and title, so only the last
								// Notification's values are kept; with counts 3 then 0, nothing is
								// shown.
								for(int i=0;i<notifications.size();i++){
									Node notification=notifications.get(i);
									nmi.setCount(Integer.parseInt(CommonUtil.getNodeText(notification, "Count")));
									nmi.setTitle(CommonUtil.getNodeText(notification, "NotificationTitle"));
								}
								// 根据后台接收到的消息数量判断是否加入到系统通知栏
								if (nmi.getCount() > 0) {
									pushNotificationMessage(nmi);
								}
							}
						}
					}

				}catch(Exception e){
					e.printStackTrace();

				}
			}
			Looper.loop();
		}
	}
	
	/**
     * 根据URL在监听线程中发送Http请求获得服务Xml资源文件流 
     * @param httpUrl HTTP请求URL地址
     * @return 返回请求的响应内容
     */
	private String sendHttpRequest(String httpUrl, int timeOut) {
		// Stays "" for a non-200 status or any exception, which the caller reads as not logged in.
		String respTxt = "";
		try {
			HttpGet httpGet = new HttpGet(httpUrl);
		    DefaultHttpClient httpClient = HttpClientUtil.getNewHttpClient(timeOut);
			HttpResponse httpResp = httpClient.execute(httpGet);
			/*返回消息*/
			if (httpResp.getStatusLine().getStatusCode() == 200) {
				respTxt = EntityUtils.toString(httpResp.getEntity());
				respTxt = respTxt.trim();
			 }
			// Releases the connection once the body has been read or a non-200 reply was received.
			httpGet.abort();
		} catch (Exception e) {
			Log.i("sendHttpRequest:","获取数据失败，session失败,URL:"+httpUrl);
		}
		return respTxt;
	}
	/**
	 * 代码描述：当网络连接失败时需要处理的操作 -1：网络连接出错 0：网络未连接 1：网络连接成功
	 * 默认推送消息时，没有重试网络连接功能，当网络连接失败时就执行登陆动作。
	 */
	private void excuteConnectionOperation(int stuats){
		// Only status 1 means connected; every other value triggers a login attempt.
		if(stuats!=1){
		    //信息门户单点登陆
			netConnectionServiceLogin();
		}
	}
	/**
	 * 代码描述：执行信息门户单点登陆的动作
	 */
	private boolean netConnectionServiceLogin(){
		LoginUtils loginUtils=new LoginUtils(this);
		String loginURL=createLoginURL();
		Log.i("loginURL",loginURL);
		// The login result is not used; the next poll, 30 seconds later, shows whether the session
		// was restored.
		loginUtils.checkLogin(loginURL, CommonUtil.getUserName(this), CommonUtil.getUserPwd(this));
		return false;
	}

}
