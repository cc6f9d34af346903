/*
 * Holds one coupon filled from a JSON object by parseJson; a missing key leaves an int field at 0
 * and a string field as "".
 */
package com.garronix.ygcar.model;

import org.json.JSONObject;

public class CouponInfo {
	public int id;				//	ID
	public String price;		//	金额
	public String title;		//	标题
	public String startTime;	//	开始时间
	public String endTime;		//	过期时间
	public String description;	//	描述
	public String status;		// 使用状态
	public String qrCodeUrl;	//	二维码显示的值
	public int couponType;		//	优惠券类型
	public String rmCode;		//	使用优惠券码
	public String qrCode;  //	二维码信息


	
	/**
	 * Overwrites every field on each call, so an instance can be refilled from a new object.
	 */
	public void parseJson(JSONObject json){
		id = json.optInt("Id");
		price = json.optString("Price");
		title = json.optString("Title");
		startTime = json.optString("StartDateTime");
		endTime = json.optString("EndDateTime");
		description = json.optString("Description");
		status = json.optString("Status");
		qrCodeUrl = json.optString("QrCodeUrl");
		couponType = json.optInt("CouponType");
		rmCode = json.optString("RmCode");
		qrCode = json.optString("QrCode");
	}
}
