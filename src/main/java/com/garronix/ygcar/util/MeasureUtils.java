/*
 * Looks up the platform's status bar height dimension by name and returns it in pixels, or 0 if it
 * is not defined.
 */
package com.garronix.ygcar.util;

import android.content.Context;

/**
 * 尺寸测量
 */
public class MeasureUtils {

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
