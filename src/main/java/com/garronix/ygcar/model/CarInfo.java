/*
 * Holds one vehicle listing and builds it from server JSON in three ways: carInfoDatas and
 * orderCarInfoDatas turn the "Data" array into a list, while carinfoData folds the "Inventorys"
 * array into a single object. Text fields that may be blank pass through checkDataValide, which
 * swaps empty or literal "null" values for the no-data placeholder. When no drive mode is given,
 * orderCarInfoDatas falls back to getDriveMode. The same object is stored as a database row
 * through the xUtils table annotations, passed between components as a Parcelable, and compared by
 * inventory id alone.
 */
package com.garronix.ygcar.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;
import android.text.TextUtils;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.garronix.ygcar.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each field maps to the column named in its annotation, but JSON keys and parcel order are
 * handled separately below, so a new field must be added to the parsers, writeToParcel and
 * createFromParcel by hand.
 */
@Table(name = "CarInfo")
public class CarInfo implements Parcelable, Cloneable {
	/**
	 * Primary key of the table and the sole basis of equals and hashCode.
	 */
	@Id(column = "InventoryId")
	public String mInventoryId;
	@Column(column = "StockNumber")
	public String mStockNumber;
	@Column(column = "BrandName")
	public String mBrandName;
	@Column(column = "SeriesName")
	public String mSeriesName;
	@Column(column = "TrimName")
	public String mTrimName;
	@Column(column = "TrimId")
	public int mTrimId;
	@Column(column = "Condition")
	public int mCondition;
	@Column(column = "YearId")
	public int mYearId;
	@Column(column = "DriveMode")
	public String mDriveMode;
	@Column(column = "EmissionStandard")
	public String mEmissionStandard;
	@Column(column = "LicenseDate")
	public String mLicenseDate;
	@Column(column = "Gearbox")
	public String mGearbox;
	@Column(column = "Mileage")
	public String mMileage;
	@Column(column = "NewVehiclePrice")
	public String mNewVehiclePrice;
	@Column(column = "SoldPrice")
	public String mSoldPrice;
	@Column(column = "Color")
	public String mColor;
	@Column(column = "CarImageUrl")
	public String mCarImageUrl;
	@Column(column = "OilWear")
	public String mOilWear;
	@Column(column = "PublishDate")
	public String mPublishDate;
	@Column(column = "DealerId")
	public int mDealerId;
	@Column(column = "MarketId")
	public int mMarketId;
	@Column(column = "JiaoqJiaoQiangXian")
	public String mJiaoqJiaoQiangXian;
	@Column(column = "TransferOwnerTimes")
	public int mTransferOwnerTimes;
	@Column(column = "UseingType")
	public int mUseingType;
	@Column(column = "MaintenanceType")
	public int mMaintenanceType;
	@Column(column = "Category")
	public int mCategory;
	@Column(column = "NianJian")
	public String mNianJian;
	@Column(column = "TravelTax")
	public String mTravelTax;
	@Column(column = "HaveRegistration")
	public boolean mHaveRegistration;
	@Column(column = "HavePurchaseInvoice")
	public boolean mHavePurchaseInvoice;
	@Column(column = "HaveDrivingCertificate")
	public boolean mHaveDrivingCertificate;
	@Column(column = "HavePurchaseTax")
	public boolean mHavePurchaseTax;
	@Column(column = "HaveInstructions")
	public boolean mHaveInstructions;
	@Column(column = "Keys")
	public int mKeys;
	/**
	 * Filled only by carinfoData, from the option whose OptionTypeId is 3, and by
	 * createFromParcel.
	 */
	@Column(column = "MarkedDspl")
	public String mMarkedDspl;
	@Column(column = "FixedPrice")
	public boolean mFixedPrice;
	@Column(column = "Title")
	public String mTitle;
	/**
	 * No parser shown sets this and writeToParcel leaves it out, so an object rebuilt from a
	 * parcel always has it false.
	 */
	@Column(column = "Payattentioned")
	public boolean mPayattentioned=false;

