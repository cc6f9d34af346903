/*
 * Base screen for the app. It builds a custom ActionBar with a centered title view, reloads the
 * stored user from LocalDB into the application on both create and resume, and reports resume and
 * pause to the analytics agent. Most public methods forward to the KApplication captured in
 * onCreate and return defaults (empty string, null or a fresh User) when the application is of
 * another type. It also builds request identity data: a query string with device id, user id and a
 * signed timestamp, or a name-value list for POST with a fixed sign.
 */
package com.garronix.ygcar.ui.base;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.umeng.analytics.MobclickAgent;
import com.garronix.ygcar.R;
import com.garronix.ygcar.admin.LocalDB;
import com.garronix.ygcar.aidl.ICarDataLoadedCallBack;
import com.garronix.ygcar.aidl.ICustomerCallBack;
import com.garronix.ygcar.aidl.ICustomerService;
import com.garronix.ygcar.aidl.IMarketDataLoadedCallBack;
import com.garronix.ygcar.model.Brand;
import com.garronix.ygcar.model.Series;
import com.garronix.ygcar.model.User;
import com.garronix.ygcar.model.UserCity;
import com.garronix.ygcar.util.DES;
import com.garronix.ygcar.util.DeviceUtils;
import com.garronix.ygcar.util.PrefsUtils;
import com.garronix.ygcar.util.TimeUtils;
import com.garronix.ygcar.widget.satellitemenu.SatelliteMenu;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 提供一些对外的接口
 */
public class ThemeActivity extends BaseActivity {

	protected ActionBar mActionBar;
	protected TextView mBarTitleView;
	protected ICarDataLoadedCallBack mICarDataLoadedCallBack;
	protected IMarketDataLoadedCallBack mIMarketDataLoadedCallBack;
	protected ICustomerCallBack mICustomerCallBack;
	protected ICustomerService mICustomerService;
	protected ServiceConnection mServiceConnection;
	/**
	 * Stays null when the application is not a KApplication; the forwarding methods check it
	 * before use.
	 */
	private KApplication mApplication;

	/**
	 * 浮动按键弹出的延时
	 */
	private static int sMenuDelay = 600;
	private Handler mHandler = new Handler();
	protected SatelliteMenu mSatelliteMenu;
	/**
	 * Pool of salts; getRequestHander picks one at random for each call.
	 */
	public static final String[] KEYS = { "ABC123", "DEF234", "GHI345", "JKL456", "MNO567" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Application app = getApplication();
		if (app instanceof KApplication) {
			mApplication = (KApplication) app;
		}

		// LocalDB may return null; an empty User is stored instead, so the application always
		// receives a non-null user from here.
		User user = LocalDB.getInstance(getBaseContext()).getUser();
		if (null == user) {
			user = new User();
		}
		setUser(user);

		initActionBar();
	}

	private void initActionBar() {
		// 设置自定义的ActionBar
		mActionBar = getSupportActionBar();

		// 添加返回按钮
		mActionBar.setDisplayHomeAsUpEnabled(true);
		// 设置不显示标题
		mActionBar.setDisplayShowTitleEnabled(false);

		// The default title is turned off, so this TextView, placed centered as the custom view,
		// is the only title shown.
		mBarTitleView = new TextView(this);
		mBarTitleView.setText(getResources().getString(R.string.app_name));
		// 居中，自己写的话需要这样操作
		ActionBar.LayoutParams titleParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

		// Padding is in pixels; setTextSize(float) takes scaled pixels.
		mBarTitleView.setPadding(80, 20, 80, 20);
		mBarTitleView.setTextColor(getResources().getColor(R.color.white));
		mBarTitleView.setTextSize(20);

		mActionBar.setCustomView(mBarTitleView, titleParams);
		mActionBar.setDisplayShowCustomEnabled(true);
	}

