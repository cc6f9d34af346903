/*
 * Stand-in for the Tencent WeChat SDK (a sign-in/share service that can't be had here; WeChat is not
 * installed): the text of a shared message.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject {

	public String text;
}
