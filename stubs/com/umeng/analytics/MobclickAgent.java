/*
 * Stand-in for the Umeng analytics SDK (an analytics service that can't be had here): the members the
 * app calls, recording nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void openActivityDurationTrack(boolean enabled) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}
}
