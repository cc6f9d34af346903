/*
 * Shows one car listing inside its host ActivityCarDetailInfo: a swipeable photo pager, price and
 * specification lines, a configuration highlights grid, inspection text, two lists of similar
 * cars, and an extended-insurance chooser. The host calls analyzeCarSource with the main JSON,
 * which fills the activity's shared mCarDetailInfo and then the views from it. It later calls
 * analyzeCarOther with the second JSON to fill the remaining fields. Photos are downloaded on a
 * pool thread, saved to external storage and handed to mHandler on the thread that built the
 * fragment. The insurance choice is edited in fields here and written back to the activity only
 * when confirmed or closed.
 */
package com.garronix.ygcar.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;
import com.garronix.ygcar.R;
import com.garronix.ygcar.admin.LocalDB;
import com.garronix.ygcar.interface_yg.CaoZuoInterface;
import com.garronix.ygcar.model.Car;
import com.garronix.ygcar.model.CarDetailInfo;
import com.garronix.ygcar.model.ConfigLightspot;
import com.garronix.ygcar.model.InsuranceInfo;
import com.garronix.ygcar.model.InsuranceInfo.InsuranceItem;
import com.garronix.ygcar.threadpool.YGThreadPool;
import com.garronix.ygcar.ui.activity.ActivityCarDetailInfo;
import com.garronix.ygcar.ui.activity.ActivityGallery;
import com.garronix.ygcar.ui.activity.ActivityMap;
import com.garronix.ygcar.ui.activity.ActivityOrderInsurance;
import com.garronix.ygcar.ui.activity.adapter.CarListShuAdapter;
import com.garronix.ygcar.ui.base.BaseFragment;
import com.garronix.ygcar.ui.fragment.adapter.MyAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements CaoZuoInterface so the similar-car adapters can report a tapped item back through
 * startActivity(int).
 */