	/**
	 * Reads totalData's "Data" value as text and parses it as a JSON array of listing objects,
	 * giving one CarInfo per element in array order. A missing or empty "Data" gives an empty
	 * list. Any exception while parsing stops the loop and returns the cars built so far, so a bad
	 * third element yields a two-item list.
	 */
	public static List<CarInfo> carInfoDatas(Context context,
			JSONObject totalData) {
		List<CarInfo> datas = new ArrayList<CarInfo>();
		JSONObject jsonCarInfo = null;
		try {
			String infoDatas = totalData.optString("Data");
			if (TextUtils.isEmpty(infoDatas)) {
				return datas;
			}
			JSONArray carDatas = new JSONArray(infoDatas);
			for (int i = 0; i < carDatas.length(); i++) {
				// getJSONObject throws for a non-object element, which lands in the catch below
				// and ends parsing at that index.
				jsonCarInfo = carDatas.getJSONObject(i);
				CarInfo carInfo = new CarInfo();
				carInfo.mTitle = jsonCarInfo.optString("Title");
				carInfo.mInventoryId = jsonCarInfo.optString("InventoryId");
				carInfo.mStockNumber = jsonCarInfo.optString("StockNumber");
				// Only some text fields are normalised; the rest keep the raw optString value,
				// which is "" when the key is absent.
				carInfo.mBrandName = checkDataValide(jsonCarInfo
						.optString("BrandName"));
				carInfo.mSeriesName = checkDataValide(jsonCarInfo
						.optString("SeriesName"));
				carInfo.mTrimName = checkDataValide(jsonCarInfo
						.optString("TrimName"));
				carInfo.mTrimId = jsonCarInfo.optInt("TrimId");
				carInfo.mCondition = jsonCarInfo.optInt("ConditionId");
				carInfo.mYearId = jsonCarInfo.optInt("YearID");
				carInfo.mDriveMode = jsonCarInfo.optString("QuDong");
				carInfo.mEmissionStandard = jsonCarInfo.optString("Emission");
				carInfo.mLicenseDate = jsonCarInfo
						.optString("LicenseDate");
				carInfo.mGearbox = jsonCarInfo.optString("TransmissionName");
				carInfo.mMileage = jsonCarInfo.optString("Mileage");
				carInfo.mNewVehiclePrice = jsonCarInfo
						.optString("NewVehiclePrice");
				carInfo.mSoldPrice = jsonCarInfo.optString("SoldPrice");
				carInfo.mColor = checkDataValide(jsonCarInfo
						.optString("Color"));
				carInfo.mCarImageUrl = jsonCarInfo.optString("ImageUrl");
				carInfo.mOilWear = jsonCarInfo.optString("YouHao");
				carInfo.mPublishDate = checkDataValide(jsonCarInfo
						.optString("PublishDate"));
				carInfo.mDealerId = jsonCarInfo.optInt("DealerId");
				carInfo.mMarketId = jsonCarInfo.optInt("MarketId");
				carInfo.mJiaoqJiaoQiangXian = checkDataValide(jsonCarInfo
						.optString("JiaoQiangXian"));
				carInfo.mTransferOwnerTimes = jsonCarInfo
						.optInt("TransferOwnerTimes");
				carInfo.mUseingType = jsonCarInfo.optInt("UseingType");
				carInfo.mMaintenanceType = jsonCarInfo
						.optInt("MaintenanceType");
				carInfo.mCategory = jsonCarInfo.optInt("Category");
				carInfo.mNianJian = jsonCarInfo.optString("NianJian");
				carInfo.mTravelTax = jsonCarInfo.optString("TravelTax");
				carInfo.mHaveRegistration = jsonCarInfo
						.optBoolean("HaveRegistration");
				carInfo.mHavePurchaseInvoice = jsonCarInfo
						.optBoolean("HavePurchaseInvoice");
				carInfo.mHaveDrivingCertificate = jsonCarInfo
						.optBoolean("HaveDrivingCertificate");
				carInfo.mHavePurchaseTax = jsonCarInfo
						.optBoolean("HavePurchaseTax");
				carInfo.mHaveInstructions = jsonCarInfo
						.optBoolean("HaveInstructions");
				// JSON keys are case-sensitive, so this lowercase "keys" must match the server
				// exactly; optInt gives 0 when it is missing.
				carInfo.mKeys = jsonCarInfo.optInt("keys");
				carInfo.mFixedPrice = jsonCarInfo.optBoolean("IsFixedPrice");
				datas.add(carInfo);
			}
		} catch (Exception e) {
		}
		return datas;
	}
	  /**
	   * Same layout as carInfoDatas but for order data. Drive mode comes from "DriverTrain", with
	   * a fallback parsed out of "JiBenOptions". Emission, licence date and gearbox are normalised
	   * to the placeholder when blank, and mOilWear is not filled. Empty "Data" and exceptions are
	   * handled as in carInfoDatas, returning an empty or partial list.
	   */
	  public static List<CarInfo> orderCarInfoDatas(Context context,
              JSONObject totalData) {
		List<CarInfo> datas = new ArrayList<CarInfo>();
		JSONObject jsonCarInfo = null;
		try {
			String infoDatas = totalData.optString("Data");
			if (TextUtils.isEmpty(infoDatas)) {
				return datas;
			}
			JSONArray carDatas = new JSONArray(infoDatas);
			for (int i = 0; i < carDatas.length(); i++) {
				jsonCarInfo = carDatas.getJSONObject(i);
				CarInfo carInfo = new CarInfo();
				carInfo.mTitle = jsonCarInfo.optString("Title");
				carInfo.mInventoryId = jsonCarInfo.optString("InventoryId");
				carInfo.mStockNumber = jsonCarInfo.optString("StockNumber");
				carInfo.mBrandName = checkDataValide(jsonCarInfo
						.optString("BrandName"));
				carInfo.mSeriesName = checkDataValide(jsonCarInfo
						.optString("SeriesName"));
				carInfo.mTrimName = checkDataValide(jsonCarInfo
						.optString("TrimName"));
				carInfo.mTrimId = jsonCarInfo.optInt("TrimId");
				carInfo.mCondition = jsonCarInfo.optInt("ConditionId");
				carInfo.mYearId = jsonCarInfo.optInt("YearID");
				carInfo.mDriveMode = jsonCarInfo.optString("DriverTrain");
				// When "DriverTrain" is absent, the drive mode is cut out of the options text; if
				// that text holds no drive marker, getDriveMode returns "", which checkDataValide
				// then turns into the placeholder.
				if (TextUtils.isEmpty(carInfo.mDriveMode)) {
					carInfo.mDriveMode = checkDataValide(getDriveMode(jsonCarInfo.optString("JiBenOptions")));
				}
				carInfo.mEmissionStandard = checkDataValide(jsonCarInfo
						.optString("Emission"));
				carInfo.mLicenseDate = checkDataValide(jsonCarInfo
						.optString("LicenseDate"));
				carInfo.mGearbox = checkDataValide(jsonCarInfo.optString("TransmissionName"));
				carInfo.mMileage = jsonCarInfo.optString("Mileage");
				carInfo.mNewVehiclePrice = jsonCarInfo
						.optString("NewVehiclePrice");
				carInfo.mSoldPrice = jsonCarInfo.optString("SoldPrice");
				carInfo.mCondition = jsonCarInfo.optInt("ConditionId");
				carInfo.mColor = checkDataValide(jsonCarInfo
						.optString("Color"));
				carInfo.mCarImageUrl = jsonCarInfo.optString("ImageUrl");
				carInfo.mPublishDate = checkDataValide(jsonCarInfo
						.optString("PublishDate"));
				carInfo.mDealerId = jsonCarInfo.optInt("DealerId");
				carInfo.mMarketId = jsonCarInfo.optInt("MarketId");
				carInfo.mJiaoqJiaoQiangXian = checkDataValide(jsonCarInfo
						.optString("JiaoQiangXian"));
				carInfo.mTransferOwnerTimes = jsonCarInfo
						.optInt("TransferOwnerTimes");
				carInfo.mUseingType = jsonCarInfo.optInt("UseingType");
				carInfo.mMaintenanceType = jsonCarInfo
						.optInt("MaintenanceType");
				carInfo.mCategory = jsonCarInfo.optInt("Category");
				carInfo.mNianJian = jsonCarInfo.optString("NianJian");
				carInfo.mTravelTax = jsonCarInfo.optString("TravelTax");
				carInfo.mHaveRegistration = jsonCarInfo
						.optBoolean("HaveRegistration");
				carInfo.mHavePurchaseInvoice = jsonCarInfo
						.optBoolean("HavePurchaseInvoice");
				carInfo.mHaveDrivingCertificate = jsonCarInfo
						.optBoolean("HaveDrivingCertificate");
				carInfo.mHavePurchaseTax = jsonCarInfo
						.optBoolean("HavePurchaseTax");
				carInfo.mHaveInstructions = jsonCarInfo
						.optBoolean("HaveInstructions");
				carInfo.mKeys = jsonCarInfo.optInt("keys");
				carInfo.mFixedPrice = jsonCarInfo.optBoolean("IsFixedPrice");
				datas.add(carInfo);
			}
		} catch (Exception e) {
		}
		return datas;
	}
	/**
	 * Builds one CarInfo from the "Inventorys" array of a detail response. Every element writes
	 * into the same object, so with several elements the last one's values win. If "Inventorys" is
	 * missing, checkDataValide turns it into the placeholder text, which fails JSON array parsing;
	 * the JSONException is caught and the blank object is returned. Only JSONException is caught
	 * here, unlike the list parsers.
	 */
	public static CarInfo carinfoData(JSONObject totalData) {
		CarInfo carinfo = new CarInfo();
		try {

			String infoDatas = checkDataValide(totalData.optString("Inventorys"));
			if (TextUtils.isEmpty(infoDatas)) {
				return carinfo;
			}
			JSONArray carDatas = new JSONArray(infoDatas);
			for (int i = 0; i < carDatas.length(); i++) {
				JSONObject jsonCarInfo = carDatas.optJSONObject(i);
				carinfo.mBrandName = jsonCarInfo.optString("BrandName");
				JSONArray arrayOptions = jsonCarInfo.optJSONArray("Options");
				// A missing or empty Options array leaves the displacement unset and marks drive
				// mode as having no data.
				if (arrayOptions == null || arrayOptions.length() == 0) {
					carinfo.mDriveMode = "暂无数据";
				} else {
					// Options are scanned in order, and a later option with the same type id
					// overwrites an earlier value; types other than 5 and 3 are ignored.
					for (int j = 0; j < arrayOptions.length(); j++) {
						JSONObject jsonOption = arrayOptions.optJSONObject(j);
						int optionTypeId = jsonOption.optInt("OptionTypeId");
						if (optionTypeId == 5) {
							carinfo.mDriveMode = checkDataValide(jsonOption
									.optString("OptionValue"));
						}
						if (optionTypeId == 3) {
							carinfo.mMarkedDspl = checkDataValide(jsonOption
									.optString("OptionValue"));
						}
					}
				}
				carinfo.mEmissionStandard = checkDataValide(jsonCarInfo
						.optString("Emission"));
				carinfo.mGearbox = checkDataValide(jsonCarInfo
						.optString("TransmissionName"));
				carinfo.mInventoryId = jsonCarInfo.optString("InventoryId");
				carinfo.mLicenseDate = checkDataValide(jsonCarInfo
						.optString("LicenseDate"));
				// Mileage is read as an integer, so a missing value becomes 0 before StringUtils
				// formats it.
				carinfo.mMileage = StringUtils.transformInt2String(jsonCarInfo
						.optInt("Mileage"), true);
				carinfo.mNewVehiclePrice = jsonCarInfo
						.optString("NewVehiclePrice");
				carinfo.mSeriesName = checkDataValide(jsonCarInfo
						.optString("SeriesName"));
				// SoldPrice is read as an integer, so a missing or non-numeric value yields "0"
				// rather than the placeholder.
				carinfo.mSoldPrice = checkDataValide(String.valueOf(jsonCarInfo
						.optInt("SoldPrice")));
				carinfo.mStockNumber = jsonCarInfo.optString("StockNumber");
				carinfo.mTrimName = checkDataValide(jsonCarInfo
						.optString("TrimName"));
				carinfo.mYearId = jsonCarInfo.optInt("YearID");
				carinfo.mPublishDate = checkDataValide(jsonCarInfo
						.optString("PublishDate"));
				carinfo.mDealerId = jsonCarInfo.optInt("DealerId");
				carinfo.mMarketId = jsonCarInfo.optInt("MarketId");
				carinfo.mCondition = jsonCarInfo.optInt("Condition");
				carinfo.mTrimId = jsonCarInfo.optInt("TrimId");
				carinfo.mColor = checkDataValide(jsonCarInfo.optString("Color"));
				carinfo.mPublishDate = checkDataValide(jsonCarInfo
						.optString("PublishDate"));
				carinfo.mDealerId = jsonCarInfo.optInt("DealerId");
				carinfo.mJiaoqJiaoQiangXian = checkDataValide(jsonCarInfo
						.optString("JiaoQiangXian"));
				carinfo.mTransferOwnerTimes = jsonCarInfo
						.optInt("TransferOwnerTimes");
				carinfo.mUseingType = jsonCarInfo.optInt("UseingType");
				carinfo.mMaintenanceType = jsonCarInfo
						.optInt("MaintenanceType");
				carinfo.mCategory = jsonCarInfo.optInt("Category");
				carinfo.mNianJian = checkDataValide(jsonCarInfo
						.optString("NianJian"));
				carinfo.mTravelTax = checkDataValide(jsonCarInfo
						.optString("TravelTax"));
				carinfo.mHaveRegistration = jsonCarInfo
						.optBoolean("HaveRegistration");
				carinfo.mHavePurchaseInvoice = jsonCarInfo
						.optBoolean("HavePurchaseInvoice");
				carinfo.mHaveDrivingCertificate = jsonCarInfo
						.optBoolean("HaveDrivingCertificate");
				carinfo.mHavePurchaseTax = jsonCarInfo
						.optBoolean("HavePurchaseTax");
				carinfo.mHaveInstructions = jsonCarInfo
						.optBoolean("HaveInstructions");
				carinfo.mKeys = jsonCarInfo.optInt("keys");
				carinfo.mFixedPrice = jsonCarInfo.optBoolean("IsFixedPrice");
			}
		} catch (JSONException e) {
		}
		return carinfo;
	}

