/*
 * Holds the purchase-insurance data: a list of priced items plus the payout text, scrolling text,
 * expiry and range strings. Nothing here parses or fills it, so callers assign the public fields.
 */
package com.garronix.ygcar.model;

import java.util.ArrayList;

/**
 * 功能：购车保实体类<br>
 */
public class InsuranceInfo {

	public ArrayList<InsuranceItem> mItemList;
	public String                   couponText;                                   // 赔付文本内容
	public String                   CouponValue;                                  // 赔付滚动内容
	public String                   expires;
	public String                   expiresDesc;
	public String                   range;

	/**
	 * One insurance option, holding its id, price text and value, and payout text.
	 */
	public static class InsuranceItem {
		public String id;
		public String priceText;
		public String priceValue;
		public String compensate;
	}
}
