/*
 * Stand-in for the Umeng social share SDK (a share service that can't be had here): the status
 * SnsPostListener.onComplete reports.
 */
package com.umeng.socialize.bean;

public class StatusCode {

	public static final int ST_CODE_SUCCESSED = 200;
	/** 平台客户端未安装，没有分享出去 */
	public static final int ST_CODE_NOT_INSTALLED = -1;
}
