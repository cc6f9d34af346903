/*
 * Holds one sell-car request (contact, location, time, car title, asking price) as strings filled
 * from a JSON object.
 */
package com.garronix.ygcar.model;

import org.json.JSONObject;

public class SoldCarRecord {
    public String name;
    public String phone;
    public String area;
    public String submitTime;
    public String carType;
    public String wishPrice;

    /**
     * Any key that is missing becomes an empty string. A price or time is kept exactly as sent,
     * with no parsing.
     */
    public void parseJson(JSONObject jsonObject) {
        name = jsonObject.optString("UserName");
        phone = jsonObject.optString("UserPhone");
        area = jsonObject.optString("Location");
        submitTime = jsonObject.optString("DateTime");
        carType = jsonObject.optString("Title");
        wishPrice = jsonObject.optString("Price");
    }

}
