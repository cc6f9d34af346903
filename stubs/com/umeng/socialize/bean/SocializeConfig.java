/*
 * Stand-in for the Umeng social share SDK (a share service that can't be had here): hands out the
 * sign-in (SSO) callback handler, which has nothing to finish here.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	private final UMSsoHandler mSsoHandler = new UMSsoHandler();

	public UMSsoHandler getSsoHandler(int requestCode) {
		// The requestCode is ignored; Umeng looks the handler up by it.
		return mSsoHandler;
	}
}
