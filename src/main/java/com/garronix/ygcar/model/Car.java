/*
 * Car list item that xUtils stores in the table Car, with InventoryId as its key. analysCar builds
 * the items from a JSON array, and equals treats two cars with the same inventory id as one.
 */
package com.garronix.ygcar.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@Table(name = "Car")
public class Car {
	@Id(column = "InventoryId")
	public String mInventoryId;
	@Column(column = "Title")
	public String mTitle;
	@Column(column = "NianFen")
	public String mNianFen;
	@Column(column = "PingFen")
	public int mPingFen;
	@Column(column = "ShangPaiShiJian")
	public String mShangPaiShiJian;
	@Column(column = "JiaGe")
	public String mJiaGe;
	@Column(column = "IsFavority")
	public boolean mIsFavority;
	@Column(column = "ImageUrl")
	public String mImageUrl;
	@Column(column = "OrderDate")
	public String mOrderDate;
	@Column(column = "OrderTime")
	public String mOrderTime;

	/**
	 * 
	 * @介绍： 解析汽车列表
	 */
	public static ArrayList<Car> analysCar(JSONArray jsonData) {
		// A null array yields an empty list, never null, so callers can pass the result straight
		// to addAll.
		ArrayList<Car> arrays = new ArrayList<Car>();
		if (jsonData != null) {
			for (int i = 0; i < jsonData.length(); i++) {
				Car car = new Car();
				JSONObject carJson = jsonData.optJSONObject(i);
				car.mInventoryId = carJson.optString("InventoryId");
				car.mTitle = carJson.optString("Title");
				car.mNianFen = carJson.optString("TrimName");
				car.mPingFen = carJson.optInt("ConditionId");
				// Joins the license date and the mileage with two spaces, so this single column
				// holds both values for display.
				car.mShangPaiShiJian = carJson.optString("LicenseDate") + "  " + carJson.optString("Mileage");
				car.mJiaGe = carJson.optString("SoldPrice");
				car.mImageUrl = carJson.optString("ImageUrl");
				// The car counts as a favourite if either HasFavorite or IsFavority is true; when
				// both are missing the flag is false.
				if (carJson.optBoolean("HasFavorite")) {
					car.mIsFavority = true;
				} else {
					car.mIsFavority = carJson.optBoolean("IsFavority");
				}
				car.mOrderDate = carJson.optString("OrderDate");
				car.mOrderTime = carJson.optString("OrderTime");
				arrays.add(car);
			}
		}
		return arrays;
	}

	//两辆车的Id相同时为true
	@Override
	public boolean equals(Object target) {
		if (target instanceof Car) {
			// Returns true only when this id is non-null and equals the other car's id, so a car
			// whose id is null never equals anything.
			if (target != null && mInventoryId != null) {
				return mInventoryId.equals(((Car) target).mInventoryId);
			}
		}
		return false;
	}
}
