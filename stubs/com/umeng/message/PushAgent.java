/*
 * Stand-in for the Umeng push SDK (a push service that can't be had here). No server pushes anything;
 * tapNotification lets a test or a start script deliver a tap on a custom notification to the handler
 * the app registered, as the SDK does on the main thread.
 */
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

public class PushAgent {

	private static PushAgent sInstance;
	private final Context mContext;
	private UmengNotificationClickHandler mClickHandler;

	private PushAgent(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
			sInstance = new PushAgent(context);
		}
		return sInstance;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		mClickHandler = handler;
	}

	/** Registration with the push server: there is none, so no device token is handed back. */
	public void enable(IUmengRegisterCallback callback) {
	}

	public void tapNotification(final String custom) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mClickHandler != null) {
					mClickHandler.dealWithCustomAction(mContext, new UMessage(custom));
				}
			}
		});
	}
}