	/**
	 * Returns the no-data placeholder when the text is empty or is the literal "null", which
	 * optString produces for a JSON null value; any other text is returned unchanged. Callers pass
	 * optString results, which are not null, so data.toString() has a value to work on.
	 */
	private static String checkDataValide(String data) {
		String temp = data.toString();
		if (TextUtils.isEmpty(data) || temp.equals("null")) {
			return "暂无数据";
		}
		return data;
	}

	/**
	 * Because the class implements Cloneable, super.clone returns a field-by-field copy; the
	 * fields are strings, ints and booleans, so the copy shares no mutable state with the
	 * original.
	 */
	public Object clone() {
		CarInfo copy = null;
		try {
			copy = (CarInfo) super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return copy;
	}

	/**
	 * Two cars are equal when their inventory ids match, including when both ids are null, so
	 * hash-based collections treat re-fetched copies of the same listing as one entry.
	 */
	@Override
	public boolean equals(Object info) {
		return info instanceof CarInfo && TextUtils.equals(mInventoryId, ((CarInfo) info).mInventoryId);
	}

	/**
	 * Agrees with equals: a null id hashes to 0, matching the null-equals-null case.
	 */
	@Override
	public int hashCode() {
		return mInventoryId == null ? 0 : mInventoryId.hashCode();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes fields in a fixed order that createFromParcel reads back one for one, with booleans
	 * written as bytes 1 or 0. Inserting, removing or reordering a write without the matching read
	 * shifts every later value.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mInventoryId);
		dest.writeString(mStockNumber);
		dest.writeString(mBrandName);
		dest.writeString(mSeriesName);
		dest.writeString(mTrimName);
		dest.writeInt(mTrimId);
		dest.writeInt(mCondition);
		dest.writeInt(mYearId);
		dest.writeString(mDriveMode);
		dest.writeString(mEmissionStandard);
		dest.writeString(mLicenseDate);
		dest.writeString(mGearbox);
		dest.writeString(mMileage);
		dest.writeString(mNewVehiclePrice);
		dest.writeString(mSoldPrice);
		dest.writeString(mColor);
		dest.writeString(mCarImageUrl);
		dest.writeString(mOilWear);
		dest.writeString(mPublishDate);
		dest.writeInt(mDealerId);
		dest.writeInt(mMarketId);
		dest.writeString(mJiaoqJiaoQiangXian);
		dest.writeInt(mTransferOwnerTimes);
		dest.writeInt(mUseingType);
		dest.writeInt(mMaintenanceType);
		dest.writeInt(mCategory);
		dest.writeString(mNianJian);
		dest.writeString(mTravelTax);
		dest.writeByte((byte) (mHaveRegistration ? 1 : 0));
		dest.writeByte((byte) (mHavePurchaseInvoice ? 1 : 0));
		dest.writeByte((byte) (mHaveDrivingCertificate ? 1 : 0));
		dest.writeByte((byte) (mHavePurchaseTax ? 1 : 0));
		dest.writeByte((byte) (mHaveInstructions ? 1 : 0));
		dest.writeInt(mKeys);
		dest.writeString(mMarkedDspl);
		dest.writeByte((byte) (mFixedPrice ? 1 : 0));
		dest.writeString(mTitle);
	}

