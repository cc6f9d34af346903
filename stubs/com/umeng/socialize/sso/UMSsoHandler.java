/*
 * Stand-in for the Umeng social share SDK (a share service that can't be had here): the sign-in (SSO)
 * result handler; no platform app signs in here, so there is nothing to finish.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
