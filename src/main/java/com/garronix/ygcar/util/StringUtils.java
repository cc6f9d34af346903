/*
 * Formats a mileage in kilometres for display, switching to units of ten thousand at 10000.
 */
package com.garronix.ygcar.util;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * 公里数转成显示文字，如 35000 → "3.5万公里"，800 → "800公里"
	 * 
	 * @param withUnit 是否带"公里"
	 */
	public static String transformInt2String(int mileage, boolean withUnit) {
		String text;
		if (mileage >= 10000) {
			// Exact division, then stripping zeros: 10000 gives "1万" and 12345 gives "1.2345万".
			text = new java.math.BigDecimal(mileage).divide(new java.math.BigDecimal(10000)).stripTrailingZeros()
					.toPlainString() + "万";
		} else {
			text = String.valueOf(mileage);
		}
		return withUnit ? text + "公里" : text;
	}
}
