/*
 * Stand-in for the Baidu location SDK's result (the location device and service can't be had here).
 */
package com.baidu.location;

public class BDLocation {

	public static final int TypeNetWorkLocation = 161;
	public static final int TypeCriteriaException = 62;

	private int mLocType = TypeCriteriaException;
	private String mCity;

	public int getLocType() {
		return mLocType;
	}

	public void setLocType(int locType) {
		mLocType = locType;
	}

	/** The city's name as the SDK gives it, with its last character "市". */
	public String getCity() {
		return mCity;
	}

	public void setCity(String city) {
		mCity = city;
	}
}
