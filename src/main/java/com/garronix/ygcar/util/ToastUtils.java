/*
 * Shows short toasts and does nothing when the context is null or the message is null or empty.
 */
package com.garronix.ygcar.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast 工具
 */
public class ToastUtils {

	public static void show(Context context, String msg) {
		if (context != null && !TextUtils.isEmpty(msg)) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showText(Context context, int resId) {
		if (context != null) {
			// Resolves the string resource first, so an empty resource string shows nothing.
			show(context, context.getString(resId));
		}
	}
}
