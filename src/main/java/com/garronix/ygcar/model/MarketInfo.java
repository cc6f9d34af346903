/*
 * Parses the city list of the used-car market from JSON, stores it as xUtils database rows, and
 * carries single cities in Parcels. getMarketDatas builds one entry for each city that has a
 * pinyin spelling and derives an upper-case initial from it. compareTo orders cities by that
 * initial alone.
 */
package com.garronix.ygcar.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;
import android.text.TextUtils;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.garronix.ygcar.util.Flog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：二手车城市列表    <br>
 */
@Table(name = "MarketInfo")
public class MarketInfo implements Parcelable, Comparable<MarketInfo> {
	/**
	 * CityCode is the primary key of the MarketInfo table, so storing a second city with the same
	 * code maps to the same row.
	 */
	@Id(column = "CityCode")
	public String mCityCode;
	@Column(column = "Name")
	public String mName;
	@Column(column = "NameSort")
	public String mNameSort;
	@Column(column = "PinYin")
	public String mPinYin;
	@Column(column = "Province")
	public String mProvince;
	@Column(column = "ProvinceCode")
	public String mProvinceCode;

	/**
	 * Returns null, not an empty list, when "Data" is missing or empty or when any item fails to
	 * parse. Items whose PinYin is empty are skipped, so the list can be shorter than the array.
	 */
	public static ArrayList<MarketInfo> getMarketDatas(JSONObject jsonCitys) {

		try {
			String strMarkets = jsonCitys.optString("Data");
			if (!TextUtils.isEmpty(strMarkets)) {
				ArrayList<MarketInfo> list = new ArrayList<MarketInfo>();
				JSONArray datas = new JSONArray(strMarkets);
				for (int i = 0; i < datas.length(); i++) {
					JSONObject item = (JSONObject) datas.get(i);
					if (!TextUtils.isEmpty(item.optString("PinYin"))) {
						MarketInfo market = new MarketInfo();
						market.mCityCode = item.optString("CityCode");
						market.mName = item.optString("Name");
						market.mProvinceCode = item.optString("ProvinceCode");
						market.mProvince = item.optString("Province");
						market.mPinYin = item.optString("PinYin");
						// 取拼音首字母（大写）作为排序依据
						try {
							// PinYin was checked non-empty above, so this takes the first letter.
							// For example, "beijing" gives "B".
							market.mNameSort = market.mPinYin.substring(0, 1);
							market.mNameSort = market.mNameSort.toUpperCase();
						} catch (Exception e) {
							e.printStackTrace();
						}
						list.add(market);
					}
				}

				return list;
			}
		} catch (Exception e) {
			Flog.e("market data error : " + e.toString());
		}

		return null;
	}

	// ////////////////////////////Parcelable//////////////////////////////

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order (code, name, province, pinyin, province code, sort key) differs from the
		// field declaration order. CREATOR reads in this same order.
		dest.writeString(mCityCode);
		dest.writeString(mName);
		dest.writeString(mProvince);
		dest.writeString(mPinYin);
		dest.writeString(mProvinceCode);
		dest.writeString(mNameSort);
	}

	public static final Parcelable.Creator<MarketInfo> CREATOR = ParcelableCompat
			.newCreator(new ParcelableCompatCreatorCallbacks<MarketInfo>() {

				@Override
				public MarketInfo createFromParcel(Parcel in, ClassLoader loader) {
					MarketInfo data = new MarketInfo();

					data.mCityCode = in.readString();
					data.mName = in.readString();
					data.mProvince = in.readString();
					data.mPinYin = in.readString();
					data.mProvinceCode = in.readString();
					data.mNameSort = in.readString();
					return data;
				}

				@Override
				public MarketInfo[] newArray(int size) {
					return new MarketInfo[size];
				}

			});

	@Override
	public int compareTo(MarketInfo another) {
		// A missing or empty initial on either side counts as equal, so such cities stay put
		// relative to others.
		if (TextUtils.isEmpty(mNameSort) || TextUtils.isEmpty(another.mNameSort) || mNameSort.length() == 0
				|| another.mNameSort.length() == 0)
			return 0;
		// Compares character codes. For example, "B" against "S" gives 66 - 83 = -17. All cities
		// with the same initial compare as equal.
		int thisData = mNameSort.charAt(0);
		int rightData = another.mNameSort.charAt(0);
		return thisData - rightData;
	}

}
