/*
 * Holds one inspection record, filled by parseJson from four string keys; missing keys become "".
 */
package com.garronix.ygcar.model;

import org.json.JSONObject;

public class DetectionRecord {
	public String time;				// 检测日期
	public String carType;			// 所属车型
	public String detectionCenter;	// 检测中心
	public String recordUrl;		// 报告查看地址

	
	public void parseJson(JSONObject json){
		time = json.optString("DeteDate");
		carType = json.optString("Title");
		detectionCenter = json.optString("DeteCenter");
		recordUrl = json.optString("CheckReportUrl");
	}
}
