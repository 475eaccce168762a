package com.welravia.iwork.bean.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * SharedPreference数据存取处理类
 *
 */
public class SharedPreUtil {
	
	/**
	 * Backed by a private preferences file named by the constructor argument.
	 */
	private SharedPreferences sharedPre;
	
	public SharedPreUtil(Context context, String name){
		// A null context fails at construction, so later calls can use sharedPre without checks.
		if(context == null){
			throw new RuntimeException("Error:context mustn't be null when SharedPreferences be create!");
		}else{
			sharedPre = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		}
	}
	
	/**
	 * 将布尔型数据存入到SharedPreferences
	 * @param key
	 * @param value
	 */
	public void putBooleanValue(String key, boolean value){
		Editor editor = sharedPre.edit();
		editor.putBoolean(key, value);
		// commit writes synchronously on the calling thread and returns only after the write.
		editor.commit();
	}
	
	/**
	 * 根据key获取布尔值
	 * @param key
	 * @return
	 */
	public boolean getBooleanValue(String key){
		return getBooleanValue(key, false);
	}
	
	/**
	 * 根据key获取布尔值
	 * @param key
	 * @param def 默认值
	 * @return
	 */
	public boolean getBooleanValue(String key, boolean def){
		return sharedPre.getBoolean(key, def);
	}
	
	/**
	 * 将字符串类型数据存入到SharedPreferences
	 * @param key
	 * @param value
	 */
	public void putStringValue(String key, String value){
		Editor editor = sharedPre.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * 根据key获取字符串类型数值
	 * @param key
	 * @param def 默认值
	 * @return
	 */
	public String getStringValue(String key, String def){
		return sharedPre.getString(key, def);
	}
	
	/**
	 * 根据key获取字符串类型数值
	 * @param key
	 * @return
	 */
	public String getStringValue(String key){
		return getStringValue(key, null);
	}
	
	/**
	 * 将int类型数据存入到SharedPreferences
	 * @param key
	 * @param value
	 */
	public void putIntValue(String key, int value){
		Editor editor = sharedPre.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * 根据key获取int类型数值
	 * @param key
	 * @param def 默认值
	 * @return
	 */
	public int getIntValue(String key, int def){
		return sharedPre.getInt(key, def);
	}
	
	/**
	 * 根据key获取int类型数值
	 * @param key
	 * @return
	 */
	public int getIntValue(String key){
		// -1 is returned for a missing key, so -1 cannot be told apart from a stored -1.
		return getIntValue(key, -1);
	}
	
	/**
	 * 将float类型数据存入到SharedPreferences
	 * @param key
	 * @param value
	 */
	public void putFloatValue(String key, float value){
		Editor editor = sharedPre.edit();
		editor.putFloat(key, value);
		editor.commit();
	}

	/**
	 * 根据key获取float类型数值
	 * @param key
	 * @param def 默认值
	 * @return
	 */
	public float getFloatValue(String key, float def){
		return sharedPre.getFloat(key, def);
	}
	
	/**
	 * 根据key获取float类型数值
	 * @param key
	 * @return
	 */
	public float getFloatValue(String key){
		// -1 is the default for a missing key, as with the int and long getters.
		return getFloatValue(key, -1);
	}
	
	/**
	 * 将long类型数据存入到SharedPreferences
	 * @param key
	 * @param value
	 */
	public void putLongValue(String key, long value){
		Editor editor = sharedPre.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	/**
	 * 根据key获取long类型数值
	 * @param key
	 * @param def 默认值
	 * @return
	 */
	public long getLongValue(String key, long def){
		return sharedPre.getLong(key, def);
	}
	
	/**
	 * 根据key获取long类型数值
	 * @param key
	 * @return
	 */
	public long getLongValue(String key){
		// -1 is the default for a missing key.
		return getLongValue(key, -1);
	}
}
