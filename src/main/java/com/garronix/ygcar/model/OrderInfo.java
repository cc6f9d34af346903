/*
 * Holds one car-viewing appointment: the buyer's contact details, the dealer, the car wanted and
 * the booked date and slot. orderInfoDatas reads a list of them from the "Orders" array of a
 * response. writeToParcel and CREATOR carry them between components and must keep the same field
 * order.
 */
package com.garronix.ygcar.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：看车预约信息<br>
 *
 */
public class OrderInfo implements Parcelable {
	// 订单ID
	public int mOrderId;
	/**
	 * Read from the UserCenterId key. Nothing else in this file uses it.
	 */
	public int mUserCenterId;
	// 经销商ID
	public int mDealerId;
	public String mShortDealerName;
	public String mCreateTime;
	// 性别
	public int mUserSex;
	// 姓名
	public String mUserName;
	// 电话
	public String mUserPhone;
	// 看车时间
	public String mSeeCarDate;
	// 库存ID
	public String mInventoryId;
	// 描述
	public String mDescription;
	public int mSource;
	public boolean mIsAssign;
	public String mAssignDate;
	public String mCityCode;
	public String mCityName;
	// 品牌
	public String mBrandName;
	// 车系
	public String mSeriesName;
	// 车型
	public String mTrimName;
	// 年份
	public int mYearId;
	// 可替代
	public boolean mIsAlternate;
	// 预约日期
	public String mOrderDate;
	// 预约时段
	public String mOrderTime;

	/**
	 * Always returns a list, never null. A missing or empty "Orders" gives an empty list.
	 */
	public static List<OrderInfo> orderInfoDatas(JSONObject totalData) {
		List<OrderInfo> datas = new ArrayList<OrderInfo>();
		try {
			String infoDatas = totalData.optString("Orders");
			if (!TextUtils.isEmpty(infoDatas)) {
				JSONArray orderDatas = new JSONArray(infoDatas);
				for (int i = 0; i < orderDatas.length(); i++) {
					JSONObject jsonOrderInfo = orderDatas.getJSONObject(i);
					OrderInfo orderInfo = new OrderInfo();
					// Most keys use this wrapped form, written exactly as the server sends them.
					// InventoryId, OrderDate and OrderTime use plain keys instead.
					orderInfo.mOrderId = jsonOrderInfo.optInt("<OrderId>k__BackingField");
					orderInfo.mUserCenterId = jsonOrderInfo.optInt("<UserCenterId>k__BackingField");
					orderInfo.mDealerId = jsonOrderInfo.optInt("<DealerId>k__BackingField");
					orderInfo.mShortDealerName = jsonOrderInfo.optString("<ShortDealerName>k__BackingField");
					// The key is spelled CreatTime and must match the response exactly. A mismatch
					// leaves the field as an empty string, not an error.
					orderInfo.mCreateTime = jsonOrderInfo.optString("<CreatTime>k__BackingField");
					orderInfo.mUserSex = jsonOrderInfo.optInt("<UserSex>k__BackingField");
					orderInfo.mUserName = jsonOrderInfo.optString("<UserName>k__BackingField");
					orderInfo.mUserPhone = jsonOrderInfo.optString("<UserPhone>k__BackingField");
					orderInfo.mSeeCarDate = jsonOrderInfo.optString("<SeeCarDate>k__BackingField");
					orderInfo.mInventoryId = jsonOrderInfo.optString("InventoryId");
					orderInfo.mDescription = jsonOrderInfo.optString("<Description>k__BackingField");
					orderInfo.mSource = jsonOrderInfo.optInt("<Source>k__BackingField");
					orderInfo.mIsAssign = jsonOrderInfo.optBoolean("<IsAssign>k__BackingField");
					orderInfo.mAssignDate = jsonOrderInfo.optString("<AssignDate>k__BackingField");
					// The key's capitalisation (Citycode) differs from the field's. optString
					// returns "" if the key ever differs.
					orderInfo.mCityCode = jsonOrderInfo.optString("<Citycode>k__BackingField");
					orderInfo.mCityName = jsonOrderInfo.optString("<CityName>k__BackingField");
					orderInfo.mBrandName = jsonOrderInfo.optString("<BrandName>k__BackingField");
					orderInfo.mSeriesName = jsonOrderInfo.optString("<SeriesName>k__BackingField");
					orderInfo.mTrimName = jsonOrderInfo.optString("<TrimName>k__BackingField");
					// optInt and optBoolean give 0 and false for missing keys, so absent data
					// cannot be told apart from real zeros.
					orderInfo.mYearId = jsonOrderInfo.optInt("<YearID>k__BackingField");
					orderInfo.mIsAlternate = jsonOrderInfo.optBoolean("<IsAlternate>k__BackingField");
					orderInfo.mOrderDate = jsonOrderInfo.optString("OrderDate");
					orderInfo.mOrderTime = jsonOrderInfo.optString("OrderTime");

					datas.add(orderInfo);
				}
				return datas;
			}
		} catch (Exception e) {

		}
		// A parse failure partway through is swallowed, and the orders added before it are still
		// returned.
		return datas;
	}

