/*
 * Maps the local failure codes -1, -2 and -3 to messages; any other code gives an empty string, so
 * callers use the server's text.
 */
package com.garronix.ygcar.util;

/**
 * 本地错误码对应的提示，服务器的错误码返回空串（使用服务器的 ExceptionMessage）
 */
public class ErrorUtils {

	public static String getErrorMsg(int stateCode) {
		switch (stateCode) {
		case -1:
			return "当前网络不可用！";
		case -2:
			return "连接服务器失败，请稍后重试";
		case -3:
			return "操作失败，请稍后重试";
		default:
			return "";
		}
	}
}
