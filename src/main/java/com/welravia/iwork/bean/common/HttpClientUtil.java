/*
 * Wraps two HTTP paths for the app: GET requests go through a new Apache DefaultHttpClient that
 * getNewHttpClient builds on every call, and XML POST requests go through HttpURLConnection with
 * optional gzip decoding. A GET that succeeds may store a cookie in the shared static field.
 * getCookie exposes that cookie, and a caller can pass it back into the three-argument POST so it
 * goes out as a Cookie header. saveCookie separately writes a JSESSIONID into the WebView
 * CookieManager, and buildSecurityHttpUrl assembles the login URL from ContextInfo constants.
 */
package com.welravia.iwork.bean.common;

import android.content.Context;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;


import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * HTTP通信处理工具类
 *
 */
public class HttpClientUtil {
	
	/**
	 * Static and shared by all callers; null until a GET with status 200 finds at least one cookie
	 * in its list, and replaced by each later such GET.
	 */
	private static Cookie cookie;
	
	/**
	 * 获取Cookie
	 *
	 */
	public static Cookie getCookie(){
		return cookie;
	}
	
	/**
	 * 获取支持SSL的HttpClient对象
	 *
	 */
	public static DefaultHttpClient getNewHttpClient(int timeOut) {
		// timeOut is in milliseconds and is used as both the connect timeout and the socket read
		// timeout.
		DefaultHttpClient ret = null;
	    try {
	        SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
	        
	        HttpParams params = new BasicHttpParams();
	        HttpConnectionParams.setConnectionTimeout(params, timeOut);
	        HttpConnectionParams.setSoTimeout(params, timeOut);
	        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
	        HttpProtocolParams.setContentCharset(params, "UTF-8");
	        
	        // Registers plain sockets on port 80 and the SSL factory on port 443, so the client
	        // serves both http and https URLs.
	        SchemeRegistry registry = new SchemeRegistry();
	        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	        registry.register(new Scheme("https", sf, 443));

	        // A new thread-safe connection manager is built for each client, so connections are
	        // not pooled across calls.
	        ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
	        ret = new DefaultHttpClient(ccm, params);
	      
	    } catch (Exception e) {
	    	// Fallback if setup throws: only the two timeouts are kept, without the HTTP/1.1 and
	    	// UTF-8 settings or the scheme registry built above.
	    	HttpParams params = new BasicHttpParams();
	        HttpConnectionParams.setConnectionTimeout(params, timeOut);
	        HttpConnectionParams.setSoTimeout(params, timeOut);
	        ret = new DefaultHttpClient(params);
	    }
	    return ret;
	}	
	
	/**
	 * 发送Http Get请求到指定URL
	 *
	 */
	public static String sendHttpRequest(String httpUrl){
		// Zero makes the next overload fall back to ContextInfo.HTTP_TIME_OUT.
		return sendHttpRequest(httpUrl, 0);
	}
	
	/**
	 * 发送Http Get请求到指定URL
	 *
	 */
	public static String sendHttpRequest(String httpUrl, int timeOut){
		// The result is the trimmed body text on status 200, an empty string for any other status,
		// and null if an exception is thrown anywhere in the request.
		String respTxt = "";
		if(timeOut == 0){
			timeOut = ContextInfo.HTTP_TIME_OUT;
		}
		try {
			//创建HttpGet对象。
			HttpGet httpGet = new HttpGet(httpUrl);
			//创建HttpClient对象。
			DefaultHttpClient httpClient = getNewHttpClient(timeOut);
			List<Cookie> cookies = httpClient.getCookieStore().getCookies();
			//发送GET请求
			HttpResponse httpResp = httpClient.execute(httpGet);
			//获取响应消息实体
			if (httpResp.getStatusLine().getStatusCode() == 200) {
				respTxt = EntityUtils.toString(httpResp.getEntity()).trim();
				// When the list holds several cookies, only the first is kept.
				if(cookies.size() > 0){
					cookie = cookies.get(0);
				}
			}
			// Releases the connection whether or not the status was 200.
			httpGet.abort();
		} catch (Exception e) {
			Log.i("HttpClientUtil.sendHttpRequest:", "拒绝访问"+httpUrl);
			respTxt = null;
		}
		return respTxt;
	}	
	
