/*
 * Saves and reads the chosen network type as an int preference under the key "netWorkType",
 * returning 0 when nothing has been saved yet.
 */
package com.evrinia.daydaytobusiness;

import android.content.Context;

import com.evrinia.daydaytobusiness.util.PreferenceUtils;

public class NetworkSettings {

	private static String  commonWordsKey = "common_words";
	private static String  cloudWordsKey = "clound_words";
	
	/**
	 * 获取保存的网络类型.
	 */
	public static int getNetWorkType(Context context) {
		return PreferenceUtils.getIntOrDefault(context, "netWorkType", 0);
	}
	/**
	 * 保存网络类型.
	 */
	public  static void setNetWorkType(Context context, int netWorkType) {
		PreferenceUtils.putInt(context, "netWorkType", netWorkType);
	}
	
}
