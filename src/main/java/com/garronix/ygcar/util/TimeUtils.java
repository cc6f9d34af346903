/*
 * Formats the current time in the device's time zone as a date-time string or a date string.
 */
package com.garronix.ygcar.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUtils {

	/**
	 * 如 2015-02-28 13:05:09
	 */
	public static String getCurrentDateTime() {
		// A new formatter is made per call, because one SimpleDateFormat must not be shared across
		// threads.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/**
	 * 如 2015-02-28
	 */
	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}
}