	/**
	 * 发送HTTP POST（XML）请求到指定URL
	 *
	 */
	public static String sendHttpRequest(String httpUrl, String reqXml){
		// A null cookie means no Cookie header is sent.
		return sendHttpRequest(httpUrl, reqXml, null);		
	}
	
	
	/**
	 * 发送HTTP POST（XML）请求到指定URL
	 *
	 */
	public static String sendHttpRequest(String httpUrl, String reqXml, Cookie cookie){
		URL url = null;
		InputStreamReader in = null;
		HttpURLConnection urlConn = null;
		DataOutputStream dataOutputStream = null;
		boolean isGzip = false;
		// Unlike the GET version, exceptions are only printed: the method then returns whatever
		// text was read so far, and it returns an empty string for a non-200 status.
		String respTxt = "";
		try {
			url = new URL(httpUrl);
			urlConn = (HttpURLConnection)url.openConnection();
			urlConn.setDoInput(true);
			urlConn.setDoOutput(true);
			//请求类型为POST
			urlConn.setRequestMethod("POST");
			urlConn.setUseCaches(false);
			urlConn.setInstanceFollowRedirects(true);
			//发送的消息类型为html，并且字符集为UTF-8
			urlConn.setRequestProperty("Content-Type","text/html;charset=UTF-8");
			urlConn.setRequestProperty("Connection","Keep-Alive");
	        urlConn.setRequestProperty("Charset","UTF-8");
	        urlConn.setRequestProperty("Accept-Encoding","gzip, deflate, sdch");
	        //设置连接超时
	        urlConn.setConnectTimeout(ContextInfo.HTTP_TIME_OUT);
	        //设置读取超时
	        urlConn.setReadTimeout(ContextInfo.HTTP_TIME_OUT);
	        // Here cookie is the parameter, which hides the static field; only name=value is sent,
	        // with no path or domain attributes.
	        if(cookie!=null){
	        	// Sends the cookie as name=value.
	        	urlConn.setRequestProperty("Cookie", cookie.getName() + "=" + cookie.getValue());	        	
	        }
	        //连接到resourceUrl
	        urlConn.connect();
	        //Send request parameter
	        if(reqXml != null){
	        	// The body is written after connect() and before getResponseCode(), which sends
	        	// the request and reads the reply; a null reqXml sends a POST with no body.
	        	dataOutputStream = new DataOutputStream(urlConn.getOutputStream());
	        	dataOutputStream.write(reqXml.getBytes("UTF-8"));
				dataOutputStream.flush();
				dataOutputStream.close();
	        }
	      //获取返回数据
	        if(urlConn.getResponseCode() == 200){
	        	//获取响应头编码方式
				String encoding = urlConn.getContentEncoding();
				// A Content-Encoding containing gzip in any letter case is unwrapped with
				// GZIPInputStream and read as UTF-8; other responses are read with the platform
				// default charset.
				if(encoding != null && encoding.toLowerCase().contains("gzip")) {
					isGzip = true;
				} else {
                    isGzip = false;
                }
				if(isGzip) {
				    GZIPInputStream gzipIn = null;
				    gzipIn = new GZIPInputStream(urlConn.getInputStream());
                    in = new InputStreamReader(gzipIn, "UTF-8");
                } else {
                    in = new InputStreamReader(urlConn.getInputStream());
                }
				
				BufferedReader buffer = new BufferedReader(in); 
				String inputLine = null; 
				// Every line, the last included, gets a trailing newline, so reply lines "a" and
				// "b" produce "a\nb\n".
				while(((inputLine = buffer.readLine()) != null)){
					respTxt = respTxt + inputLine +"\n";
				}
				in.close();
	        }	        
		} catch (Exception ex) {
			ex.printStackTrace();
		}finally{
			if(urlConn != null){
				// Runs on both the normal and the exception path, so the connection is released
				// either way.
				urlConn.disconnect();
			}
		} 
		return respTxt;		
	}
	
	/**
	 * 将获取的SessionId效value值保存至 Cookie中.
	 * 
	 *
	 */
	public static void saveCookie(Context context, String seesionId, String hostIp) {
		CookieManager cookieManager = CookieManager.getInstance();
		// For session id abc and host h this builds "JSESSIONID=abc; domain=h", which is then set
		// for URL h.
		String cookieString = "JSESSIONID=" + seesionId + "; domain=" + hostIp;
		// createInstance has to run before CookieSyncManager.getInstance(), which throws if no
		// instance exists; sync() then pushes the cookie to storage.
		CookieSyncManager.createInstance(context);
		cookieManager.setCookie(hostIp, cookieString);
		CookieSyncManager.getInstance().sync();
	}
	
	/**
	 * 构造安全访问请求URL
	 *
	 */
	public static String buildSecurityHttpUrl(int reqestType){
		
		StringBuffer sb = new StringBuffer();
		sb.append(ContextInfo.HOST_IP);
		sb.append(ContextInfo.LOGIN_URL);
		// The request type number is appended straight after LOGIN_URL, e.g. 3 gives HOST_IP +
		// LOGIN_URL + "3&device=Mobile".
		sb.append(reqestType);
		sb.append("&device=Mobile");
		
		return sb.toString();
	}
}
