/*
 * Turns a JSON array of highlight entries into objects holding the "Url" and "Name" values, in
 * array order; a null array gives an empty list.
 */
package com.garronix.ygcar.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigLightspot {
	public String mConfigLightSpotImgUrl;
	public String mConfigLightSpotTitle;

	public static ArrayList<ConfigLightspot> parse(JSONArray configLightSpot) {
		ArrayList<ConfigLightspot> tempDatas = new ArrayList<ConfigLightspot>();
		JSONObject jsonData;
		try {
			if (configLightSpot != null) {
				for (int i = 0; i < configLightSpot.length(); i++) {
					// A non-object element gives null here, and the resulting exception ends the
					// loop with the spots read so far.
					jsonData = configLightSpot.optJSONObject(i);
					ConfigLightspot spot = new ConfigLightspot();
					spot.mConfigLightSpotImgUrl = jsonData.optString("Url");
					spot.mConfigLightSpotTitle = jsonData.optString("Name");
					tempDatas.add(spot);
				}
			}
		} catch (Exception e) {
		}
		return tempDatas;
	}
}
