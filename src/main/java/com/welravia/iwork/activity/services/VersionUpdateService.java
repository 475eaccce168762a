/*
 * Downloads the client installer over HTTP on a background thread, writes it to a file under the
 * SD path, and opens the package installer once the stream has been read to its end. onCreate
 * reads the host, paths and app name from GlobalValue and posts a notification before it starts
 * the worker, so those fields are set before DownLoadRunn reads them. On platform levels up to
 * KITKAT_WATCH the notification has a progress layout that is refreshed as bytes arrive. On
 * failure the notification is cancelled, the service stops and a toast is shown.
 */
package com.welravia.iwork.activity.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.widget.RemoteViews;

import com.welravia.iwork.activity.R;
import com.welravia.iwork.bean.common.CommonUtil;
import com.welravia.iwork.bean.common.ContextInfo;
import com.welravia.iwork.bean.common.GlobalValue;
import com.welravia.iwork.bean.common.ResourcesUtil;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 代码描述：后台版本更新类
 */
public class VersionUpdateService extends Service{
	
	//客户端更新标识号码
	private static final int UPDATE_VERSION=909;
	//状态栏显示的内容
	private final String tickerText="客户端下载中...";
	/**
	 * Built once in createNotificationMessage and reused by updateNotification, which relies on
	 * contentView, set only on the older-platform branch.
	 */
	private Notification notification;
	private NotificationManager notificationManager;
	//客户端下载对话框唯一标识
	private final int notificationId=1;
	/**
	 * Created in onCreate; its getRunnable result is checked before every read in the download
	 * loop, and onDestroy interrupts it.
	 */
	private BasiceThread thread = null;
	//客户端下载路径
	private String hostip,sdpath,filePath,dFilePath;
	//应用程序名称
	private String appName;
	//文件的大小
	private int bufferSize;
	@Override
	public void onCreate() {
		super.onCreate();
		// The thread is only constructed here; it is started after the fields below are filled,
		// because the download builds its URL and output path from them.
		thread=new BasiceThread(new DownLoadRunn());
		notificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		sdpath=CommonUtil.getSDPath();
		// Folder only; the file name appName is appended when the output file is opened.
		filePath=sdpath+GlobalValue.getInstance(this).getStringValue("FILE_PATH");
		hostip=GlobalValue.getInstance(this).getStringValue("HOST_IP");
		dFilePath=GlobalValue.getInstance(this).getStringValue("DOWNLOAD_FILE_PATH");
		appName=GlobalValue.getInstance(this).getStringValue("IWORK_APP_NAME");
        //创建消息通知
		createNotificationMessage();
        //启动线程
        thread.start();
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		thread.interrupt();
		super.onDestroy();
	}

	private class DownLoadRunn implements Runnable{
		public void run() {
			// The worker runs with its own Looper, and loop() afterwards keeps it processing
			// messages after the download returns.
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
			try {
				//开始下载客户端,下载完成则安装
				onStartDownLoad();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Looper.loop();

		}
	}

