/*
 * Stand-in for the Tencent WeChat SDK (a sign-in/share service that can't be had here; WeChat is not
 * installed): the app's handle on WeChat. Nothing can be sent; handleIntent reads an answer from the
 * extras below, which is how a test hands the callback screen a result.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	/** int 结果码（BaseResp.ErrCode）；Intent 带它时才算一个回答 */
	String EXTRA_ERR_CODE = "wx_err_code";
	/** int 回答类型：TYPE_SEND_AUTH 或 TYPE_SEND_MESSAGE（默认） */
	String EXTRA_RESP_TYPE = "wx_resp_type";
	/** String 登录回答的授权码 */
	String EXTRA_AUTH_CODE = "wx_auth_code";

	int TYPE_SEND_AUTH = 1;
	int TYPE_SEND_MESSAGE = 2;

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean sendReq(BaseReq req);

	boolean openWXApp();

	/** Intent 带回答时交给 handler.onResp 并返回 true */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
