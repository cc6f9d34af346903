/*
 * Stand-in for the Umeng social share SDK (a share service that can't be had here): the platforms the
 * share board lists; a platform prints as its Chinese name.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN("微信好友"), WEIXIN_CIRCLE("微信朋友圈");

	private final String mName;

	SHARE_MEDIA(String name) {
		mName = name;
	}

	@Override
	public String toString() {
		return mName;
	}
}