	/**
	 * 开始下载客户端的最新版本
	 */
	private void onStartDownLoad(){
		String httpUrl=hostip+dFilePath+appName;
		try {
			/*客户端https请求下载*/
			URL downUrl=new URL(httpUrl);
		    HttpURLConnection http = (HttpURLConnection)downUrl.openConnection();       
			http.setConnectTimeout(5*1000);
			http.setRequestMethod("GET"); 
			// getContentLength gives -1 when the server sends no length; the buffer is then 4096
			// bytes, while 1,000,000 bytes gives a 10,000-byte buffer.
			bufferSize=http.getContentLength();
            InputStream is = http.getInputStream();
            //文件大小未知(-1)或过小时也按固定的最小缓冲读取
            byte[] buffer=new byte[Math.max(bufferSize/100, 4096)];
            CommonUtil.isFilePathExist(filePath);
            int curSize=0,offset=0;
            File fileOut=new File(filePath+appName);
            // Mode "rwd" writes content to storage synchronously on each write.
            RandomAccessFile raf = new RandomAccessFile(fileOut, "rwd");
            //清除上次下载遗留的内容
            raf.setLength(0);
            // Stops at end of stream, when offset becomes -1, or when getRunnable turns false,
            // leaving offset at the last positive count.
            while(thread.getRunnable() && (offset=is.read(buffer))!=-1){
                  raf.write(buffer, 0, offset);
                  // Progress needs a known length and the custom contentView; e.g. 250,000 of
                  // 1,000,000 bytes gives step 25.
                  if(bufferSize>0 && Build.VERSION.SDK_INT<=Build.VERSION_CODES.KITKAT_WATCH){
                 	curSize+=offset;
                 	updateNotification(curSize*100/bufferSize);
                  }
            }
            raf.close();
            is.close();
            http.disconnect();   
            //读到文件末尾才安装,服务中途结束时不安装不完整的文件
            if(offset==-1){
            	onAfterSuccess();
            }
		} catch (Exception e) {
			e.printStackTrace();
			//下载失败:取消消息提醒,结束服务并提示用户
			notificationManager.cancel(notificationId);
			stopSelf();
			CommonUtil.displayToast(this, "客户端下载失败！");
		}

	}

	/**下载成功之后进行的操作*/
	private void onAfterSuccess(){
		// Runs on the worker thread after a complete read.
		try{
			//安装应用
			installApk(this, filePath+appName);
			//取消消息提醒
			notificationManager.cancel(notificationId);
			//结束服务
			Intent intent=new Intent();
			// The explicit intent stops this service, which leads to onDestroy interrupting the
			// worker.
			intent.setClass(this, VersionUpdateService.class);
			stopService(intent);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 代码描述：安装客户端操作
	 * @param context
	 * @param fileName
	 */
	private void installApk(Context context, String fileName) {
		try {
			File file = new File(fileName);
			Intent intent = new Intent();
			// Required because the activity is started from a Service context rather than an
			// activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			String type = "application/vnd.android.package-archive";
			intent.setDataAndType(Uri.fromFile(file), type);
			context.startActivity(intent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	//创建通知
	private void createNotificationMessage(){
		try{
			PendingIntent contentIntent=PendingIntent.getActivity(getApplicationContext(), UPDATE_VERSION, new Intent(getApplicationContext(),VersionUpdateService.class), 0);
			// Only this branch attaches the RemoteViews that updateNotification edits.
			if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.KITKAT_WATCH){
				notification = new Notification(R.drawable.icon_logo,tickerText, System.currentTimeMillis());
			    notification.contentIntent=contentIntent;
			    notification.contentView=new RemoteViews(getPackageName(), R.layout.app_update_notice);
			    // Determinate bar with maximum 100, starting at 0.
			    notification.contentView.setProgressBar(R.id.app_update_notice_progress, 100, 0, false);
			    notification.contentView.setImageViewResource(R.id.app_update_notice_image, R.drawable.icon_logo);
			}else{
				String appName=ResourcesUtil.getStringBySysName(this, "@string/app_name",ContextInfo.SYS_NAME);
				notification = new Notification(R.drawable.icon_logo,"客户端下载中...", System.currentTimeMillis());
				notification.setLatestEventInfo(this,appName, "客户端下载中...", contentIntent);
			}
			notificationManager.notify(notificationId, notification);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	//动态更新进度方法
	private void updateNotification(int step){
		try{	
			/* 装载通知栏进度条的布局 */
			notification.contentView.setTextViewText(R.id.app_update_notice_title, String.valueOf(step)+"%");
			notification.contentView.setProgressBar(R.id.app_update_notice_progress, 100, step, false);
			//使用闪光灯提醒
			notification.defaults=Notification.DEFAULT_LIGHTS;
			notificationManager.notify(notificationId, notification);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is only started.
		return null;
	}

}
