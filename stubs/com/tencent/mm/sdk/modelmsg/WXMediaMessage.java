/*
 * Stand-in for the Tencent WeChat SDK (a sign-in/share service that can't be had here; WeChat is not
 * installed): a shared message.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	/** 消息内容，如 WXTextObject */
	public Object mediaObject;

	public String description;
}
