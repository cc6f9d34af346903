/*
 * Stand-in for the Tencent WeChat SDK (a sign-in/share service that can't be had here; WeChat is not
 * installed): the sign-in request and its answer carrying the authorisation code.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {

	public static class Req extends BaseReq {
		public String scope;
		public String state;
	}

	public static class Resp extends BaseResp {
		public String code;
	}
}
