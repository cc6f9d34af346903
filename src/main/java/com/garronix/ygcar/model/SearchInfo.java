package com.garronix.ygcar.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：搜索提示<br>
 */
public class SearchInfo {
	public String mTip;

	/**
	 * 解析搜索提示：{"StateCode":1000,"Data":[{"Tip":"..."}]}
	 */
	public static ArrayList<SearchInfo> analyzeJson(JSONObject jsonData) {
		ArrayList<SearchInfo> arrays = new ArrayList<SearchInfo>();
		JSONArray datas = jsonData.optJSONArray("Data");
		if (datas != null) {
			for (int i = 0; i < datas.length(); i++) {
				SearchInfo info = new SearchInfo();
				info.mTip = datas.optJSONObject(i).optString("Tip");
				arrays.add(info);
			}
		}
		return arrays;
	}
}