public class FragmentCarSource extends BaseFragment implements
		CaoZuoInterface {

	/**
	 * Request code passed to the host activity's startActivityForResult when the gallery opens, so
	 * the result is delivered to the activity.
	 */
	public int code_gallery = 101;
	private ViewPager mImgViewPager;
	private TextView mPagerTxt;
	private ImageView mPingJiImg;
	private TextView mYearSeriesTrimTxt;
	private TextView mPriceTxt;
	private TextView mPriceTypeTxt;
	private TextView mNewPriceTxt;
	private TextView mAddressTxt;
	private TextView mInsuranceTxt;
	private TextView mStockNumBerTxt;
	private TextView mMileageTxt;
	private TextView mJiaoQiangXianTxt;
	private TextView mShouCiShangPaiTxt;
	private TextView mCarTypeTxt;
	private TextView mGearBoxTxt;
	private TextView mNianShenTxt;
	private TextView mDengJiZhengTxt;
	private TextView mPaiFangBiaoZhunTxt;
	private TextView mSuoZaiDiTxt;
	private TextView mCheLiangYongTuTxt;
	private TextView mPaiLiangTxt;
	private TextView mQuDongFangShiTxt;
	private TextView mZongHeYouHaoTxt;
	private TextView mCheChuanShuiDaoQiReTxt;
	private TextView mJiaShiBenTxt;
	private TextView mShangJiaShiJianTxt;

	private ScrollView mScrollView;

	/**
	 * Kept from onCreateView so that initConfigLightSpot can inflate highlight cells later, after
	 * the data arrives.
	 */
	LayoutInflater mInflater;

	private GridView mGvSimilarSeries;
	private GridView mGvSimilarPrice;
	private View mViewSimilarSeries;
	private View mViewSimilarPrice;
	private TextView mTvSimilarSeries;
	private TextView mTvSimilarPrice;
	private View mLineSimilarSeries;
	private View mLineSimilarPrice;
	private TextView mTvEmpty;

	// 配置亮点
	private TableLayout mTbLightSpot;
	private TextView mTvLightSpot;
	private View mViewLightSpot;

	// 外观检测、电子检测
	private TextView mWaiGuanTxt;
	private TextView mDianZiTxt;

	private ImageView mDefaultImageView;
	private Display display;
	private ActivityCarDetailInfo mCarDetail;
	/**
	 * Backing list of pager pages, passed to MyAdapter at construction, so clearing or adding here
	 * changes the pager after notifyDataSetChanged.
	 */
	private ArrayList<View> viewArray = new ArrayList<View>();
	/**
	 * Small-image URLs in the same order as viewArray. The download thread reads it by index, and
	 * the page counter and the insurance dialog also use it.
	 */
	private ArrayList<String> imageUrls = new ArrayList<String>();
	private MyAdapter mImageAdapter;
	private BitmapUtils mBitmapUtils;
	private CarListShuAdapter mAdapterSimilarSeries;
	private CarListShuAdapter mAdapterSimilarPrice;

	/**
	 * Working copy of the insurance choice while the dialog is open; copied to the activity on
	 * confirm.
	 */
	private String mSelectedInsuranceId;
	private String mSelectedInsuranceDesc;
	private View mInsuranceUnderlineV;

	/**
	 * One holder per insurance row in the open dialog, rebuilt each time the dialog is shown, so
	 * clearAllInsuranceSelectedColor can restyle every row.
	 */
	public ArrayList<InsuranceItemViewHolder> insuranceViewList = new ArrayList<InsuranceItemViewHolder>();
	private ArrayList<Bitmap> listBitmaps = new ArrayList<Bitmap>();
	private int carImageCompress = 10;// 获得图片的压缩率
	/**
	 * Set by a tap on the insurance line and cleared only after the dialog is shown, so a call
	 * that first has to fetch insurance data leaves the request pending.
	 */
	private boolean isShowInsuranceDialg = false;// 是否显示保险对话框

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with a null root, so the layout's own root parameters are not applied against
		// the container.
		View view = inflater
				.inflate(R.layout.fragment_carsource_layout, null);
		mInflater = inflater;
		// initView must run first because initListener attaches listeners to the views that it
		// looks up.
		initView(view);
		initListener();
		return view;
	}

	@Override
	public void onResume() {
		// Page-start analytics call, paired with the page-end call in onPause.
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
		super.onResume();
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("MainScreen");
		super.onPause();
	}

	private void initListener() {
		mImgViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Converts the zero-based page to one-based text, e.g. page 2 of 5 URLs shows
				// "3/5".
				mPagerTxt.setText((position + 1) + "/" + imageUrls.size());

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		mAddressTxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Before analyzeCarSource has filled mCarDetailInfo there is no address, so the
				// tap does nothing.
				if (mCarDetail.mCarDetailInfo != null) {
					Intent mapIntent = new Intent(getActivity(),
							ActivityMap.class);
					// Passes the address and the two map point values to ActivityMap as strings
					// under the keys that ActivityMap reads.
					mapIntent.putExtra("address",
							mCarDetail.mCarDetailInfo.mAddress);
					mapIntent.putExtra("longitudeStr",
							mCarDetail.mCarDetailInfo.mMapPointX);
					mapIntent.putExtra("latitudeStr",
							mCarDetail.mCarDetailInfo.mMapPointY);
					startActivity(mapIntent);
				}
			}
		});

		mInsuranceTxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Raise the flag before the call; initInsuranceDialg does nothing while it is
				// false.
				isShowInsuranceDialg = true;
				initInsuranceDialg();
			}
		});

		mPingJiImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without loaded details the rating dialog falls back to condition 90, which
				// selects the last band.
				if (mCarDetail.mCarDetailInfo == null) {
					ShowPingJiJieShou(90);
				} else {
					ShowPingJiJieShou(mCarDetail.mCarDetailInfo.mConditionId);
				}
			}
		});

	}

	/**
	 * Opens a rating explanation dialog whose layout is chosen by condition band, with a close
	 * button that dismisses it.
	 */
	private void ShowPingJiJieShou(int conditionId) {
		final Dialog dialog = new Dialog(mCarDetail, R.style.paixu_dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Bands are checked from the bottom up, so each value takes the first upper bound it
		// meets: 25 fails "<= 10" and passes "<= 30", which selects you_dialog; 90 selects
		// cha_dialog.
		if (conditionId <= 10) {
			dialog.setContentView(R.layout.youjia_dialog);
		} else if (conditionId <= 30) {
			dialog.setContentView(R.layout.you_dialog);
		} else if (conditionId <= 50) {
			dialog.setContentView(R.layout.liang_dialog);
		} else if (conditionId <= 70) {
			dialog.setContentView(R.layout.zhong_dialog);
		} else if (conditionId <= 90) {
			dialog.setContentView(R.layout.cha_dialog);
		}

		// Every band layout has to contain a pingji_x view, because the listener is attached to it
		// whatever layout was chosen.
		dialog.findViewById(R.id.pingji_x).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	private void initView(View view) {
		// The cast requires that the host be ActivityCarDetailInfo; the fragment reads and writes
		// that activity's fields throughout.
		mCarDetail = (ActivityCarDetailInfo) getActivity();
		mImgViewPager = (ViewPager) view
				.findViewById(R.id.imagepager_carsource);
		display = mCarDetail.getWindow().getWindowManager()
				.getDefaultDisplay();
		// Pager height is three quarters of the screen width, using integer math: width 1080 gives
		// 1080/4 = 270, times 3 = 810 px.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(display.getWidth(),
				display.getWidth() / 4 * 3);
		mImgViewPager.setLayoutParams(params);
		mPagerTxt = (TextView) view.findViewById(R.id.pager_txt);
		mPingJiImg = (ImageView) view.findViewById(R.id.pingji_img);
		mYearSeriesTrimTxt = (TextView) view
				.findViewById(R.id.yearseriestrim_txt);
		mPriceTxt = (TextView) view.findViewById(R.id.price_txt);
		mPriceTypeTxt = (TextView) view.findViewById(R.id.price_type_txt);
		mNewPriceTxt = (TextView) view.findViewById(R.id.newcarprice_txt);
		mAddressTxt = (TextView) view.findViewById(R.id.address_txt);
		mInsuranceTxt = (TextView) view.findViewById(R.id.insurance_txt);
		mInsuranceUnderlineV = view
				.findViewById(R.id.insurance_txt_underline);
		mStockNumBerTxt = (TextView) view.findViewById(R.id.stocknumber_txt);
		mMileageTxt = (TextView) view.findViewById(R.id.mileage_txt);
		mJiaoQiangXianTxt = (TextView) view.findViewById(R.id.jiaoqiangxian_txt);
		mShouCiShangPaiTxt = (TextView) view.findViewById(R.id.shoucishangpai_txt);
		mCarTypeTxt = (TextView) view.findViewById(R.id.cartype_txt);
		mGearBoxTxt = (TextView) view.findViewById(R.id.gearbox_txt);
		mNianShenTxt = (TextView) view.findViewById(R.id.nianshen_txt);
		mDengJiZhengTxt = (TextView) view.findViewById(R.id.dengjizheng_txt);
		mPaiFangBiaoZhunTxt = (TextView) view.findViewById(R.id.paifangbiaozhun_txt);
		mSuoZaiDiTxt = (TextView) view.findViewById(R.id.suozaidi_txt);
		mCheLiangYongTuTxt = (TextView) view.findViewById(R.id.cheliangyongtu_txt);
		mPaiLiangTxt = (TextView) view.findViewById(R.id.pailiang_txt);
		mQuDongFangShiTxt = (TextView) view.findViewById(R.id.qudongfangshi_txt);
		mZongHeYouHaoTxt = (TextView) view.findViewById(R.id.zongheyouhao_txt);
		mCheChuanShuiDaoQiReTxt = (TextView) view.findViewById(R.id.chechuanshuidaoqiri_txt);
		mJiaShiBenTxt = (TextView) view.findViewById(R.id.jiashiben_txt);
		mShangJiaShiJianTxt = (TextView) view.findViewById(R.id.shangjiashijian_txt);

		mScrollView = (ScrollView) view.findViewById(R.id.scroll_carsource);

		// Must come after display and mPagerTxt are assigned, because it reads both.
		setPageLocation();
		// The adapter wraps viewArray while it is still empty; showImageList fills it later.
		mImageAdapter = new MyAdapter(viewArray);
		mImgViewPager.setAdapter(mImageAdapter);

		// 初始化BitmapUtils
		mBitmapUtils = new BitmapUtils(mCarDetail);
		mBitmapUtils.configDefaultLoadingImage(R.drawable.img_loadding);// 默认背景图片
		mBitmapUtils.configDefaultLoadFailedImage(R.drawable.imagedefault);
		mBitmapUtils.configMemoryCacheEnabled(true);// 使用内存缓存
		mBitmapUtils.configDiskCacheEnabled(true);//使用硬盘缓存
		
		mViewSimilarSeries = view.findViewById(R.id.ll_similar_series);
		mViewSimilarSeries.setOnClickListener(this);
		mTvSimilarSeries = (TextView) view.findViewById(R.id.tv_similar_series);
		// The series tab starts selected, which matches analyzeCarSource setting the empty label
		// from the series adapter.
		mTvSimilarSeries.setSelected(true);// 默认选择同系列
		mLineSimilarSeries = view.findViewById(R.id.line_similar_series);
		mGvSimilarSeries = (GridView) view.findViewById(R.id.gv_similar_series);
		
		mViewSimilarPrice = view.findViewById(R.id.ll_similar_price);
		mViewSimilarPrice.setOnClickListener(this);
		mTvSimilarPrice = (TextView) view.findViewById(R.id.tv_similar_price);
		mLineSimilarPrice = view.findViewById(R.id.line_similar_price);
		mGvSimilarPrice = (GridView) view.findViewById(R.id.gv_similar_price);
		mTvEmpty = (TextView) view.findViewById(R.id.tv_empty);
		
		mTvLightSpot = (TextView) view.findViewById(R.id.tv_light_spot);
		mTbLightSpot = (TableLayout) view.findViewById(R.id.tb_light_spot);
		mViewLightSpot = view.findViewById(R.id.ll_light_spot);

		mWaiGuanTxt = (TextView) view.findViewById(R.id.carsource_waiguan_txt);
		mDianZiTxt = (TextView) view.findViewById(R.id.carsource_dianzi_txt);
	}

	/**
	 * Fills the highlight table from mConfigLightspotData with four cells per row, or hides the
	 * whole section when the list is empty.
	 */
	private void initConfigLightSpot() {
		ArrayList<ConfigLightspot> listData = mCarDetail.mCarDetailInfo.mConfigLightspotData;
		if (listData.size() > 0) {
			mViewLightSpot.setVisibility(View.VISIBLE);
			// Clears old rows so that a second load does not append to the first.
			mTbLightSpot.removeAllViews();
			TableRow row = null;
			for (int i = 0; i < listData.size(); i++) {
				ConfigLightspot config = listData.get(i);
				// A new row starts at every index divisible by 4: six items make rows at i = 0 and
				// i = 4, holding 4 and 2 cells.
				if (i % 4 == 0) {
					row = new TableRow(mCarDetail);
					mTbLightSpot.addView(row);
				}
				View viewConfig = mInflater.inflate(R.layout.item_config_spot,
						null);
				ImageView img = (ImageView) viewConfig
						.findViewById(R.id.iv_config_item);
				TextView tvName = (TextView) viewConfig
						.findViewById(R.id.tv_config_item);
				tvName.setText(config.mConfigLightSpotTitle);
				mBitmapUtils.display(img, config.mConfigLightSpotImgUrl);
				row.addView(viewConfig);
			}
		} else {
			mViewLightSpot.setVisibility(View.GONE);
		}

	}

	/**
	 * 转向其他车况详情页
	 */
	private void forwardCardetail(Car info) {
		// Skips the launch when there is no car or the host is finishing, because starting from a
		// finishing activity would be pointless.
		if (info != null && mCarDetail != null && !mCarDetail.isFinishing()) {
			Intent intent = new Intent(mCarDetail, ActivityCarDetailInfo.class);
			intent.putExtra("InventoryId", info.mInventoryId);
			startActivity(intent);
			// The browse-history entry is written after the launch and only when the launch is
			// attempted.
			LocalDB db = LocalDB.getInstance(mCarDetail);
			db.cacheBrowseHistory(info);
		}
	}

	private void setPageLocation() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// Places the counter 50 dp left of the right edge and 50 dp above the pager bottom: width
		// 1080 at density 3 gives dp2px(50) = 150, so left 930 and top 810 - 150 = 660.
		params.setMargins(display.getWidth() - dp2px(50), display.getWidth()
				/ 4 * 3 - dp2px(50), 0, 0);
		mPagerTxt.setLayoutParams(params);
	}

	/**
	 * Converts density-independent pixels to pixels with the current display metrics, truncating
	 * the result; 5 dp at density 2 gives 10 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	public void analyzeCarSource(JSONObject jsonData, String InventoryId) {
		// Parsing comes first, because showImageList, showView, the adapters and the highlights
		// all read mCarDetailInfo from the activity.
		mCarDetail.mCarDetailInfo = CarDetailInfo.carDetailInfoData(jsonData,
				InventoryId);
		showImageList();
		showView(mCarDetail.mCarDetailInfo);
		// The request header comes from the host, and the trim-detail request is sent through the
		// host's requestServer under its getTrimDetail key, so the reply is handled by the
		// activity.
		String getTrimUrl = "https://api.carsource.example/1/Vehicle/GetTrimDetailByInventoryId?"
				+ mCarDetail.getRequestHander(mCarDetail)
				+ "&InventoryId="
				+ mCarDetail.mInventoryId;
		mCarDetail.requestServer(mCarDetail.getTrimDetail, getTrimUrl);

		// Both grids get new adapters on each load, built over the two similar-car lists from the
		// parsed details.
		mAdapterSimilarSeries = new CarListShuAdapter(mCarDetail,
				mCarDetail.mCarDetailInfo.mSimilarSeriesCarListData);
		mAdapterSimilarPrice = new CarListShuAdapter(mCarDetail,
				mCarDetail.mCarDetailInfo.mSimilarPriceCarListData);
		// Both adapters are set to hide their bottom view and show the item layout used in this
		// grid, and both report taps back to this fragment.
		mAdapterSimilarSeries.hideBottomView(true);
		mAdapterSimilarPrice.hideBottomView(true);
		mAdapterSimilarSeries.showCarSourceItemShuRL(true);
		mAdapterSimilarPrice.showCarSourceItemShuRL(true);
		mAdapterSimilarSeries.setCaoZuoInterface(this);
		mAdapterSimilarPrice.setCaoZuoInterface(this);
		mGvSimilarSeries.setAdapter(mAdapterSimilarSeries);
		mGvSimilarPrice.setAdapter(mAdapterSimilarPrice);
		
		mAdapterSimilarPrice.notifyDataSetChanged();
		mAdapterSimilarPrice.notifyDataSetChanged();
		// The empty label follows the series list because the series tab is the one shown by
		// default.
		if (mAdapterSimilarSeries.getCount() == 0) {
			mTvEmpty.setVisibility(View.VISIBLE);
		} else {
			mTvEmpty.setVisibility(View.GONE);
		}

		initConfigLightSpot();

		// The first inspection line is the top-level text plus a newline plus the exterior text;
		// the electronic text fills the second line.
		mWaiGuanTxt.setText(mCarDetail.mCarDetailInfo.mQiMianJianCe + "\n"
						+ mCarDetail.mCarDetailInfo.mWaiGuanJianCe);
		mDianZiTxt.setText(mCarDetail.mCarDetailInfo.mDianZiJianCe);
		
	}

	public void analyzeCarOther(JSONObject jsonData) {
		// Ignored until analyzeCarSource has created mCarDetailInfo, or when no JSON is given;
		// missing keys do not throw because optString is used.
		if (mCarDetail.mCarDetailInfo != null && jsonData != null) {
			mCarDetail.mCarDetailInfo.mJiaoQiangXian = jsonData
					.optString("JiaoQiangXian");
			mCarDetail.mCarDetailInfo.mInventoryCityName = jsonData
					.optString("InventoryCityName");
			mCarDetail.mCarDetailInfo.mPaiLiang = jsonData.optString("PaiLiang");
			mCarDetail.mCarDetailInfo.mCategory = jsonData.optString("Category");
			mCarDetail.mCarDetailInfo.mUseingType = jsonData
					.optString("UseingType");
			mCarDetail.mCarDetailInfo.mNianJian = jsonData.optString("NianJian");
			mCarDetail.mCarDetailInfo.mTravelTax = jsonData
					.optString("TravelTax");
			mCarDetail.mCarDetailInfo.mHaveRegistration = jsonData
					.optString("HaveRegistration");
			mCarDetail.mCarDetailInfo.mHaveDrivingCertificate = jsonData
					.optString("HaveDrivingCertificate");

			showOtherView(mCarDetail.mCarDetailInfo);
		}
	}

	private void showOtherView(CarDetailInfo carDetailInfo) {
		// Each line fills a format string resource with one value through getStringValue.
		mJiaoQiangXianTxt.setText(getStringValue(R.string.carsource_jiaoqiangxian, carDetailInfo.mJiaoQiangXian));
		mCarTypeTxt.setText(getStringValue(R.string.carsource_cartype, carDetailInfo.mCategory));
		mNianShenTxt.setText(getStringValue(R.string.carsource_nianshen, carDetailInfo.mNianJian));
		mSuoZaiDiTxt.setText(getStringValue(R.string.carsource_suozaidi, carDetailInfo.mInventoryCityName));
		mDengJiZhengTxt.setText(getStringValue(R.string.carsource_dengjizheng, carDetailInfo.mHaveRegistration));
		mCheLiangYongTuTxt.setText(getStringValue(R.string.carsource_cheliangyongtu, carDetailInfo.mUseingType));
		mPaiLiangTxt.setText(getStringValue(R.string.carsource_pailiang, carDetailInfo.mPaiLiang));
		mZongHeYouHaoTxt.setText(getStringValue(R.string.carsource_zongheyouhao, carDetailInfo.mYouHao));
		mCheChuanShuiDaoQiReTxt.setText(getStringValue(R.string.carsource_chechuanshuidaoqiri, carDetailInfo.mTravelTax));
		mJiaShiBenTxt.setText(getStringValue(R.string.carsource_jiashiben, carDetailInfo.mHaveDrivingCertificate));
	}

	private void showView(CarDetailInfo mCarDetailInfo) {
		mPingJiImg.setImageResource(R.drawable.cardetail_img_level);
		// Sets the drawable's level to mConditionId, so the rating image can vary by that number.
		mPingJiImg.setImageLevel(mCarDetailInfo.mConditionId);
		mYearSeriesTrimTxt.setText(mCarDetailInfo.mTitle);
		mPriceTxt.setText(mCarDetailInfo.mSoldPrice);
		showPriceType(mCarDetailInfo.mIsFixedPrice);
		// An empty new-car price hides the line instead of showing a label with no value.
		if (!TextUtils.isEmpty(mCarDetailInfo.mNewVehiclePrice)) {
			mNewPriceTxt.setText(getStringValue(R.string.detail_newcarprice, mCarDetailInfo.mNewVehiclePrice));
		} else {
			mNewPriceTxt.setVisibility(View.GONE);
		}
		mAddressTxt.setText(mCarDetailInfo.mAddress);

		mStockNumBerTxt.setText(getStringValue(R.string.carsource_stocknumber, mCarDetailInfo.mStockNumber));
		mMileageTxt.setText(getStringValue(R.string.carsource_mileage, mCarDetailInfo.mMileage) );
		mShouCiShangPaiTxt.setText(getStringValue(R.string.carsource_shoucishangpai, mCarDetailInfo.mLicenseDate));
		mGearBoxTxt.setText(getStringValue(R.string.carsource_gearbox, mCarDetailInfo.mTransmissionName));
		mPaiFangBiaoZhunTxt.setText(getStringValue(R.string.carsource_paifangbiaozhun, mCarDetailInfo.mEmission));
		mQuDongFangShiTxt.setText(getString(R.string.carsource_qudongfangshi, mCarDetailInfo.mQuDong));
		mZongHeYouHaoTxt.setText(getStringValue(R.string.carsource_zongheyouhao, mCarDetailInfo.mYouHao));
		mShangJiaShiJianTxt.setText(getStringValue(R.string.carsource_shangjiashijian, mCarDetailInfo.mPublishDate));

		// Lets the host update its favourite state now that the details are loaded.
		mCarDetail.showFavority();

		// 根据是否提供延保服务显示或隐藏保险选项
		if (!mCarDetailInfo.mIsShowEwService) {
			mInsuranceTxt.setVisibility(View.GONE);
			mInsuranceUnderlineV.setVisibility(View.GONE);
		} else {
			mInsuranceTxt.setVisibility(View.VISIBLE);
			mInsuranceUnderlineV.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Formats the string resource id with result as its single format argument.
	 */
	public String getStringValue(int id, String result) {
		return getResources().getString(id, result);
	}

	// 显示一口价/可议价
	private void showPriceType(boolean isFixedPrice) {
		// Fixed and negotiable prices get different label text and different background shapes.
		if (isFixedPrice) {
			mPriceTypeTxt.setText("一口价");
			mPriceTypeTxt.setBackgroundResource(R.drawable.price_type_shape);
		} else {
			mPriceTypeTxt.setText("可议价");
			mPriceTypeTxt.setBackgroundResource(R.drawable.price_fixed_shape);
		}
	}

	/**
	 * Builds one placeholder ImageView per image, clearing both lists first so a reload does not
	 * append. A pool thread then downloads every SmallImgUrl and saves it as <index>.png under
	 * /garronix/image/<StockNumber>. It posts each bitmap to mHandler with arg1 = 10 and arg2 =
	 * index. Files are named by list index, so the click handler and the gallery rely on the same
	 * image order.
	 */
	public void showImageList() {
		imageUrls.clear();
		viewArray.clear();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(display.getWidth(),
				display.getWidth() / 4 * 3);

		// All placeholders share one default drawable.
		Drawable defaultImage = getResources().getDrawable(R.drawable.imagedefault);

		for (int i = 0; i < mCarDetail.mCarDetailInfo.mImageList.size(); i++) {
			Map<String, String> imageItem = mCarDetail.mCarDetailInfo.mImageList
					.get(i);
			imageUrls.add(imageItem.get("SmallImgUrl"));

			ImageView imageView = new ImageView(mCarDetail);
			imageView.setImageDrawable(defaultImage);
			openGalleryOnClick(i, imageView);
			imageView.setLayoutParams(params);
			viewArray.add(imageView);
		}

		mImageAdapter.notifyDataSetChanged();
		
		//先要创建车源的文件夹
		final File file = new File(Environment.getExternalStorageDirectory()
				+ "/garronix/image/" + mCarDetail.mCarDetailInfo.mStockNumber);
		// mkdirs creates every missing parent folder, so the first image of a new stock number can
		// be written.
		if (!file.exists()) {
			file.mkdirs();
		}
		
		YGThreadPool.getThreadPool().execute(new Runnable() {

			@Override
			public void run() {

				// Downloads run one after another on a single pool task; a failure on one URL is
				// logged and the loop moves on to the next index.
				for (int i = 0; i < imageUrls.size(); i++) {// 循环本车源的图片列表

					try {
						URL url = new URL(imageUrls.get(i));
						HttpURLConnection conn = (HttpURLConnection) url
								.openConnection();
						InputStream is = conn.getInputStream();
						File filePath = new File(file, i + ".png");
						// The file is created before decoding and is then overwritten by the
						// stream below.
						if (!filePath.exists()) {
							filePath.createNewFile();
						}
						// The stream is closed and the connection dropped as soon as the bitmap is
						// decoded, before the file is written.
						Bitmap bitmap = BitmapFactory.decodeStream(is);
						is.close();
						conn.disconnect();

						OutputStream outPut = new FileOutputStream(filePath);
						try {
							// 压缩格式为PNG
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, outPut);
							outPut.flush();
						} finally {
							outPut.close();
						}
						// The bitmap object travels in obj and its page index in arg2, which the
						// handler checks against viewArray's bounds.
						Message msg = new Message();
						msg.arg1 = 10;
						msg.arg2 = i;
						msg.obj = bitmap;
						mHandler.sendMessage(msg);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		mPagerTxt.setText("1/" + mCarDetail.mCarDetailInfo.mImageList.size());

		// 没有图时显示默认图片
		if (mCarDetail.mCarDetailInfo.mImageList.size() == 0) {
			// With no photos, a single default page is added so the pager is not blank, and the
			// counter reads "0/0".
			mDefaultImageView = new ImageView(mCarDetail);
			mDefaultImageView.setLayoutParams(params);
			mDefaultImageView.setImageDrawable(getResources().getDrawable(
					R.drawable.imagedefault));
			viewArray.add(mDefaultImageView);
			// This message carries no bitmap, so the handler only refreshes the adapter.
			Message msg = new Message();
			msg.arg1 = 10;
			mHandler.sendMessage(msg);
			mPagerTxt.setText("0" + "/" + imageUrls.size());
		}
		mImageAdapter.notifyDataSetChanged();

	}

	public void openGalleryOnClick(final int i, ImageView imageView) {

		// The index is fixed per page, so the page at position i always opens the file saved as
		// i.png.
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				File file = new File(Environment.getExternalStorageDirectory()
						+ "/garronix/image/"
						+ mCarDetail.mCarDetailInfo.mStockNumber + "/" + i
						+ ".png");
				// A tap before that image has been saved does nothing, because the gallery reads
				// the images from storage.
				if (file.exists()) {
					Intent intent = new Intent(mCarDetail, ActivityGallery.class);
					intent.putExtra("StockNumber",
							mCarDetail.mCarDetailInfo.mStockNumber);
					intent.putExtra("CurrentImgIndex", i);
					// Started from the activity with code_gallery, passing the stock number and
					// the tapped index.
					mCarDetail.startActivityForResult(intent, code_gallery);
				}
			}
		});
	}

	/**
	 * 加载图片Handler
	 */
	private Handler mHandler = new Handler(new Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// The Handler is built without a looper argument, so it runs on the thread that
			// constructed the fragment; pool-thread messages are applied there, where views can be
			// changed.
			switch (msg.arg1) {
			case 10:
				// Bitmaps whose index is outside viewArray are dropped, such as those from an
				// older load after the list was cleared and refilled.
				if (msg.obj != null && msg.obj instanceof Bitmap
						&& msg.arg2 < viewArray.size() && msg.arg2 >= 0) {
					ImageView imageView = (ImageView) viewArray.get(msg.arg2);
					imageView.setImageBitmap((Bitmap) msg.obj);
				}
				mImageAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});

	/**
	 * Required by CaoZuoInterface; favourite and viewing-appointment actions are not handled here.
	 */
	@Override
	public void ShouCangCaoZuo(String stockNumber, int flag, TextView txt) {

	}

	@Override
	public void YuYueKanChe(String stockNumber, int flag) {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Both tab branches set the same views in opposite states: selected text, visible
		// underline and visible grid for the chosen tab, and the empty label based on that tab's
		// adapter.
		switch (v.getId()) {
		case R.id.ll_similar_series:
			mTvSimilarSeries.setSelected(true);
			mLineSimilarSeries.setVisibility(View.VISIBLE);
			
			mTvSimilarPrice.setSelected(false);
			mLineSimilarPrice.setVisibility(View.INVISIBLE);
			
			mGvSimilarSeries.setVisibility(View.VISIBLE);
			mGvSimilarPrice.setVisibility(View.GONE);
			
			// The empty label is shared by both tabs, so it is re-evaluated on every switch.
			if (mAdapterSimilarSeries.getCount() == 0) {
				mTvEmpty.setVisibility(View.VISIBLE);
			} else {
				mTvEmpty.setVisibility(View.GONE);
			}
			// Posting waits until the visibility changes have been laid out, so fullScroll reaches
			// the new bottom.
			mScrollView.post(new Runnable() {

				@Override
				public void run() {
					mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});
			break;
			
		case R.id.ll_similar_price:
			mTvSimilarSeries.setSelected(false);
			mLineSimilarSeries.setVisibility(View.INVISIBLE);
			
			mTvSimilarPrice.setSelected(true);
			mLineSimilarPrice.setVisibility(View.VISIBLE);
			
			mGvSimilarSeries.setVisibility(View.GONE);
			mGvSimilarPrice.setVisibility(View.VISIBLE);
			
			if (mAdapterSimilarPrice.getCount() == 0) {
				mTvEmpty.setVisibility(View.VISIBLE);
			} else {
				mTvEmpty.setVisibility(View.GONE);
			}
			mScrollView.post(new Runnable() {

				@Override
				public void run() {
					mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});
			break;

		default:
			break;
		}
	}

	@Override
	public void startActivity(int flag) {
		// The visible underline tells which tab is active, so flag is read as a position in the
		// series list or in the price list.
		if (mLineSimilarSeries.getVisibility() == View.VISIBLE) {
			Car carInfo = mCarDetail.mCarDetailInfo.mSimilarSeriesCarListData.get(flag);
			forwardCardetail(carInfo);
		} else {
			Car carInfo = mCarDetail.mCarDetailInfo.mSimilarPriceCarListData.get(flag);
			forwardCardetail(carInfo);
		}
	}

	/**
	 * Inflates the insurance layout into a full-width dialog anchored to the bottom with a slide
	 * animation, shows it, and returns it without binding any data.
	 */
	public Dialog getInsuranceDialog() {
		View dialogView = getActivity().getLayoutInflater().inflate(
				R.layout.dialog_extend_insurance, null);
		Dialog dialog = new Dialog(getActivity(), R.style.full_screen_dialog);
		dialog.setContentView(dialogView);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setWindowAnimations(
				R.style.dialogWindowBottomInBottoOutmAnim);
		dialog.show();
		return dialog;
	}

	public void initInsuranceDialg() {
		// Runs only after a tap has raised the flag.
		if (isShowInsuranceDialg) {
			InsuranceInfo insuranceInfo = ((ActivityCarDetailInfo) getActivity()).mInsuranceInfo;
			// With no insurance data yet, this only asks the activity to fetch it; the flag stays
			// raised, so calling this method again once the data is held shows the dialog.
			if (insuranceInfo == null)
				((ActivityCarDetailInfo) getActivity()).requestInsuranceInfo();
			else {
				final Dialog dialog = new Dialog(getActivity(),
						R.style.full_screen_dialog);

				LayoutInflater inflater = getActivity().getLayoutInflater();
				View dialogView = inflater.inflate(
						R.layout.dialog_extend_insurance, null);
				TextView expires = (TextView) dialogView
						.findViewById(R.id.tv_insurance_expires);
				ImageView close = (ImageView) dialogView
						.findViewById(R.id.iv_insurance_close);
				ImageView carImage = (ImageView) dialogView
						.findViewById(R.id.iv_insurance_car_image);
				TextView expiresDesc = (TextView) dialogView
						.findViewById(R.id.tv_insurance_expires_desc);
				TextView range = (TextView) dialogView
						.findViewById(R.id.tv_insurance_range);
				View couponContainer = dialogView
						.findViewById(R.id.ll_coupon_container);
				TextView couponText = (TextView) dialogView
						.findViewById(R.id.tv_insurance_coupon_text);
				TextView couponValue = (TextView) dialogView
						.findViewById(R.id.tv_insurance_coupon_value);
				LinearLayout itemContainer = (LinearLayout) dialogView
						.findViewById(R.id.ll_insurance_item_container);
				TextView confirm = (TextView) dialogView
						.findViewById(R.id.tv_insurance_confirm);
				TextView more = (TextView) dialogView
						.findViewById(R.id.tv_insurance_more_info);

				expires.setText(insuranceInfo.expires);
				expiresDesc.setText(insuranceInfo.expiresDesc);
				range.setText(insuranceInfo.range);

				// An empty coupon text hides the whole coupon block.
				if (TextUtils.isEmpty(insuranceInfo.couponText))
					couponContainer.setVisibility(View.GONE);
				else {
					couponText.setText(insuranceInfo.couponText);
					couponValue.setText(insuranceInfo.CouponValue);
				}

				// Rows are built only when the item list is non-null and non-empty; otherwise the
				// dialog shows no insurance options.
				if (insuranceInfo.mItemList != null
						&& insuranceInfo.mItemList.size() > 0) {

					// The holder list is cleared so that it holds only the rows of this dialog.
					insuranceViewList.clear();
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params.topMargin = dp2px(5);
					params.bottomMargin = dp2px(5);

					// mSelectedInsuranceId and its description are a working copy. The activity's
					// values are changed only by confirm (committed) or close (cleared), so
					// dismissing by other means keeps the earlier choice.
					String selectedid = ((ActivityCarDetailInfo) getActivity()).mSelectedInsuranceId;
					mSelectedInsuranceId = selectedid;
					mSelectedInsuranceDesc = ((ActivityCarDetailInfo) getActivity()).mSelectedInsuranceDesc;
					for (InsuranceItem item : insuranceInfo.mItemList) {
						InsuranceItemViewHolder viewholder = new InsuranceItemViewHolder();
						View itemV = inflater.inflate(
								R.layout.item_dialog_insurance, null);
						TextView priceTextTv = (TextView) itemV
								.findViewById(R.id.tv_insurance_item_price_text);
						TextView priceValueTv = (TextView) itemV
								.findViewById(R.id.tv_insurance_item_price_value);
						TextView compensateTv = (TextView) itemV
								.findViewById(R.id.tv_insurance_item_compenstate);
						viewholder.containerV = itemV;
						viewholder.priceTextTv = priceTextTv;
						viewholder.priceValueTv = priceValueTv;
						viewholder.compensateTv = compensateTv;
						itemV.setOnClickListener(mInsureanceItemOnClickListener);

						// Highlights the row whose id matches the activity's committed choice, so
						// reopening the dialog shows what was confirmed.
						if (item.id.equals(selectedid))
							setInsuranceSelectedColor(itemV);

						priceTextTv.setText(item.priceText);
						priceValueTv.setText(item.priceValue);
						compensateTv.setText(item.compensate);
						// The item id is stored as the row's tag, so the shared row listener can
						// tell which option was tapped.
						viewholder.containerV.setTag(item.id);
						insuranceViewList.add(viewholder);
						itemContainer.addView(itemV, params);
					}
				}

				// The header image is the first small photo, loaded through a fresh loader, or the
				// default image when there are no URLs.
				if (imageUrls.size() > 0) {
					BitmapUtils utils = new BitmapUtils(getActivity());
					utils.display(carImage, imageUrls.get(0));
				} else {
					carImage.setImageDrawable(getResources().getDrawable(
							R.drawable.imagedefault));
				}

				// Closing clears the committed choice in the activity and resets the label to the
				// selection prompt.
				close.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						((ActivityCarDetailInfo) getActivity()).mSelectedInsuranceId = "";
						((ActivityCarDetailInfo) getActivity()).mSelectedInsuranceDesc = "";
						mInsuranceTxt
								.setText(R.string.select_insurance_type);
						dialog.cancel();
					}
				});
				// Confirm commits the working copy; an empty id resets the label to the prompt,
				// otherwise the label shows the chosen description.
				confirm.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						((ActivityCarDetailInfo) getActivity()).mSelectedInsuranceId = mSelectedInsuranceId;
						((ActivityCarDetailInfo) getActivity()).mSelectedInsuranceDesc = mSelectedInsuranceDesc;
						if (TextUtils.isEmpty(mSelectedInsuranceId))
							mInsuranceTxt
									.setText(R.string.select_insurance_type);
						else
							mInsuranceTxt.setText("已选择　" + mSelectedInsuranceDesc);
						dialog.dismiss();
					}
				});
				// Opens the insurance order screen without closing the dialog or changing the
				// choice.
				more.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								ActivityOrderInsurance.class);
						startActivity(intent);
					}
				});

				dialog.setContentView(dialogView);
				Window window = dialog.getWindow();
				window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
				window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				dialog.getWindow().setWindowAnimations(
						R.style.dialogWindowBottomInBottoOutmAnim);
				dialog.show();
				// Lowered only after the dialog is shown, so the tap request is treated as served.
				isShowInsuranceDialg = false;
			}
		}
	}

	/**
	 * Shared by every insurance row. Tapping the row whose id equals the activity's committed id
	 * clears the working copy and every highlight; any other row becomes the working choice and is
	 * the only row highlighted.
	 */
	private OnClickListener mInsureanceItemOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			String currentId = (String) v.getTag();
			String selectedId = ((ActivityCarDetailInfo) getActivity()).mSelectedInsuranceId;
			// The tag set when the row was built is the item id, so it is never null for these
			// rows.
			if (currentId.equals(selectedId)) {
				mSelectedInsuranceId = "";
				mSelectedInsuranceDesc = "";
				clearAllInsuranceSelectedColor();
			} else {
				mSelectedInsuranceId = currentId;
				mSelectedInsuranceDesc = getInsuranceSelectedDescription(v);
				clearAllInsuranceSelectedColor();
				setInsuranceSelectedColor(v);
			}
		}
	};

	/**
	 * Restores every row in insuranceViewList to the unselected style: outlined background, dark
	 * text, orange price value.
	 */
	private void clearAllInsuranceSelectedColor() {
		Resources res = getResources();
		for (InsuranceItemViewHolder holder : insuranceViewList) {
			holder.containerV.setBackground(res
					.getDrawable(R.drawable.btn_orange_edging_shape));
			holder.priceTextTv.setTextColor(getResources().getColor(
					R.color.text_light_black));
			holder.priceValueTv.setTextColor(getResources().getColor(
					R.color.light_orange));
			holder.compensateTv.setTextColor(getResources().getColor(
					R.color.text_light_black));
		}
	}

	/**
	 * Marks one row as selected with a filled background and white text, looking its three text
	 * views up by id.
	 */
	private void setInsuranceSelectedColor(View container) {
		TextView priceTextTv = (TextView) container
				.findViewById(R.id.tv_insurance_item_price_text);
		TextView priceValueTv = (TextView) container
				.findViewById(R.id.tv_insurance_item_price_value);
		TextView compensateTv = (TextView) container
				.findViewById(R.id.tv_insurance_item_compenstate);
		container.setBackground(getResources().getDrawable(
				R.drawable.btn_shape));
		priceTextTv.setTextColor(getResources().getColor(R.color.white));
		priceValueTv.setTextColor(getResources().getColor(R.color.white));
		compensateTv.setTextColor(getResources().getColor(R.color.white));
	}

	/**
	 * Builds the label text from the row's three text views instead of the model, so it matches
	 * what the user saw.
	 */
	private String getInsuranceSelectedDescription(View container) {
		TextView priceTextTv = (TextView) container
				.findViewById(R.id.tv_insurance_item_price_text);
		TextView priceValueTv = (TextView) container
				.findViewById(R.id.tv_insurance_item_price_value);
		TextView compensateTv = (TextView) container
				.findViewById(R.id.tv_insurance_item_compenstate);
		// Price text and value are joined directly, and a full-width space comes before the
		// compensation text.
		return priceTextTv.getText().toString()
				+ priceValueTv.getText().toString() + "　"
				+ compensateTv.getText().toString();
	}

	/**
	 * Keeps direct references to a row's container and three text views, so every row can be
	 * restyled without searching the dialog again.
	 */
	public class InsuranceItemViewHolder {
		public View containerV;
		public TextView priceTextTv;
		public TextView priceValueTv;
		public TextView compensateTv;
	}

}
