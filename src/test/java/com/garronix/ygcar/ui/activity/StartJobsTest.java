/*
 * Exercises launch, city picking, the home screen, the about and introduction pages, push taps and
 * QR scanning under Robolectric, checking which activity each step starts and what extras it
 * carries. Tests chain activities with launch and next from AppTestBase and with started here,
 * which takes the next started intent, so later checks depend on the order of those calls. The
 * local helpers build on each other: cities waits for the city list's adapter, row finds a shown
 * city by name, and marked and pickCity work through row. A system property set before the class
 * and cleared after it gives the located city, which is read when the application starts on a
 * first run.
 */
package com.garronix.ygcar.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garronix.ygcar.AppTestBase;
import com.garronix.ygcar.R;
import com.garronix.ygcar.admin.LocalDB;
import com.garronix.ygcar.content.Content;
import com.garronix.ygcar.model.FilterCondition;
import com.garronix.ygcar.util.PrefsUtils;
import com.umeng.message.PushAgent;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J1 launch, J2 city picker, J3 home, J17 about and market page, J22 push tap, J23 QR scan. */
public class StartJobsTest extends AppTestBase {

	/**
	 * Base of every page the app opens; assertions compare full URLs built from it.
	 */
	private static final String WEB = "http://m.carmarket.example/h5/";

	@BeforeClass
	public static void locateInBeijing() {
		// the location device of the stand-in; the app asks it when the application starts on a first run
		System.setProperty("baidu.location.city", "北京市");
	}

	@AfterClass
	public static void noLocation() {
		// Cleared so later test classes do not start with a located city.
		System.clearProperty("baidu.location.city");
	}

	@Test
	public void firstLaunchGoesThroughGuideAndCityPickerToHome_laterLaunchGoesHome() {
		ActivitySplash splash = launch(ActivitySplash.class, null);
		// Splash moves on after a delay, so the main looper is idled for a second to let that
		// start happen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ActivityGuide guide = next(splash, ActivityGuide.class);
		guide.findViewById(R.id.btn_guide_start).performClick();
		ActivityCity city = next(guide, ActivityCity.class);
		ListView list = cities(city);
		assertEquals(6, list.getCount());
		assertTrue(visibleText(list).startsWith("B\n北京\nC\n成都\nG\n广州\n"));

		// Touching S scrolls 上海 into view, since pickCity only finds rows that are shown.
		touchLetter(city, 'S');
		pickCity(list, "上海");
		ActivityHome home = next(city, ActivityHome.class);
		waitForText(home, R.id.carcount_tv_home_activity, "8");
		assertEquals("上海", text(home, R.id.dingwei_txt_home_activity));
		// Settle lets 上海's event answer arrive, after which home starts its page.
		settle(); // 上海's current event: home opens its page too
		started(home, ActivityEventWeb.class);

		// The first run is now recorded, so the second splash finishes at once and goes straight
		// home.
		ActivitySplash later = launch(ActivitySplash.class, null);
		assertTrue(later.isFinishing());
		next(later, ActivityHome.class);
	}

	@Test
	public void cityPickerMarksTheCityAndSavesThePick() {
		chooseCity("110100", "北京");
		ActivityController<ActivityHome> controller = Robolectric.buildActivity(ActivityHome.class).setup();
		ActivityHome home = controller.get();
		waitForText(home, R.id.carcount_tv_home_activity, "13");
		home.findViewById(R.id.dingwei_txt_home_activity).performClick();
		ActivityCity city = next(home, ActivityCity.class);
		ListView list = cities(city);
		assertTrue(marked(list, "北京"));

		touchLetter(city, 'W');
		// Touching W scrolls to the end, making the last of the 6 rows (position 5) visible.
		assertEquals(5, list.getLastVisiblePosition());

		// Clearing first lets the null check after the pick prove that a picker opened from home
		// starts nothing and only finishes.
		shadowOf(city).clearNextStartedActivities();
		pickCity(list, "武汉");
		assertTrue(city.isFinishing());
		assertNull(shadowOf(city).getNextStartedActivity());
		assertEquals("420100", LocalDB.getInstance(city).getUserCity().mCityCode);
		// Pausing and resuming makes home recount for 武汉, which has 0 cars.
		controller.pause().resume();
		waitForText(home, R.id.carcount_tv_home_activity, "0");
		assertEquals("武汉", text(home, R.id.dingwei_txt_home_activity));
	}

