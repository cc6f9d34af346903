/*
 * Parses a car detail response into one CarDetailInfo, which xUtils stores in the table
 * CarDetailInfo keyed by InventoryId. carDetailInfoData reads the flat fields from the top-level
 * object. It reads the gallery images and the two similar-car lists from the nested Data object.
 * List parsing is handed to Car.analysCar and highlight parsing to ConfigLightspot.parse. The
 * lists are created empty with the object, so parsing only appends to them.
 */
package com.garronix.ygcar.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * @介绍：汽车的详情信息（简陋版）
 *
 */
@Table(name = "CarDetailInfo")
public class CarDetailInfo {

	@Id(column = "InventoryId")
	public String mInventoryId;
	@Column(column = "Title")
	public String mTitle;
	@Column(column = "ConditionId")
	public int mConditionId;
	@Column(column = "SoldPrice")
	public String mSoldPrice;
	@Column(column = "NewVehiclePrice")
	public String mNewVehiclePrice;
	@Column(column = "StockNumber")
	public String mStockNumber;
	@Column(column = "IsFavority")
	public boolean mIsFavority;
	@Column(column = "IsFixedPrice")
	public boolean mIsFixedPrice;
	@Column(column = "Mileage")
	public String mMileage;
	@Column(column = "LicenseDate")
	public String mLicenseDate;
	@Column(column = "Emission")
	public String mEmission;
	@Column(column = "TransmissionName")
	public String mTransmissionName;
	@Column(column = "Address")
	public String mAddress;
	@Column(column = "MapPointX")
	public String mMapPointX;
	@Column(column = "MapPointY")
	public String mMapPointY;
	@Column(column = "CheckReportUrl")
	public String mCheckReportUrl;
	@Column(column = "YouHao")
	public String mYouHao;
	@Column(column = "QuDong")
	public String mQuDong;

	public ArrayList<ConfigLightspot> mConfigLightspotData = new ArrayList<ConfigLightspot>();
	/**
	 * Each entry maps the keys BigImgUrl and SmallImgUrl to the matching URLs, kept in the order
	 * of the JSON ImageList.
	 */
	public List<Map<String, String>> mImageList = new ArrayList<Map<String, String>>();
	public String mWaiGuanJianCe;
	public String mQiMianJianCe;
	public String mDianZiJianCe;

	/**
	 * The similar-price list comes from Data.SimilarPriceInvs and the next field's list from
	 * Data.SimilarSeriesInvs; both go through Car.analysCar, so a missing array leaves them empty.
	 */
	public ArrayList<Car> mSimilarPriceCarListData = new ArrayList<Car>();
	public ArrayList<Car> mSimilarSeriesCarListData = new ArrayList<Car>();
	
	@Column(column = "TrimId")
	public int mTrimId;
	
	@Column(column = "Category")
	public String mCategory;
	
	@Column(column = "IsShowEwService")
	public boolean mIsShowEwService;
	
	@Column(column = "HaveDrivingCertificate")
	public String mHaveDrivingCertificate;
	
	@Column(column = "HaveRegistration")
	public String mHaveRegistration;
	
	@Column(column = "PaiLiang")
	public String mPaiLiang;
	
	@Column(column = "UseingType")
	public String mUseingType;
	
	@Column(column = "NianJian")
	public String mNianJian;
	
	@Column(column = "JiaoQiangXian")
	public String mJiaoQiangXian;
	
	@Column(column = "TravelTax")
	public String mTravelTax;
	
	@Column(column = "InventoryCityName")
	public String mInventoryCityName;
	
	@Column(column = "PublishDate")
	public String mPublishDate;
	
