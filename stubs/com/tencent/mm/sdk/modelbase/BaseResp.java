/*
 * Stand-in for the Tencent WeChat SDK (a sign-in/share service that can't be had here; WeChat is not
 * installed): WeChat's answer to a request, as IWXAPI.handleIntent reads it from an Intent.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

	/** 结果码 */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_SENT_FAILED = -3;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
}
