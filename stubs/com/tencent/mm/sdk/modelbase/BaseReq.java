/*
 * Stand-in for the Tencent WeChat SDK (a sign-in/share service that can't be had here; WeChat is not
 * installed): a request to WeChat.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public String transaction;

	public String openId;
}
