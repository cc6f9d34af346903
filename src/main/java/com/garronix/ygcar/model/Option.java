/*
 * Turns a JSON array of option objects into Option entries, each holding a display name, a value,
 * and the id and name of the option's category. A missing key leaves an empty string, or 0 for the
 * id.
 */
package com.garronix.ygcar.model;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Option {
    // 选项名称
    public String           mDisplayName;
    // 选项的值
    public String           mOptionValue;

    // 选项类别id
    public int              mOptionBaseId;
    // 选项的名称
    public String           mOptionBaseName;

    /**
     * 返回选项列表
     */
    public static ArrayList<Option> analyzeOptionList(JSONArray optionJSONData) {
        // The list is created before parsing, so the caller never receives null.
        ArrayList<Option> arrayOptions = new ArrayList<Option>();

        try {
            if (!TextUtils.isEmpty(optionJSONData.toString())) {
                for (int i = 0; i < optionJSONData.length(); i++) {
                    Option option = new Option();

                    JSONObject jsonOption = optionJSONData.getJSONObject(i);
                    option.mDisplayName = jsonOption.optString("DisplayName");
                    option.mOptionValue = jsonOption.optString("OptionValue");
                    option.mOptionBaseId = jsonOption.optInt("OptionBaseId");
                    option.mOptionBaseName = jsonOption.optString("OptionBaseName");
                    arrayOptions.add(option);

                }
                return arrayOptions;
            }

        } catch (JSONException e) {

        }

        // If an element is not a JSON object, the JSONException ends the loop and the options
        // parsed before it are returned.
        return arrayOptions;
    }
}