	/**
	 * Rebuilds a CarInfo by reading the parcel in exactly the order writeToParcel wrote it; the
	 * class loader is not needed because every field is a primitive or a string.
	 */
	public static final Parcelable.Creator<CarInfo> CREATOR = ParcelableCompat
			.newCreator(new ParcelableCompatCreatorCallbacks<CarInfo>() {

				@Override
				public CarInfo createFromParcel(Parcel in, ClassLoader loader) {
					CarInfo carInfo = new CarInfo();
					carInfo.mInventoryId = in.readString();
					carInfo.mStockNumber = in.readString();
					carInfo.mBrandName = in.readString();
					carInfo.mSeriesName = in.readString();
					carInfo.mTrimName = in.readString();
					carInfo.mTrimId = in.readInt();
					carInfo.mCondition = in.readInt();
					carInfo.mYearId = in.readInt();
					carInfo.mDriveMode = in.readString();
					carInfo.mEmissionStandard = in.readString();
					carInfo.mLicenseDate = in.readString();
					carInfo.mGearbox = in.readString();
					carInfo.mMileage = in.readString();
					carInfo.mNewVehiclePrice = in.readString();
					carInfo.mSoldPrice = in.readString();
					carInfo.mColor = in.readString();
					carInfo.mCarImageUrl = in.readString();
					carInfo.mOilWear = in.readString();
					carInfo.mPublishDate = in.readString();
					carInfo.mDealerId = in.readInt();
					carInfo.mMarketId = in.readInt();
					carInfo.mJiaoqJiaoQiangXian = in.readString();
					carInfo.mTransferOwnerTimes = in.readInt();
					carInfo.mUseingType = in.readInt();
					carInfo.mMaintenanceType = in.readInt();
					carInfo.mCategory = in.readInt();
					carInfo.mNianJian = in.readString();
					carInfo.mTravelTax = in.readString();
					// A byte of 1 maps back to true and any other value to false.
					carInfo.mHaveRegistration = in.readByte() == 1;
					carInfo.mHavePurchaseInvoice = in.readByte() == 1;
					carInfo.mHaveDrivingCertificate = in.readByte() == 1;
					carInfo.mHavePurchaseTax = in.readByte() == 1;
					carInfo.mHaveInstructions = in.readByte() == 1;
					carInfo.mKeys = in.readInt();
					carInfo.mMarkedDspl = in.readString();
					carInfo.mFixedPrice = in.readByte() == 1;
					carInfo.mTitle=in.readString();
					return carInfo;
				}

				@Override
				public CarInfo[] newArray(int size) {
					return new CarInfo[size];
				}
			});

