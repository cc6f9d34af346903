/*
 * Opens other apps: this app's store page or another package's launcher screen. A missing handler
 * is turned into a toast.
 */
package com.garronix.ygcar.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 打开其他应用
 */
public class IntentUtils {

	/**
	 * 打开应用市场中本应用的页面
	 */
	public static void openAppInMarket(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		// NEW_TASK lets a context that is not an activity start the screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		start(context, intent);
	}

	/**
	 * 打开某个应用的启动界面
	 */
	public static void startMainActivity(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			// With no launch intent for the package, the system settings screen opens instead.
			intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		start(context, intent);
	}

	private static void start(Context context, Intent intent) {
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtils.show(context, "没有找到可以打开的应用");
		}
	}
}
