/*
 * Creates a new share service object for each activity that asks for one.
 */
package com.garronix.ygcar.util;

import android.app.Activity;

import com.umeng.socialize.controller.UMSocialService;

/**
 * 分享服务的创建
 */
public class ShareUtils {

	/**
	 * 为 activity 创建分享服务（分享面板、SSO 回调）
	 */
	public static UMSocialService initShare(Activity activity) {
		return new UMSocialService();
	}
}