	// //////////////Parcelable////////////////////////////////////////

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The sequence of writes is the format CREATOR depends on, so ints, strings and bytes must
		// line up one-to-one on both sides.
		dest.writeInt(mOrderId);
		dest.writeInt(mUserCenterId);
		dest.writeInt(mDealerId);
		dest.writeString(mShortDealerName);
		dest.writeString(mCreateTime);
		dest.writeInt(mUserSex);
		dest.writeString(mUserName);
		dest.writeString(mUserPhone);
		dest.writeString(mSeeCarDate);
		dest.writeString(mInventoryId);
		dest.writeString(mDescription);
		dest.writeInt(mSource);
		// A boolean is written as byte 1 or 0, and CREATOR turns it back with readByte() == 1.
		dest.writeByte((byte) (mIsAssign ? 1 : 0));
		dest.writeString(mAssignDate);
		dest.writeString(mCityCode);
		dest.writeString(mCityName);
		dest.writeString(mBrandName);
		dest.writeString(mSeriesName);
		dest.writeString(mTrimName);
		dest.writeInt(mYearId);
		dest.writeByte((byte) (mIsAlternate ? 1 : 0));
		dest.writeString(mOrderDate);
		dest.writeString(mOrderTime);

	}

	public static final Parcelable.Creator<OrderInfo> CREATOR = ParcelableCompat
			.newCreator(new ParcelableCompatCreatorCallbacks<OrderInfo>() {

				@Override
				public OrderInfo createFromParcel(Parcel in, ClassLoader loader) {
					OrderInfo data = new OrderInfo();
					data.mOrderId = in.readInt();
					data.mUserCenterId = in.readInt();
					data.mDealerId = in.readInt();
					data.mShortDealerName = in.readString();
					data.mCreateTime = in.readString();
					data.mUserSex = in.readInt();
					data.mUserName = in.readString();
					data.mUserPhone = in.readString();
					data.mSeeCarDate = in.readString();
					data.mInventoryId = in.readString();
					data.mDescription = in.readString();
					data.mSource = in.readInt();
					// Any byte other than 1 reads back as false.
					data.mIsAssign = in.readByte() == 1;
					data.mAssignDate = in.readString();
					data.mCityCode = in.readString();
					data.mCityName = in.readString();
					data.mBrandName = in.readString();
					data.mSeriesName = in.readString();
					data.mTrimName = in.readString();
					data.mYearId = in.readInt();
					data.mIsAlternate = in.readByte() == 1;
					data.mOrderDate = in.readString();
					data.mOrderTime = in.readString();

					return data;
				}

				@Override
				public OrderInfo[] newArray(int size) {
					return new OrderInfo[size];
				}

			});
}
