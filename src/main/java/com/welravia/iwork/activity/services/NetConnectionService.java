/*
 * Runs a background loop that checks network reachability and the server session, broadcasts
 * failures, and logs in again when the session is gone. onCreate reads the host, system id and
 * login path from GlobalValue and starts a BasiceThread running NetConnectionThread.
 * onStartCommand starts a fresh thread if the loop has stopped, and onDestroy or
 * NetBinder.stopNetConnectionThread clear the thread's flag so the loop ends. The pause between
 * checks starts at 30 seconds, grows by 3 seconds after each failure and goes back to 30 seconds
 * after a success.
 */
package com.welravia.iwork.activity.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import com.welravia.iwork.bean.common.CommonUtil;
import com.welravia.iwork.bean.common.GlobalValue;
import com.welravia.iwork.bean.services.LoginUtils;
import com.welravia.iwork.bean.services.NetConnection;

/**
 * 代码描述：网络连接检测
 */
public class NetConnectionService extends Service {
	//第一次设置30秒，30秒后执行检查联网状态
	private static final int INIT_CONN_SLEEP_TIME=30000;
	//网络循环时间
	private static final int LOOP_TIME=3000;
	//最大的休眠时间
	private static final int MAX_CONN_SLEEP_TIME=180000;
	//安全验证登入地址
	private String scloginUrl;
	//系统标识符
	private String sysid,hostip;
	private BasiceThread thread;
	//全局变量
	private GlobalValue globalValue;
	private NetConnection netConnectionUtils;
	/**
	 * 绑定当前的Service类
	 */
	public class NetBinder extends Binder {
		/**
		 * 停止网络线程
		 */
		public boolean stopNetConnectionThread(){
			if(thread.getRunnable()){
				thread.interrupt();
			}
			// Returns the flag after the interrupt, so false tells the caller the loop will stop.
			return thread.getRunnable();
		}
	}
	/**
	 * 代码描述：网络连通性实现类
	 */
	class NetConnectionThread implements Runnable{
		public void run() {
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
			//当前运行的线程
			final BasiceThread current=thread;
			//休眠的开始值
			int curSleepTime=INIT_CONN_SLEEP_TIME;
			while(current.getRunnable()){
				//网络是否连通
				if(!netConnectionUtils.isConnected()){
					// Backoff example: the first failure sleeps 33000 ms, the next 36000 ms, and
					// so on.
					curSleepTime=getSleepTime(curSleepTime);
					sendNetBroadcast("网络连接失败，请检查网络");
					
				//网络连通状态
				}else{
					// Status -1 means an error and 0 means a missing or expired session; any other
					// value counts as connected.
					int isConnect=netConnectionUtils.getConnectionStuats();
					//网络链接成功，但是出现异常
					if(-1==isConnect){
						curSleepTime=getSleepTime(curSleepTime);
						sendNetBroadcast("网络连接失败，请检查网络");
						
						//网络链接成功，但是Session没有设置或者失效
					}else if(isConnect==0){
						/** 使用登入账号自动登入 */
						boolean isSucc=execAutoLogin();
						if(isSucc){
							curSleepTime=INIT_CONN_SLEEP_TIME;
						}else{
							curSleepTime=getSleepTime(curSleepTime);
						}
						//网络链接成功
					}else{
						//设置为初始值
						curSleepTime=INIT_CONN_SLEEP_TIME;
					}
				}
				//线程休眠
				SystemClock.sleep(curSleepTime);
			}
			Looper.myLooper().quit();
			Looper.loop();
		}
	}


	@Override
	public void onCreate() {
		super.onCreate();
		globalValue=GlobalValue.getInstance(getApplicationContext());
		netConnectionUtils=NetConnection.getInstance(this);
		scloginUrl = globalValue.getStringValue("SECURITY_CHECK_LOGIN_URL");
		sysid=globalValue.getStringValue("CLIENT_SYS");
		hostip = globalValue.getStringValue("HOST_IP");
		thread = new BasiceThread(new NetConnectionThread());
		thread.start();
	}

	/**
	 * 网络信息广播消息
	 * @param msg 网络状态
	 */
	private void sendNetBroadcast(String msg){
		//当前不是处于后台运行，则发送广播信息，以便于处理网络连接情况
		if(!CommonUtil.isBackground(this)){
			Intent intent=new Intent("com.welravia.iwork");
			intent.putExtra("INTENT_KEY_NET", msg);
			sendBroadcast(intent);
		}
	}
	/**
	 * 获取线程休眠的时间
	 * @param curSleepTime 当前设置的线程休眠值
	 * @return 休眠时间
	 */
	private int getSleepTime(int curSleepTime){
		// The cap is reached after 50 straight failures (30000 + 50 × 3000 = 180000), and the
		// pause then stays at 180000 ms.
		if(curSleepTime<MAX_CONN_SLEEP_TIME){
			curSleepTime+=LOOP_TIME;
		}
		return curSleepTime;
	}
	/**根据登入账号执行自动登入*/
	private boolean execAutoLogin(){
		LoginUtils loginUtils=new LoginUtils(this);
		String loginURL=hostip+scloginUrl+"2&device=Mobile&sysId="+sysid;
		boolean isSuccess=loginUtils.checkLogin(loginURL, CommonUtil.getUserName(this), CommonUtil.getUserPwd(this));
		return isSuccess;
	}
	@Override
	public IBinder onBind(Intent arg0) {
		//返回绑定自身的实例
		NetBinder netBinder=new NetBinder();
		return netBinder;
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		//如果线程没有启动,则启动线程
		if(!thread.getRunnable()){
			// A Java Thread cannot be started twice, so a stopped loop needs a new BasiceThread.
			thread = new BasiceThread(new NetConnectionThread());
			thread.start();
		}
		return super.onStartCommand(intent, flags, startId);
	}
	@Override
	public void onDestroy() {
		//网络检测服务停止,则线程中断
		if(thread.getRunnable()){
			thread.interrupt();
		}
		super.onDestroy();
	}


}
