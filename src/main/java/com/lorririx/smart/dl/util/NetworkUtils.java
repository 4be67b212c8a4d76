package com.lorririx.smart.dl.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorririx.smart.common.util.HttpUtil;

/**
 * 当前网络连接情况：是否联网、是否Wifi、是否移动网络(3G)
 */
public class NetworkUtils {

	public static boolean isNetworkAvailable(Context context) {
		return HttpUtil.isNetworkAvailable(context);
	}

	public static boolean isWifiConnected(Context context) {
		return HttpUtil.isWifi(context);
	}

	public static boolean is3GConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}
}
