/*
 * Bridge object for page JavaScript, whose name is held in JS_INTERFACE_NAME; only methods marked
 * @JavascriptInterface can be called from the page.
 */
package com.garronix.ygcar.widget;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class WebAppJsInterface {
	public static final String JS_INTERFACE_NAME = "Android";

	public Context mContext;
	public WebView mWebview;

	public WebAppJsInterface(WebView appWebView, Context context) {
		mWebview = appWebView;
		mContext = context;
	}

	@JavascriptInterface
	public void exit() {
		// With a non-Activity context, such as an application context, exit does nothing.
		if (mContext instanceof Activity) {
			((Activity)mContext).finish();
		}
	}

	/**
	 * 页面调用的领取活动(优惠券)接口, 默认不做处理, 由具体页面覆盖
	 */
	@JavascriptInterface
	public void activeEvent(String content) {
	}

}
