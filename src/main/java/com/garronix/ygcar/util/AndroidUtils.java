/*
 * Small system helpers that give the app's fixed package name and the type of the active network
 * connection.
 */
package com.garronix.ygcar.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 系统相关工具
 */
public class AndroidUtils {

	/**
	 * 应用的包名（Manifest 中的 package）
	 */
	public static String getPackageName() {
		return "com.garronix.ygcar";
	}

	/**
	 * 当前网络类型，无网络时返回 -1
	 */
	public static int getAPNType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return -1;
		}
		// Returns a ConnectivityManager type constant, such as TYPE_WIFI or TYPE_MOBILE.
		return info.getType();
	}
}
