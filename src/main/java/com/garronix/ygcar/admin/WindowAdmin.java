/*
 * Wraps the system WindowManager in one shared instance, passes window add, remove and layout
 * update calls straight through to it, and reports the default display's size.
 */
package com.garronix.ygcar.admin;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

public class WindowAdmin {
	/**
	 * Built from the first Context given to getInstance; contexts passed later are ignored.
	 */
	private static WindowAdmin sInstance;

	private WindowManager mWManager;

	private WindowAdmin(Context context) {
		mWManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
	}

	public static WindowAdmin getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new WindowAdmin(context);
		}
		return sInstance;
	}

	public WindowManager getWindowManager() {
		return mWManager;
	}

	public void addView(View view, WindowManager.LayoutParams params) {
		this.mWManager.addView(view, params);
	}

	public void removeView(View view) {
		this.mWManager.removeView(view);
	}

	public void updateViewLayout(View view, WindowManager.LayoutParams params) {
		this.mWManager.updateViewLayout(view, params);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public int getDisplayWidth() {
		// On API 13 and above the size comes from Display.getSize; older systems fall back to the
		// deprecated getWidth and getHeight.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point point = new Point();
			this.mWManager.getDefaultDisplay().getSize(point);
			return point.x;
		} else {
			return this.mWManager.getDefaultDisplay().getWidth();
		}

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public int getDisplayHeight() {
		// Uses the same version split as getDisplayWidth and returns the height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point point = new Point();
			this.mWManager.getDefaultDisplay().getSize(point);
			return point.y;
		} else {
			return this.mWManager.getDefaultDisplay().getHeight();
		}
	}
}
