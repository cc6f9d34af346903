/*
 * Extends the base application with app-specific shared data: brand and series lists, a user kept
 * in a static field, three URL strings, a date string read at startup, and a private
 * SharedPreferences store for string settings. onCreate runs the base setup first, then its own
 * init (which turns on background monitoring), then registers a push notification click handler.
 * Screens reach this state through the forwarding methods of ThemeActivity. The click handler
 * parses the push payload and either opens a web screen directly or routes through the home
 * screen.
 */
package com.garronix.ygcar.ui.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.garronix.ygcar.content.Content;
import com.garronix.ygcar.model.Brand;
import com.garronix.ygcar.model.Series;
import com.garronix.ygcar.model.User;
import com.garronix.ygcar.ui.activity.ActivityEventWeb;
import com.garronix.ygcar.ui.activity.ActivityHome;
import com.garronix.ygcar.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KApplication extends BaseApplication {

	/**
	 * Only set and returned through its accessors here; ThemeActivity.getCityCode reads LocalDB
	 * instead of this field.
	 */
	public String cityCode;

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String aCityCode) {
		cityCode = aCityCode;
	}

	public void setBaseBrandArray(ArrayList<Brand> aBaseBrandArray) {
		baseBrandArray = aBaseBrandArray;
	}

	public void setBaseSeriesArray(ArrayList<Series> aBaseSeriesArray) {
		baseSeriesArray = aBaseSeriesArray;
	}

	public ArrayList<Brand> baseBrandArray;
	public ArrayList<Series> baseSeriesArray;

	/**
	 * Static, so every caller shares one user; getCurrentUser lazily creates an empty User, so it
	 * never returns null, even after setUser(null).
	 */
	private static User mUser;
	private static KApplication mKApplication;
	public static final String ACTION_BROADCAST = "jason.intent.action.BROADCAST";
	public static final String ACTION_NOTIFICATION = "jason.intent.action.NOTIFICATION";
	public static final int MSG_WIFI_FIND = 0x01;
	public static final int ID_NOTIFICATION_WIFI = 0x6d;
	public static final long NOTIFICATION_DISMISS_TIME = 300;
	public static final String SHARED_PREF_NAME = "localShared";

	public static String mOpenId;
	public static String mHeadImgUrl;
	public String mSellCarUrl = "";
	public String mDetectCarUrl = "";
	public String mHomeEventUrl = "";

	public static final boolean DEBUG = false;

	// Activity prepared date
	public static String currentDate;

	@Override
	public void onCreate() {
		super.onCreate();

		// This private init does not replace the base class's private init; super.onCreate has
		// already run that one, so both run, base first.
		init();
		initPush();
	}

	public static boolean isFebruary() {
		// True only when currentDate is non-empty and contains the fixed month text; an empty or
		// null date gives false.
		if (!TextUtils.isEmpty(currentDate) && currentDate.contains("2015-02")) {
			return true;
		}
		return false;
	}

	@Override
	public void exit() {
		super.exit();
	}

	public User getCurrentUser() {
		if (null == mUser) {
			mUser = new User();
		}
		return mUser;
	}

	public void setUser(User user) {
		mUser = user;
	}

	public BDLocation getLocation() {
		return mLocation;
	}

	public String getSellCarUrl() {
		return mSellCarUrl;
	}

	public void setSellCarUrl(String sellCarUrl) {
		this.mSellCarUrl = sellCarUrl;
	}

	public String getDetectCarUrl() {
		return mDetectCarUrl;
	}

	public void setDetectCarUrl(String detectCarUrl) {
		this.mDetectCarUrl = detectCarUrl;
	}

	public String getHomeEventUrl() {
		return mHomeEventUrl;
	}

	public void setHomeEventUrl(String homeEventUrl) {
		this.mHomeEventUrl = homeEventUrl;
	}

	public SharedPreferences mPreferences;

	private void init() {

		baseBrandArray = new ArrayList<Brand>();
		baseSeriesArray = new ArrayList<Series>();

		mKApplication = this;

		// 监听程序是否退到后台运行
		setMonitorAppRunningBackgroundEnabled(true);

		// Captured once at startup; isFebruary reads this value and never refreshes it.
		currentDate = TimeUtils.getCurrentDate();

		// Both getPreference and setPreference use this store, so they need onCreate to have run
		// first.
		mPreferences = getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE);

	}

	@Override
	protected void onAppRunningBackground() {
		super.onAppRunningBackground();
	}

	@Override
	protected void onAppRunningForground() {
		super.onAppRunningForground();
	}

	public void setPreference(String key, String value) {

		SharedPreferences.Editor edit = mPreferences.edit();
		edit.putString(key, value);

		// commit writes synchronously; its success result is ignored.
		edit.commit();
	}

	public String getPreference(String key) {
		// A missing key returns the empty string.
		return mPreferences.getString(key, "");
	}

	public void initPush() {
		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
			@Override
			public void dealWithCustomAction(Context context, UMessage message) {
				try {
					// Missing CstmType or CstmText keys become empty strings through optString;
					// malformed JSON goes to the catch, and then no screen is opened.
					JSONObject json = new JSONObject(message.custom);
					String cstmType = json.optString("CstmType");
					String cstmText = json.optString("CstmText");
					boolean isHandled = false;

					Log.d("push_tag", message.custom);

					ActivityManager activityManager = (ActivityManager) KApplication.this
							.getSystemService(Context.ACTIVITY_SERVICE);
					// The loop looks for a task whose top activity is in this package, holds more
					// than one activity, and whose push type is the URL type; the first match
					// opens the web screen with the url extra in a new task and stops the loop.
					List<ActivityManager.RunningTaskInfo> runningTasks = activityManager
							.getRunningTasks(Integer.MAX_VALUE);
					if (runningTasks != null) {
						for (ActivityManager.RunningTaskInfo taskInfo : runningTasks) {
							// 程序已在运行且推送类型为网页时直接打开网页
							if (taskInfo
									.topActivity
									.getPackageName()
									.equals("com.garronix.ygcar")
									&& taskInfo.numActivities > 1
									&& Content.PUSH_CUSTOM_TYPE_URL.equals(cstmType)) {
								isHandled = true;
								Intent aIntent = new Intent(
										KApplication.this.getApplicationContext(),
										ActivityEventWeb.class);
								aIntent.putExtra("url",
										cstmText);
								aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								KApplication.this.startActivity(aIntent);
								break;
							}
						}
					}

					if (!isHandled) {
						// Fallback for every other case: the home screen receives the text as
						// push_url. NEW_TASK is needed because the start comes from the
						// application context.
						Intent aIntent = new Intent(KApplication.this.getApplicationContext(),
								ActivityHome.class);
						aIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						aIntent.putExtra("push_url", cstmText);
						KApplication.this.startActivity(aIntent);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		PushAgent pushAgent = PushAgent.getInstance(getApplicationContext());
		// Registers the handler on the push agent's singleton.
		pushAgent.setNotificationClickHandler(notificationClickHandler);
	}

}