	@Test
	public void locatedCityIsMarkedOnAFirstPick_andBackTwiceWithoutACityExits() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCity.class);
		// The origin extra marks a first pick: the located city is marked and back needs two
		// presses, the first only showing a toast.
		ActivityCity city = launch(ActivityCity.class, intent.putExtra(Content.yuanActivity, "ActivityGuide"));
		assertTrue(marked(cities(city), "北京"));

		city.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(city.isFinishing());
		city.onBackPressed();
		assertTrue(city.isFinishing());

		// Once a city is saved, a single back press finishes the picker.
		chooseCity("310100", "上海");
		city = launch(ActivityCity.class, null);
		city.onBackPressed();
		assertTrue(city.isFinishing());
	}

	@Test
	public void newVersionShowsTheGuideAgain() {
		Context app = RuntimeEnvironment.getApplication();
		// First run is marked done, but a stored version of 0 differs from the app's, so splash
		// shows the guide again.
		PrefsUtils.putValue(app, "config", "is_first_run", false);
		PrefsUtils.putValue(app, "config", "version_code", 0);
		chooseCity("110100", "北京");
		ActivitySplash splash = launch(ActivitySplash.class, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		next(splash, ActivityGuide.class);
	}

	@Test
	public void homeShowsCityCountEventAndOpensItsLinks() {
		chooseCity("110100", "北京");
		ActivityHome home = launchHome(null);
		assertEquals("北京", text(home, R.id.dingwei_txt_home_activity));
		assertEquals("13", text(home, R.id.carcount_tv_home_activity));
		// launchHome has settled, so the event page is the first start; the null check after it
		// proves it opens only once.
		Intent event = shadowOf(home).getNextStartedActivity();
		assertEquals(WEB + "event/1.html", event.getStringExtra("url"));
		assertEquals(1, event.getIntExtra("id", 0));
		assertNull("the event opens once", shadowOf(home).getNextStartedActivity());

		int[] buttons = { R.id.zhenshicheyuan_imgbtn_home_activity, R.id.zhuanyejiance_imgbtn_home_activity,
				R.id.xianxingpeifu_imgbtn_home_activity, R.id.vipfuwu_imgbtn_home_activity };
		int[] pictures = { R.drawable.pager1, R.drawable.pager2, R.drawable.pager3, R.drawable.pager4 };
		for (int i = 0; i < 4; i++) {
			home.findViewById(buttons[i]).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			// getCreatedFromResId tells which drawable resource the dialog's background was made
			// from.
			assertEquals(pictures[i], shadowOf(dialog.findViewById(R.id.img_dialog).getBackground()).getCreatedFromResId());
			dialog.findViewById(R.id.close_imgbtn_dialog).performClick();
			assertFalse(dialog.isShowing());
		}

		home.findViewById(R.id.maiche_btn_home_activity).performClick();
		Intent sell = started(home, ActivityEventWeb.class);
		assertEquals(WEB + "sellcar.html", sell.getStringExtra("url"));
		assertEquals("我要卖车", sell.getStringExtra("title"));

		home.findViewById(R.id.chakan_btn_home_activity).performClick();
		// The car list receives the home's city code in its condition.
		FilterCondition fc = started(home, ActivityCarList.class).getParcelableExtra("condition_data");
		assertEquals("110100", fc.mCityCodeCondition);
		home.findViewById(R.id.sousuo_btn).performClick();
		started(home, ActivitySearch.class);
		home.findViewById(R.id.jiance_rl_home_activity).performClick();
		started(home, ActivityOrderDetect.class);
		home.findViewById(R.id.saoerweima_img_home_activity).performClick();
		started(home, ActivityQuickmark.class);
		home.findViewById(R.id.dingwei_txt_home_activity).performClick();
		started(home, ActivityCity.class);
	}

	@Test
	public void homeWithoutACityOpensThePickerOnce() {
		ActivityHome home = launch(ActivityHome.class, null);
		started(home, ActivityCity.class);
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void homeBearsADecimalCountAndAnEmptyData_pushLinkOpensWithoutAnEvent() {
		// 武汉 has no current event, so the only page home opens is the pushed one.
		chooseCity("420100", "武汉"); // no current event
		// The count arrives as 12.0 inside a string and home must show it as 12.
		server.answer("/1/Inventory/GetInventoryCount", "{\"StateCode\":1000,\"Data\":\"{\\\"Count\\\":12.0}\"}");
		// An about answer with an error state and empty data must not stop home.
		server.answer("/1/City/About", "{\"StateCode\":1001,\"ExceptionMessage\":\"x\",\"Data\":\"\"}");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityHome.class);
		ActivityController<ActivityHome> controller = Robolectric.buildActivity(ActivityHome.class,
				intent.putExtra("push_url", WEB + "event/3.html")).setup();
		ActivityHome home = controller.get();
		settle();
		assertEquals("12", text(home, R.id.carcount_tv_home_activity));
		assertEquals(WEB + "event/3.html", started(home, ActivityEventWeb.class).getStringExtra("url"));
		// Resuming must not reopen the push link, which the null check confirms.
		controller.pause().resume();
		settle();
		assertNull("the push link opens once", shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void aboutAndMarketIntroduction() {
		chooseCity("310100", "上海");
		ActivityHome home = launchHome(null);
		shadowOf(home).clearNextStartedActivities();
		home.findViewById(R.id.log_imgbtn_home_activity).performClick();
		ActivityAbout about = next(home, ActivityAbout.class);
		assertNotNull(((android.widget.ImageView) about.findViewById(R.id.img1_about)).getDrawable());
		about.findViewById(R.id.back_btn_about).performClick();
		assertTrue(about.isFinishing());

		assertEquals(View.VISIBLE, home.findViewById(R.id.shichangjieshao_rl).getVisibility());
		home.findViewById(R.id.shichangjieshao_txt).performClick();
		ActivityIntroduce intro = next(home, ActivityIntroduce.class);
		android.webkit.WebView web = (android.webkit.WebView) intro.findViewById(R.id.introduce_webview);
		assertEquals(WEB + "intro/310100.html", shadowOf(web).getLastLoadedUrl());
		// Calls the page's script bridge directly; its close finishes the activity.
		intro.new JSInterface().close();
		assertTrue(intro.isFinishing());
	}

	@Test
	public void pushTapOpensThePageWhenTheAppRuns_elseHomeWithThePage() {
		chooseCity("110100", "北京");
		Context app = RuntimeEnvironment.getApplication();
		String push = "{\"CstmType\":\"2\",\"CstmText\":\"" + WEB + "event/3.html\"}";

		// A running task with home on top makes the app appear running, so the tap opens the page
		// directly from the application context.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, ActivityHome.class);
		task.numActivities = 2;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		PushAgent.getInstance(app).tapNotification(push);
		shadowOf(Looper.getMainLooper()).idle();
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ActivityEventWeb.class.getName(), page.getComponent().getClassName());
		assertEquals(WEB + "event/3.html", page.getStringExtra("url"));

		// With no tasks the app appears not running, so the tap starts home carrying the page.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(
				Collections.<ActivityManager.RunningTaskInfo> emptyList());
		PushAgent.getInstance(app).tapNotification(push);
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ActivityHome.class.getName(), intent.getComponent().getClassName());
		ActivityHome home = launchHome(intent);
		// the city's current event, and the pushed page on top of it
		Set<String> pages = new HashSet<String>();
		pages.add(shadowOf(home).getNextStartedActivity().getStringExtra("url"));
		pages.add(shadowOf(home).getNextStartedActivity().getStringExtra("url"));
		assertEquals(new HashSet<String>(Arrays.asList(WEB + "event/1.html", WEB + "event/3.html")), pages);
	}

	@Test
	public void scannedStockNumberOpensThatCar_cancelledScanOpensNothing() {
		chooseCity("110100", "北京");
		ActivityHome home = launchHome(null);
		shadowOf(home).clearNextStartedActivities();
		home.findViewById(R.id.saoerweima_img_home_activity).performClick();
		ActivityQuickmark scan = next(home, ActivityQuickmark.class);
		// Quickmark starts the scanner for a result; a RESULT_OK answer with a scan result
		// finishes it and opens that car's detail.
		Intent scanner = shadowOf(scan).getNextStartedActivityForResult().intent;
		shadowOf(scan).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "#YG2003"));
		assertTrue(scan.isFinishing());
		final ActivityCarDetailInfo detail = next(scan, ActivityCarDetailInfo.class);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return visibleText(detail.getWindow().getDecorView()).contains("YG2003");
			}
		});

		scan = launch(ActivityQuickmark.class, null);
		scanner = shadowOf(scan).getNextStartedActivityForResult().intent;
		// Clearing first lets the null check prove a cancelled scan starts nothing.
		shadowOf(scan).clearNextStartedActivities();
		shadowOf(scan).receiveResult(scanner, Activity.RESULT_CANCELED, null);
		assertTrue(scan.isFinishing());
		assertNull(shadowOf(scan).getNextStartedActivity());
	}

	// ---------------------------------------------------------------- helpers

	private static ActivityHome launchHome(Intent intent) {
		final ActivityHome home = launch(ActivityHome.class, intent);
		// Null waits for any count other than the layout's "0", so this helper suits only cities
		// with cars; settle then lets the remaining answers land.
		waitForText(home, R.id.carcount_tv_home_activity, null);
		settle();
		return home;
	}

	/** Waits for the text (any but the layout's "0" when null). */
	private static void waitForText(final Activity activity, final int id, final String expected) {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				String now = text(activity, id);
				// A null expectation means any text but "0"; otherwise the text must match
				// exactly.
				return expected == null ? !now.equals("0") : now.equals(expected);
			}
		});
	}

	private static ListView cities(ActivityCity city) {
		final ListView list = (ListView) city.findViewById(R.id.city_list);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The adapter is set once the cities load, so waiting for it means the rows can be
				// read.
				return list.getAdapter() != null;
			}
		});
		return list;
	}

	/** A finger on the letter bar ("#", "A".."Z" from top to bottom). */
	private static void touchLetter(ActivityCity city, char letter) {
		View bar = city.findViewById(R.id.cityLetterListView);
		// Same 27-slot split as the filter's bar, but only a press is sent, which is enough to
		// scroll the list.
		float y = bar.getHeight() * (letter - 'A' + 1.5f) / 27;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View row(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			// Only shown children are searched; a city off screen raises an AssertionError naming
			// it.
			if (((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString().equals(name)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(name + " not shown");
	}

	private static boolean marked(ListView list, String name) {
		// True when the name has a right-hand drawable, the mark the picker puts on the current
		// city.
		return ((TextView) row(list, name).findViewById(R.id.name)).getCompoundDrawables()[2] != null;
	}

	private static void pickCity(ListView list, String name) {
		View row = row(list, name);
		// getPositionForView gives the adapter position of the shown row, which performItemClick
		// needs.
		int pos = list.getPositionForView(row);
		list.performItemClick(row, pos, pos);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent started(Activity from, Class<?> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Throws when nothing is left to take, since the intent is then null.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
