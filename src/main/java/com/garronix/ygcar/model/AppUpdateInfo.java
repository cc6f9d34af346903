/*
 * Parses an update description from a JSON string into one AppUpdateInfo; absent keys default to
 * empty text, 0 or false.
 */
package com.garronix.ygcar.model;

import com.garronix.ygcar.util.Flog;

import org.json.JSONObject;

/**
 * 
 * @介绍：版本更新信息
 *
 */
public class AppUpdateInfo {

	public String mOS;
	public String mAppName;
	public int mVersionCode;
	public String mVersionName;
	public boolean mForceUpdate = false;
	public String mDescription;
	public String mDownloadUrl;

	public static AppUpdateInfo parseData(String data) {
		AppUpdateInfo info = new AppUpdateInfo();
		try {
			JSONObject jsonData = new JSONObject(data);
			info.mOS = jsonData.optString("OS");
			info.mAppName = jsonData.optString("AppName");
			info.mVersionCode = jsonData.optInt("VersionCode");
			info.mVersionName = jsonData.optString("VersionName");
			info.mForceUpdate = jsonData.optBoolean("ForceUpdate");
			info.mDescription = jsonData.optString("Description");
			info.mDownloadUrl = jsonData.optString("DownloadUrl");
		} catch (Exception e) {
			Flog.e("parse AppUpdateInfo error" + e);
			info = null;
		}
		return info;
	}
}
