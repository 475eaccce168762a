package com.welravia.iwork.bean.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 系统资源获取工具类
 *
 */
public class ResourcesUtil {
	
	/**
	 * @Description : 获取指定资源ID（layout.xml）的视图对象
	 * @param context
	 * @param id
	 * @return
	 */
	public static View getView(Context context, int id){
		// A null root means the layout's own root LayoutParams are not applied.
		return getLayoutInflater(context).inflate(id, null);
	}

	/**
	 * @Description : 获取LayoutInflater
	 * @param context
	 * @return
	 */
	public static LayoutInflater getLayoutInflater(Context context){
		LayoutInflater inflater = null;
		try {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return inflater;
	}
	
	
	/**
	 * @Description : 获取指定资源ID（string.xml）字符串
	 * @param context
	 * @param id
	 * @return
	 */
	public static String getResourceString(Context context, int id){
		String sVal = context.getResources().getString(id);
		return sVal;
	}
	
	
	/**
	 * @Description : 根据资源ID获取Drawable
	 * @param context
	 * @param id
	 * @return
	 */
	public static Drawable getDrawable(Context context, int id){
		Drawable drawable = null;
		try{
			drawable = context.getResources().getDrawable(id);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return drawable;
	}
	
	/**
	 * @Description : （sysName）系统定制指定资源ID的资源名称
	 * @param context
	 * @param resName
	 * @param sysName
	 * @return
	 */
	public static int getResIdBySysName(Context context, String resName,String sysName){
		int resId = 0;
		// resName is expected in the form "@type/name", e.g. "@string/title". With sysName "x" the
		// name tried first is "@string/title_x".
		String tempResName = resName;
		try{
			if(!CommonUtil.isEmpty(sysName)){
				tempResName = tempResName + "_" + sysName;
			}
			resId = getResourcesId(context, tempResName);
			// getIdentifier returns 0 when no match is found, so this falls back to the name
			// without the suffix.
			if(resId <= 0){
				resId = getResourcesId(context, resName);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return resId;
	}
	
	
	/**
	 * @Description :（sysName）系统定制指定资源ID的字符串
	 * @param context
	 * @param resName
	 * @param sysName
	 * @return
	 */
	public static String getStringBySysName(Context context, String resName, String sysName){
		int resId = getResIdBySysName(context,resName,sysName);
		String resStr = context.getResources().getString(resId);
		return resStr;
	}
	
	
	/**
	 * @Description : 获取指定资源ID的尺寸值
	 * @param context
	 * @return
	 */
	public static float getDimension(Context context, int id){
		float dimen = 0;
		if(context != null){
			try{
				dimen = context.getResources().getDimension(id);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		return dimen;
	}

	/**
	 * @Description : 根据名称获取指定资源ID
	 * @param context
	 * @param name
	 * @return
	 */
	public static int getResourcesId(Context context, String rType, String rName){
		String packageName = context.getPackageName();
		int id = context.getResources().getIdentifier(rType, rName, packageName);
		return id;
	}

	/**
	 * @Description : 根据名称获取指定资源ID
	 * @param context
	 * @param name
	 * @return
	 */
	public static int getResourcesId(Context context, String resourcesName){
		int id = 0;
		try{
			String s = resourcesName.trim();//去前后空格
			// r[0] holds the type and r[1] the name, despite the variable names. They are passed
			// in the order getIdentifier(name, type, package) expects.
			String[] r = s.substring(1, s.length()).split("/"); //去掉首字符，用/分割
			String rName = r[0];//资源类型
			String rType = r[1];//资源名称
			int i = rType.indexOf("\n");//去换行符
			// Only the text before the first newline is kept as the name.
			if(i>0) rType = rType.substring(0, i);
			id = getResourcesId(context, rType, rName);
		}catch(Exception e){
			e.printStackTrace();
		}
		return id;
	}

	/** 
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
     */  
	public static int dip2px(Context context, float dipValue) {  
		float scale = context.getResources().getDisplayMetrics().density; 
		// Adding 0.5 before the int cast rounds to nearest. At density 1.5, 3dp gives 4.5 + 0.5 =
		// 5 px.
		return (int) (dipValue * scale + 0.5f);
	}
	
	/** 
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp 
     */  
	public static int px2dip(Context context, float pxValue) {  
		float scale = context.getResources().getDisplayMetrics().density; 
		// Same rounding in reverse. At density 1.5, 5px gives 3.33 + 0.5, truncated to 3 dp.
		return (int) (pxValue / scale + 0.5f);  
	}
}