	public void hideActionBar() {
		mActionBar.hide();
		// 透明状态栏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// From KitKat the status bar turns translucent; older versions pad the default
			// container instead, if the layout has one.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else {
			// 非全透明状态，初始化上下去填充，和颜色
			RelativeLayout actionBarContainer = (RelativeLayout) findViewById(R.id.actionbar_container_default);
			if (actionBarContainer != null) {
				actionBarContainer.setPadding(20, 20, 20, 20);
			}
		}

	}

	protected void initFloatMenu(ThemeActivity act) {
	}

	public void setActivityTitle(String title) {
		if (mBarTitleView != null) {
			mBarTitleView.setText(title);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch(id) {
			case android.R.id.home:
				// Up or home finishes the screen; the result still comes from the super call.
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		// 友盟
		MobclickAgent.onResume(this);

		// Reloading on every resume picks up a user saved by another screen. The analytics call
		// comes before super.onResume.
		User user = LocalDB.getInstance(getBaseContext()).getUser();
		if (null == user) {
			user = new User();
		}
		setUser(user);

		super.onResume();
	}

	protected void OnUserEvent(String aType, String aPageName) {
		MobclickAgent.onEvent(this, aType, aPageName);
	}

	@Override
	protected void onPause() {
		// 友盟
		MobclickAgent.onPause(this);

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public PendingIntent getDefalutIntent(int flags,String ssid) {
		Intent intent = new Intent();
		intent.putExtra("ssid",ssid);
		// Every call uses request code 1 and an intent that differs only in extras, so the system
		// treats them as the same PendingIntent, and the flags decide whether the extras are
		// replaced.
		return PendingIntent.getActivity(this, 1, intent, flags);
	}

	public BDLocation getLocation() {
		return mApplication != null ? mApplication.getLocation() : null;
	}

	public void setLocation(BDLocation aLocation) {
		mApplication.mLocation = aLocation;
	}

	public User getCurrentUser() {
		// Without a KApplication this returns a new User on each call, and nothing keeps it.
		return mApplication != null ? mApplication.getCurrentUser() : new User();
	}

	public void setUser(User aUser) {
		if (mApplication != null) {
			mApplication.setUser(aUser);
		}

	}

	public String getSellCarUrl() {
		return mApplication != null ? mApplication.getSellCarUrl() : "";
	}


	public void setSellCarUrl(String aSellCarUrl) {
		if (mApplication != null) {
			mApplication.setSellCarUrl(aSellCarUrl);
		}
	}

	public String getDetectCarUrl() {
		return mApplication != null ? mApplication.getDetectCarUrl() : "";
	}

	public void setDetectCarUrl(String aDetectCarUrl) {
		if (mApplication != null) {
			mApplication.setDetectCarUrl(aDetectCarUrl);
		}
	}

	public String getHomeEventUrl() {
		return mApplication != null ? mApplication.getHomeEventUrl() : "";
	}

	public void setHomeEventUrl(String aHomeEventUrl) {
		if (mApplication != null) {
			mApplication.setHomeEventUrl(aHomeEventUrl);
		}
	}

	public String getPreference(String key) {
		return mApplication != null ? mApplication.getPreference(key) : "";
	}

	public void setPreference(String key, String value) {
		if (mApplication != null) {
			mApplication.setPreference(key, value);
		}
	}

	public ArrayList<Brand> getBaseBrandArray() {
		// May return null, either when no KApplication is present or when a null list was set.
		return mApplication != null ? mApplication.baseBrandArray : null;
	}

	public void setBaseBrandArray(ArrayList<Brand> aBaseBrandArray) {
		if (mApplication != null) {
			mApplication.setBaseBrandArray(aBaseBrandArray);
		}
	}

	public ArrayList<Series> getBaseSeriesArray() {
		return mApplication != null ? mApplication.baseSeriesArray : null;
	}

	public void setBaseSeriesArray(ArrayList<Series> aBaseSeriesArray) {
		if (mApplication != null) {
			mApplication.setBaseSeriesArray(aBaseSeriesArray);
		}
	}

	public String getRequestHander(Context aContext) {

		String device = PrefsUtils.getString(aContext,
				"user_info",
				"deviceUniqueId", "");

		if (TextUtils.isEmpty(device)) {
			// Here a generated id is not saved, unlike in getRequestHanderForPost.
			device = DeviceUtils.getDeviceUniqueId(aContext);
		}

		String strUserId;
		if (getCurrentUser().isValideUser()) {
			strUserId = getCurrentUser().getId();
		} else {
			strUserId = "0";
		}

		// Math.random()*10 lies in [0,10), the cast gives 0–9, and %5 gives 0–4. Example: 0.73
		// becomes 7.3, then 7, then 2, so KEYS[2] is used.
		int intKeyIndex = (int) (Math.random() * 10) % 5;
		String salt = ThemeActivity.KEYS[intKeyIndex];

		String plain = String.valueOf(TimeUtils.getCurrentDateTime()) + salt;

		String sign = "";
		try {
			// The timestamp and salt are DES-encrypted; on any exception sign stays empty, and the
			// string is still returned.
			sign = DES.encrypt(plain, "YOUR_KEY");

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The values are joined as raw text with no URL encoding.
		return "Device=" + device + "&UserId=" + strUserId + "&Sign=" + sign;
	}

	/**
	 * 拿到用户的城市代码
	 * 
	 * @return
	 */
	public String getCityCode() {
		// Returns the empty string when no city is stored or its code is null, so callers never
		// get null.
		UserCity userCity = LocalDB.getInstance(this).getUserCity();
		if (null == userCity) {
			return "";
		}

		if (null == userCity.mCityCode) {
			return "";
		}

		return userCity.mCityCode;
	}

	public ArrayList<NameValuePair> getRequestHanderForPost(Context aContext) {

		ArrayList<NameValuePair> aListValueParam = new ArrayList<NameValuePair>();

		String device = PrefsUtils.getString(aContext,
				"user_info",
				"deviceUniqueId", "");

		if (TextUtils.isEmpty(device)) {
			device = DeviceUtils.getDeviceUniqueId(aContext);
			// The generated id is saved so later calls reuse it.
			PrefsUtils.putValue(aContext,
					"user_info",
					"deviceUniqueId", device);
		}

		// Unlike the GET variant, the sign is the fixed value "0".
		String sign = "0";

		String strUserId;
		if (getCurrentUser().isValideUser()) {
			strUserId = getCurrentUser().getId();
		} else {
			strUserId = "0";
		}

		aListValueParam.add(new BasicNameValuePair("Device", device));
		aListValueParam.add(new BasicNameValuePair("UserId", strUserId));
		aListValueParam.add(new BasicNameValuePair("Sign", sign));

		return aListValueParam;
	}

}
