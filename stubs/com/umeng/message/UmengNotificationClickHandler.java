/*
 * Stand-in for the Umeng push SDK's notification-click handler (a push service that can't be had here).
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

	/** Called when the user taps a notification whose action is "custom". */
	public void dealWithCustomAction(Context context, UMessage message) {
	}
}