	/**
	 * Pulls a drive description out of free options text by searching for three two-character
	 * markers in a fixed priority, stopping at the first marker found. The result runs from the
	 * last space before the marker through the end of the marker, including that space. For "1.5L
	 * ab" followed by the first marker, the marker starts at index 7 and the last space is at 4,
	 * so substring(4, 9) gives the space, "ab" and the marker. No marker gives "".
	 */
	private static String getDriveMode(String jiBenOptions) {
		String driveType = "";
		int tail = jiBenOptions.indexOf("前驱");
		if(tail != -1) {
			String beforeMarker = jiBenOptions.substring(0, tail);
			int head = beforeMarker.lastIndexOf(" ");
			// With no space before the marker, the two characters just before it (fewer at the
			// start of the text) are taken instead.
			if(head == -1) {
				head = Math.max(tail - 2, 0);
			}
			// tail + 2 covers the two characters of the marker itself; the end never passes the
			// text's length because the marker lies wholly inside it.
			driveType = jiBenOptions.substring(head, tail + 2);
		}else {
			tail = jiBenOptions.indexOf("后驱");
			if(tail != -1) {
				String beforeMarker = jiBenOptions.substring(0, tail);
				int head = beforeMarker.lastIndexOf(" ");
				if(head == -1) {
					head = Math.max(tail - 2, 0);
				}
				driveType = jiBenOptions.substring(head, tail + 2);
			}else {
				tail = jiBenOptions.indexOf("驱动");
				if(tail != -1) {
					String beforeMarker = jiBenOptions.substring(0, tail);
					int head = beforeMarker.lastIndexOf(" ");
					if(head == -1) {
						head = Math.max(tail - 2, 0);
					}
					driveType = jiBenOptions.substring(head, tail + 2);
				}
			}
		}
		return driveType;
	}
}
