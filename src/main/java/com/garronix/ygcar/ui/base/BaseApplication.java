/*
 * Holds process-wide state for the app: screen metrics, SDK level, a static pointer to the running
 * instance, a stack of open BaseActivity screens and the last location fix. onCreate runs init,
 * which records the display values, registers a lifecycle callback object on API 14 and up, and
 * starts a location request when the stored prefs say this is a first run. Activities join and
 * leave the stack through addActivity and removeActivity. exit shuts the thread pool, finishes
 * every tracked activity and then drops the lifecycle callback, in that order. Subclasses get
 * foreground and background notices by enabling monitoring and overriding the two empty hooks.
 */
package com.garronix.ygcar.ui.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.baidu.location.BDLocation;
import com.garronix.ygcar.admin.LocationAdmin;
import com.garronix.ygcar.threadpool.YGThreadPool;
import com.garronix.ygcar.util.Flog;
import com.garronix.ygcar.util.ManifestUtils;
import com.garronix.ygcar.util.PrefsUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class BaseApplication extends Application {

	private static final boolean DEBUG = true;
	/**
	 * Only non-null activities are pushed; exit finishes them and clears the stack.
	 */
	private Stack<BaseActivity> mActivityStack = new Stack<BaseActivity>();
	private JasonActivityLifecycleCallbacks mActivityLifecycleCallbacks;
	/**
	 * Gate read by both the resume and stop callbacks; it is false by default, so neither hook
	 * fires until a subclass enables it.
	 */
	private boolean mIsMonitorAppRunningBackground = false;
	/**
	 * Remembers the last reported state so the foreground hook fires once per return to the
	 * foreground, not on every resume.
	 */
	private boolean mIsAppRunningForground = false;

	/**
	 * Assigned in init, so it stays null until onCreate has run.
	 */
	public static BaseApplication mApplication;
	/**
	 * 屏幕分辩率
	 */
	public int mScreenWidth;
	public int mScreenHeight;
	public float mDensity;
	public int mAndroidVersion;
	/**
	 * Written only by the location listener, and only for fixes that carry a city; null until such
	 * a fix arrives.
	 */
	public BDLocation mLocation;

	@Override
	public void onCreate() {
		super.onCreate();
		Flog.i("BaseApplication onCreate");

		init();
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

	private void init() {
		mScreenWidth = getResources().getDisplayMetrics().widthPixels;
		mScreenHeight = getResources().getDisplayMetrics().heightPixels;
		mDensity = getResources().getDisplayMetrics().density;

		mAndroidVersion = android.os.Build.VERSION.SDK_INT;
		mApplication = this;
		// Lifecycle callbacks exist only from API 14; the null check keeps a single callback
		// instance if init runs again.
		if (mAndroidVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (null == mActivityLifecycleCallbacks) {
				mActivityLifecycleCallbacks = new JasonActivityLifecycleCallbacks();
			}
			registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
		}

		initLocation();

	}

	private void initLocation() {
		if (isFirstRun()) {
			// The listener ignores failures and drops fixes whose city is null, so mLocation keeps
			// its previous value in both cases.
			LocationAdmin.getInstance(this).startLocation(
					new LocationAdmin.OnLocationListener() {
						@Override
						public void onLocationFailure(int err) {
						}

						@Override
						public void onLocation(BDLocation location) {
							if (location.getCity() != null) {
								mLocation = location;
							}

						}
					});
		}
	}

	private boolean isFirstRun() {
		// When the stored version code differs from the manifest's, the is_first_run key is
		// removed so the read below falls back to its default of true. Example: stored 3, manifest
		// 4, so the key is removed and the method returns true. It returns false only when the
		// versions match and false was saved under the key; nothing in this class writes either
		// key.
		int versionCode = PrefsUtils
				.getInt(this, "config",
						"version_code");
		if (versionCode != ManifestUtils.getAppVersionCode(this)) {
			PrefsUtils.removeKey(this, "config",
					"is_first_run");
		}
		boolean isFirstRun = PrefsUtils
				.getBoolean(this, "config",
						"is_first_run", true);
		if (!isFirstRun) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * @description 将Activity添加到集合中
	 * @param activity
	 */
	public void addActivity(BaseActivity activity) {
		if (activity != null) {
			mActivityStack.add(activity);
		}
	}

	/**
	 * @description 将Activity从集合中移除
	 * @param activity
	 */
	public void removeActivity(BaseActivity activity) {
		// Stack.remove(Object) drops the first matching entry; the contains check makes an unknown
		// activity a no-op.
		if (activity != null && mActivityStack.contains(activity)) {
			mActivityStack.remove(activity);
		}
	}

	/**
	 * @description 退出软件
	 */
	public void exit() {
		YGThreadPool.shutdown();
		closeAllActivities();
		unregisterActivityLifecycleCallbacks();
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void unregisterActivityLifecycleCallbacks() {
		if (mActivityLifecycleCallbacks != null) {
			// 取消对Activity生命周期的监听
			unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
			// Nulling the field makes a second exit skip unregistering.
			mActivityLifecycleCallbacks = null;
		}

	}

	/**
	 * 关闭栈内所有的Activity
	 */
	private void closeAllActivities() {
		if (!mActivityStack.empty()) {
			Iterator<BaseActivity> iterator = mActivityStack.iterator();
			while (iterator.hasNext()) {
				BaseActivity baseActivity = iterator.next();
				// finishAffinity finishes this activity and those below it in the same task with
				// the same affinity; activities already finishing are skipped, and the stack is
				// cleared afterwards either way.
				if (baseActivity != null && !baseActivity.isFinishing()) {
					ActivityCompat.finishAffinity(baseActivity);
				}
			}
			mActivityStack.clear();
		}
	}

	/**
	 * 设置监听程序是否正在前后台
	 * 
	 * @param enabled
	 *            true for 监听
	 */
	protected void setMonitorAppRunningBackgroundEnabled(boolean enabled) {
		mIsMonitorAppRunningBackground = enabled;
	}

	/**
	 * 程序回到前台时的回调方法
	 */
	protected void onAppRunningForground() {
	}

	/**
	 * 程序退到后台时的回调方法
	 */
	protected void onAppRunningBackground() {
	}

	/**
	 * 判断程序是否正在前台运行
	 * 
	 * @return 在前台运行时返回ture，否则返回false
	 */
	private boolean isAppRunningForeground() {
		// Scans the running processes for one named like this package with IMPORTANCE_FOREGROUND;
		// a null list or no match gives false.
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses != null) {
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.processName.equals(packageName)) {
					if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	class JasonActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

		@Override
		public void onActivityCreated(Activity activity, Bundle savedState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
			// Fires the foreground hook only on the transition from not-foreground, then sets the
			// flag so later resumes stay silent.
			if (mIsMonitorAppRunningBackground && isAppRunningForeground()) {
				if (!mIsAppRunningForground) {
					mIsAppRunningForground = true;
					onAppRunningForground();
				}
			}
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity,
				Bundle outState) {
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
			// Runs on every stop seen while monitoring and not in the foreground, and resets the
			// flag so the next foreground resume fires the foreground hook again.
			if (mIsMonitorAppRunningBackground && !isAppRunningForeground()) {
				mIsAppRunningForground = false;
				onAppRunningBackground();
			}
		}

	}
}
