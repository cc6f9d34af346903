package com.garronix.ygcar.net.http;

import android.os.Handler;
import android.os.Looper;

import com.garronix.ygcar.threadpool.YGThreadPool;
import com.garronix.ygcar.util.HttpHelper;

/**
 * 返回原始文本的 HTTP 请求，回调在主线程，tag 为请求的 url
 */
public class FHttp {

	private static FHttp sInstance;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public static synchronized FHttp getInstance() {
		if (sInstance == null) {
			sInstance = new FHttp();
		}
		return sInstance;
	}

	public void doGet(final String url, final SimpleHttpCallback callback) {
		YGThreadPool.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				String text = null;
				try {
					text = HttpHelper.fetch(url, null);
				} catch (Exception e) {
					text = null;
				}
				final String response = text;
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (response != null) {
							callback.onRequestSuccess(url, response);
						} else {
							callback.onRequestFailure(url, -1);
						}
					}
				});
			}
		});
	}

	public static class SimpleHttpCallback {

		public void onRequestSuccess(String tag, String responseText) {
		}

		public void onRequestFailure(String tag, int errorCode) {
		}
	}
}
