/*
 * Checks that the trimmed input is 11 digits, starting with 1 and then a digit from 3 to 9; null
 * fails.
 */
package com.garronix.ygcar.util;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class VerifyUtils {

	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 中国大陆手机号：1 开头共 11 位
	 */
	public static boolean isPhoneNumber(String phone) {
		return phone != null && PHONE.matcher(phone.trim()).matches();
	}
}
