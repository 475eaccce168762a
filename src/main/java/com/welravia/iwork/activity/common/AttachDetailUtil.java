/*
 * Opens a server attachment in the matching in-app viewer, downloading it to the SD card first
 * when no local copy exists. The constructor derives the file name and download URL from the given
 * path. showAttachDetail() either opens the cached file or starts DownloadFileAsync, which streams
 * the response into that same file while a progress dialog tracks bytes. On success the file goes
 * to openAttachFile, which picks a viewer activity by extension.
 */
package com.welravia.iwork.activity.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.welravia.iwork.activity.AttachExcelActivity;
import com.welravia.iwork.activity.AttachImageActivity;
import com.welravia.iwork.activity.AttachTextActivity;
import com.welravia.iwork.bean.common.CommonUtil;
import com.welravia.iwork.bean.common.ContextInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AttachDetailUtil {
	private final String TAG = AttachDetailUtil.class.getSimpleName();
	private Activity mActivity;
	private String downUrl = "";
	private AttachDetailProgress pDialog;
	private String sdCardPath;
	private String filePath = "";
	private String fileName = "";
	
	public AttachDetailUtil(Activity mActivity, String downPath) {
		this.mActivity = mActivity;
		// The file name is taken before buildJessionId is applied, so it comes from the host-built
		// path alone.
		String path = CommonUtil.buildHostIp(downPath);
		fileName = getFileName(path);
		downUrl = CommonUtil.buildJessionId(path);
		sdCardPath = CommonUtil.getSDPath();
	}
	
	public void showAttachDetail() {
		if(!CommonUtil.isEmpty(sdCardPath)){
			// A file already at this path counts as downloaded and is opened without checking that
			// it is complete.
			filePath = sdCardPath+ContextInfo.FILE_PATH+fileName;
			File file = new File(filePath);
			if(file.exists()){
				openAttachFile(filePath);
			}else{
				new DownloadFileAsync().execute();
			}
		}else{
			Toast.makeText(mActivity, "SD卡不存在！", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void openAttachFile(String filePath) {
		final String pdfReg = ".+\\.(?i)(pdf)$";
		final String excelReg = ".+\\.(?i)(xls|xlsx)$";
		final String txtReg = ".+\\.(?i)(pl|txt|sql|xml|htm|html|js|jsp|csv|log)$";
		final String imgReg = ".+\\.(?i)(png|jpg|jpeg|gif|tif|bmp)$";
		
		// Patterns are tried in the order PDF, image, Excel, text and match case-insensitively, so
		// report.XLSX opens in the Excel viewer; any other extension opens nothing.
		if(checkFileNameEndsWith(pdfReg)){	//PDF文件
			openPdfAttachFile(filePath);
		}else if(checkFileNameEndsWith(imgReg)){ //图片
			openImgAttachFile(filePath);
		}else if(checkFileNameEndsWith(excelReg)){ //Excel
			openExcelAttachFile(filePath);
		}else if(checkFileNameEndsWith(txtReg)){ //文本
			openTextAttachFile(filePath);
		}
	}
	
	private boolean checkFileNameEndsWith(String reg) {
		Pattern p = Pattern.compile(reg);  
		// Tests the field fileName, not a path; matches() needs the whole name to fit, including
		// at least one character before the dot.
		Matcher m = p.matcher(fileName);
		return m.matches();
	}

	private void openPdfAttachFile(String filePath) {
		Uri uri = Uri.fromFile(new File(filePath));
		Intent intent = new Intent(mActivity, MuPDFActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(uri);
		mActivity.startActivity(intent);
	}

	private void openImgAttachFile(String filePath) {
		Intent intent = new Intent(mActivity, AttachImageActivity.class);
		intent.putExtra("filePath", filePath);
		mActivity.startActivity(intent);
	}

	private void openExcelAttachFile(String filePath) {
		Intent intent = new Intent(mActivity, AttachExcelActivity.class);
		intent.putExtra("filePath", filePath);
		mActivity.startActivity(intent);
	}

	private void openTextAttachFile(String filePath) {
		Intent intent = new Intent(mActivity, AttachTextActivity.class);
		intent.putExtra("filePath", filePath);
		mActivity.startActivity(intent);
	}


	private String getFileName(String fullName){
		// Returns the last slash-separated segment, e.g. files/2/plan.pdf gives plan.pdf; split
		// drops trailing empty pieces, so files/2/ gives 2.
		String[] array = fullName.split("/");
		return array.length>0 ? array[array.length-1] : null;
	}
	
	class DownloadFileAsync extends AsyncTask<String, Integer, String> {
        int iProgress = 0;
        /**
         * Set when the progress dialog is dismissed or the request fails; the read loop stops on
         * it and onPostExecute treats it as failure.
         */
        boolean isCancel = false;
        private long fileSize;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new AttachDetailProgress(mActivity);
			pDialog.setTitle("正在下载");    
			// Dismissing the progress dialog is how the user cancels: the flag ends the read loop
			// at the next chunk.
			pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() { 
					@Override
					public void onDismiss(DialogInterface dialog) { 
							isCancel = true;
					} 
		    }); 
			pDialog.show();		
		}

		@Override
		protected String doInBackground(String... params) {
			File rootFile = new File(sdCardPath+ContextInfo.FILE_PATH);
			if (!rootFile.exists()) {
				rootFile.mkdirs();
			}
			
			Log.d(TAG, "开始下载");   
			
			OutputStream os = null;
			InputStream io = null;
			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet(downUrl);
			try {
				HttpResponse hResp = client.execute(request);
				// A non-200 status becomes an IOException so it takes the same failure path as
				// network errors.
				if (hResp.getStatusLine().getStatusCode() != HttpStatus.SC_OK) { // an error page is no attachment
					throw new IOException("HTTP " + hResp.getStatusLine().getStatusCode());
				}
				// httpEntity可以得到服务器响应的信息，其中有头信息、IP地址、字节流(用于图片、语音、视频等数据) 
				HttpEntity httpEntity = hResp.getEntity();
				// The content length is negative when the server sends none, and that value is
				// still given to the dialog as its maximum.
				fileSize = httpEntity.getContentLength();
				Log.d(TAG, "fileSize==" + fileSize);
				pDialog.setDMax(fileSize);
				io = httpEntity.getContent();
				if (io != null) {
					File tmpFile = new File(sdCardPath+ContextInfo.FILE_PATH, fileName);
					Log.d(TAG, isCancel + tmpFile.getName() + "==" + tmpFile.getPath());
					os = new FileOutputStream(tmpFile);
					byte[] buffer = new byte[10 * 1024];  
					int offset = 0;  
					// Reads up to 10 KB per pass and publishes the running byte total; with full
					// reads a 25600-byte file reports 10240, 20480 and 25600.
					while ( (offset = io.read(buffer)) != -1&& !isCancel) {
						iProgress = iProgress + offset;
						publishProgress(iProgress);
						os.write(buffer, 0, offset);
					}
				}
				if (os != null) {
					os.flush();
					os.close();
				}
				if (io != null) {
					io.close();
				}
			} catch (ClientProtocolException ex) {
				isCancel = true;
				ex.printStackTrace();
			} catch (IOException ex) {
				isCancel = true;
				ex.printStackTrace();
			} finally {
				Log.d(TAG, "关闭");
				request.abort();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) { 
			// iProgress is the latest total and can be ahead of the queued progress[0]; once it
			// equals the content length the bar is set straight to the maximum.
			if(iProgress == fileSize)
				pDialog.setDProgress(fileSize);
			else
				pDialog.setDProgress(progress[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			pDialog.cancel();
			// A cancelled or failed download (network, IO or HTTP error) opens nothing.
			if(!isCancel){
				openAttachFile(filePath);
			}else{
				Toast.makeText(mActivity, "下载失败！", Toast.LENGTH_SHORT).show();
				// The partial file is deleted because showAttachDetail would otherwise open it
				// next time as if it were complete.
				File file = new File(filePath);
				if(file.isFile()){
					file.delete();
				}
			}
		}
	}
}