	/**
	 * 
	 * @介绍：解析汽车详情数据
	 * @param carDetaJSON
	 * @param invID
	 * @return
	 */
	public static CarDetailInfo carDetailInfoData(JSONObject carDetaJSON,String invID) {
		CarDetailInfo mCarDetailInfo = new CarDetailInfo();
		// The id is taken from invID rather than from the JSON, so the stored key is whatever the
		// caller passes.
		mCarDetailInfo.mInventoryId = invID;
		mCarDetailInfo.mTitle = carDetaJSON.optString("Title");
		// ConditionId is the same value that Car.analysCar stores as mPingFen.
		mCarDetailInfo.mConditionId = carDetaJSON.optInt("ConditionId");
		mCarDetailInfo.mSoldPrice = carDetaJSON.optString("SoldPrice");// "车辆售价"
		mCarDetailInfo.mNewVehiclePrice = carDetaJSON.optString("NewVehiclePrice");// "新车售价"
		mCarDetailInfo.mStockNumber = carDetaJSON.optString("StockNumber");// "车辆库存编号"
		mCarDetailInfo.mIsFavority = carDetaJSON.optBoolean("IsFavority");// "是否收藏"
		mCarDetailInfo.mIsFixedPrice = carDetaJSON.optBoolean("IsFixedPrice");// "是否固定价格"
		mCarDetailInfo.mMileage = carDetaJSON.optString("Mileage");// "汽车已行驶里程
		mCarDetailInfo.mLicenseDate = carDetaJSON.optString("LicenseDate");// "首次上牌时间
		mCarDetailInfo.mEmission = carDetaJSON.optString("Emission");// "排流量"
		mCarDetailInfo.mTransmissionName = carDetaJSON.optString("TransmissionName");// "变速箱选择"
		mCarDetailInfo.mAddress = carDetaJSON.optString("Address");// "汽车所在区域"
		mCarDetailInfo.mMapPointX = carDetaJSON.optString("MapPointX");// "汽车所在区域坐标"
		mCarDetailInfo.mMapPointY = carDetaJSON.optString("MapPointY");// "汽车所在区域坐标"
		mCarDetailInfo.mCheckReportUrl = carDetaJSON.optString("CheckReportUrl");// "检测报告地址"
		mCarDetailInfo.mYouHao = carDetaJSON.optString("YouHao");
		mCarDetailInfo.mQuDong = carDetaJSON.optString("QuDong");
		mCarDetailInfo.mTrimId = carDetaJSON.optInt("TrimId");
		mCarDetailInfo.mPublishDate = carDetaJSON.optString("PublishDate");
		
		// The explicit false default behaves like plain optBoolean: a missing or non-boolean value
		// leaves the flag false.
		mCarDetailInfo.mIsShowEwService = carDetaJSON.optBoolean("IsShowEwService", false);
		
		mCarDetailInfo.mConfigLightspotData.addAll(ConfigLightspot.parse(carDetaJSON.optJSONArray("ConfigLightspot")));
		// Data must be present and must contain an ImageList array; if either is missing, the
		// following calls throw a NullPointerException.
		JSONObject jsonData = carDetaJSON.optJSONObject("Data");
		JSONArray jsonImageList = jsonData.optJSONArray("ImageList");
		mCarDetailInfo.mImageList.clear();
		// Each image becomes its own map, and a missing URL key puts an empty string into the map
		// rather than null.
		for (int i = 0; i < jsonImageList.length(); i++) {
			JSONObject jsonImage = jsonImageList.optJSONObject(i);
			Map<String, String> imageMap = new HashMap<String, String>();
			imageMap.put("BigImgUrl", jsonImage.optString("BigImgUrl"));
			imageMap.put("SmallImgUrl", jsonImage.optString("SmallImgUrl"));
			mCarDetailInfo.mImageList.add(imageMap);

		}
		// "外观检测报告"
		mCarDetailInfo.mWaiGuanJianCe = carDetaJSON.optString("WaiGuanResult");
		// "漆面检测报告"
		mCarDetailInfo.mQiMianJianCe = carDetaJSON.optString("QiMianResult");
		// "电子检测报告"
		mCarDetailInfo.mDianZiJianCe = carDetaJSON.optString("DianZiResult");
		// "参考车型"
		mCarDetailInfo.mSimilarPriceCarListData.addAll(Car.analysCar(jsonData.optJSONArray("SimilarPriceInvs")));
		// "好车推荐"
		mCarDetailInfo.mSimilarSeriesCarListData.addAll(Car.analysCar(jsonData.optJSONArray("SimilarSeriesInvs")));
		return mCarDetailInfo;
	}

}
