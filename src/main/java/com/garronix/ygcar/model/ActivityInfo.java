/*
 * Holds one activity record filled from JSON by parseJson; missing keys leave 0 for numbers and an
 * empty string for text, because the opt getters never throw.
 */
package com.garronix.ygcar.model;

import org.json.JSONObject;

/**
 * @类名：ActivityInfo.java
 * @类的功能描述：活动相关信息
 */
public class ActivityInfo {

	public int id;
	public String title;
	public String time;
	public int state;
	public String activityWebUrl;
	public String adImageUrl;

	public void parseJson(JSONObject json) {
		id = json.optInt("Id");
		title = json.optString("Title");
		time = json.optString("Date");
		state = json.optInt("Status");
		activityWebUrl = json.optString("Url");
		adImageUrl = json.optString("ImageUrl");
	}
}
