/*
 * Writes info and error logs under one fixed tag; String.valueOf turns a null message into the
 * text null instead of failing.
 */
package com.garronix.ygcar.util;

import android.util.Log;

/**
 * 日志工具
 */
public class Flog {

	private static final String TAG = "ygcar";

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(Throwable e) {
		Log.e(TAG, String.valueOf(e), e);
	}
}
