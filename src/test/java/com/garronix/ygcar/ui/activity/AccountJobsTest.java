/*
 * Drives the account screens end to end in Robolectric against the test server from AppTestBase,
 * which also supplies launch, next, settle, waitFor, login and chooseCity. Each test opens an
 * activity and acts through real views and touch events. It then checks both what the screen shows
 * and what the server or LocalDB now holds. Swipe menus are opened by synthetic MotionEvents from
 * swipeMenu and gesture, and started activities are read off the shadow's queue in the order they
 * were started.
 */
package com.garronix.ygcar.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.bridelix.lib.SwipeMenuListView;
import com.garronix.ygcar.AppTestBase;
import com.garronix.ygcar.R;
import com.garronix.ygcar.admin.LocalDB;
import com.garronix.ygcar.model.Car;
import com.garronix.ygcar.model.FilterCondition;
import com.garronix.ygcar.util.HttpHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Account jobs: login, personal centre, orders / favourites / history, settings, feedback. */
public class AccountJobsTest extends AppTestBase {

	private static final String PHONE = "13912345678";
	/**
	 * The tests pair this number with user id 10001 when they seed or read favourites and orders
	 * on the server.
	 */
	private static final String SEEDED = "13800138000";

	@Test
	public void loginWithSmsCodeIsKeptAcrossRestart() throws Exception {
		ActivityController<ActivityPersonCenter> centre = Robolectric.buildActivity(ActivityPersonCenter.class).setup();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_press_to_login),
				text(centre.get(), R.id.tv_person_info));
		// Tapping the info row while logged out opens ActivityLogin, which is taken from the
		// centre's queue of started activities.
		centre.get().findViewById(R.id.ll_person_info).performClick();
		final ActivityLogin login = next(centre.get(), ActivityLogin.class);
		requestCode(login, PHONE);
		// The button turns into a 60 second countdown, and both it and the phone field stay
		// disabled until the countdown ends.
		assertEquals("获取验证码  (60s)", text(login, R.id.btn_get_auth_code));
		assertFalse(login.findViewById(R.id.btn_get_auth_code).isEnabled() || login.findViewById(R.id.et_phone_number).isEnabled());
		((EditText) login.findViewById(R.id.et_auth_code)).setText(server.lastCode(PHONE));
		// No login button is pressed: entering the code the server last sent is enough for the
		// login screen to finish on its own, so the test polls isFinishing.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		assertEquals("登录成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// Pausing and resuming makes the centre read the user again. The phone is shown with only
		// its first three and last four digits, so 13912345678 becomes 139****5678.
		centre.pause().resume();
		assertEquals("139****5678", text(centre.get(), R.id.tv_person_info));

		// After the singleton is cleared, the id the server assigned must still be read from the
		// database, and a new centre shows the same masked number.
		restart();
		assertEquals(server.userId(PHONE), LocalDB.getInstance(RuntimeEnvironment.getApplication()).getUser().getId());
		assertEquals("139****5678", text(launch(ActivityPersonCenter.class, null), R.id.tv_person_info));
	}

	@Test
	public void wrongCodeShowsErrorAndExpiredCodeSaysSo() {
		ActivityLogin login = launch(ActivityLogin.class, null);
		requestCode(login, PHONE);
		String code = server.lastCode(PHONE);
		// Changes only the first digit, to 2 if it was 1 and to 1 otherwise, so the wrong code
		// keeps the right length but never equals the real one.
		String wrong = (code.charAt(0) == '1' ? "2" : "1") + code.substring(1);
		((EditText) login.findViewById(R.id.et_auth_code)).setText(wrong);
		settle();
		assertEquals(login.getString(R.string.error_auth_code), text(login, R.id.tv_error_auth_code));
		assertFalse(login.findViewById(R.id.btn_login).isEnabled());

		// With the code expired on the server, entering the correct code brings the expiry toast,
		// the screen stays open and no user is saved.
		server.expireCode(PHONE);
		((EditText) login.findViewById(R.id.et_auth_code)).setText(code);
		waitFor(toast("验证码已过期!"));
		assertFalse(login.isFinishing());
		assertNull(LocalDB.getInstance(login).getUser());
		// Moving the main looper 61 seconds runs out the 60 second countdown, after which the
		// button offers a resend and is enabled again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("重新发送 ", text(login, R.id.btn_get_auth_code));
		assertTrue(login.findViewById(R.id.btn_get_auth_code).isEnabled());
		requestCode(login, PHONE);
		assertTrue(text(login, R.id.btn_get_auth_code).startsWith("获取验证码  ("));
		assertFalse(login.findViewById(R.id.btn_get_auth_code).isEnabled());
	}

	@Test
	public void offlineRetriesKeepOneNetworkCheck() {
		ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Keeps the current network info so it can be put back after the offline part.
		NetworkInfo online = net.getActiveNetworkInfo();
		shadowOf(net).setActiveNetworkInfo(null);
		ActivityLogin login = launch(ActivityLogin.class, null);
		((EditText) login.findViewById(R.id.et_phone_number)).setText(PHONE);
		// Three taps while offline; the latest toast must still be the network message.
		for (int i = 0; i < 3; i++) {
			login.findViewById(R.id.btn_get_auth_code).performClick();
		}
		assertEquals("当前网络不可用！", ShadowToast.getTextOfLatestToast());
		shadowOf(net).setActiveNetworkInfo(online);
		// Six seconds of main-looper time let delayed work run once the network is back, and after
		// that the error tip must be hidden.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(View.GONE, login.findViewById(R.id.tv_error_net_tips).getVisibility());
	}

	@Test
	public void personalCentreRecommendsCarsToFavouriteAndBook() throws Exception {
		login(SEEDED);
		chooseCity("110100", "北京");
		FilterCondition condition = new FilterCondition();
		condition.mPageIndexCondition = 1;
		condition.mCityCodeCondition = "110100";
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ActivityCarList.class);
		// The car list gets its condition through the condition_data extra, with page 1 and the
		// chosen city.
		ActivityCarList list = launch(ActivityCarList.class, open.putExtra("condition_data", condition));
		list.findViewById(R.id.gerenzhongxin_txt_carlist).performClick();
		ActivityPersonCenter centre = next(list, ActivityPersonCenter.class);
		assertEquals("138****8000", text(centre, R.id.tv_person_info));
		SwipeMenuListView cars = (SwipeMenuListView) centre.findViewById(R.id.lv_recommend_data);
		waitFor(rows(cars, 1));
		// Asks the server directly for the same recommended list. The response's Data field is
		// itself a JSON string, so it is parsed twice before the inner Data array is taken. The
		// rows must match that array in count and in InventoryId order.
		JSONArray recommended = new JSONObject(new JSONObject(HttpHelper.fetch("http://api.carmarket.example/1/Inventory/"
				+ "GetInventoryList?UserId=10001&CityCode=110100&Recommend=true", null)).getString("Data")).getJSONArray("Data");
		assertEquals(recommended.length(), rowCount(cars));
		for (int i = 0; i < recommended.length(); i++) {
			assertEquals(recommended.getJSONObject(i).getString("InventoryId"), car(cars, i).mInventoryId);
		}
		Car first = car(cars, 0);
		assertEquals(View.VISIBLE, centre.findViewById(R.id.ll_recommend_container).getVisibility());

		// Menu item 0 of the first row favourites the car and item 1 opens the booking dialog;
		// each result is checked on the server under user 10001.
		swipeMenu(cars, 0, 0);
		waitFor(dialogSays("收藏成功"));
		assertEquals(first.mInventoryId, server.favorites("10001").get(0));

		swipeMenu(cars, 0, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.yuyuekanche_btn_submit).performClick();
		waitFor(dialogSays("预约成功"));
		assertEquals(first.mInventoryId, server.orders("10001").get(0).getString("InventoryId"));
	}

	@Test
	public void personalCentreMenuAsksLoginFirstWhereNeeded() {
		chooseCity("110100", "北京");
		ActivityPersonCenter centre = launch(ActivityPersonCenter.class, null);
		SwipeMenuListView cars = (SwipeMenuListView) centre.findViewById(R.id.lv_recommend_data);
		waitFor(rows(cars, 1));
		// While logged out, the favourite item and each of the four entries below must open
		// ActivityLogin instead; assertStarted also requires the login_source extra.
		swipeMenu(cars, 0, 0);
		assertStarted(centre, ActivityLogin.class);
		int[] needLogin = { R.id.tv_order_car, R.id.tv_collection_car, R.id.rl_sold_recorder, R.id.rl_coupon };
		for (int id : needLogin) {
			centre.findViewById(id).performClick();
			assertStarted(centre, ActivityLogin.class);
		}
		// Browse history needs no login and opens the customer data page with type HistoryData.
		centre.findViewById(R.id.tv_browse_car).performClick();
		assertEquals("HistoryData", assertStarted(centre, ActivityCustomerData.class).getStringExtra("customer_data_type"));

		// After login the same entries open their pages, and the customer data ones differ only in
		// their customer_data_type extra.
		login(SEEDED);
		centre = launch(ActivityPersonCenter.class, null);
		centre.findViewById(R.id.tv_order_car).performClick();
		assertEquals("OrderData", assertStarted(centre, ActivityCustomerData.class).getStringExtra("customer_data_type"));
		centre.findViewById(R.id.tv_collection_car).performClick();
		assertEquals("FavoriteData", assertStarted(centre, ActivityCustomerData.class).getStringExtra("customer_data_type"));
		centre.findViewById(R.id.rl_sold_recorder).performClick();
		assertStarted(centre, ActivitySoldCarRecord.class);
		centre.findViewById(R.id.rl_coupon).performClick();
		assertStarted(centre, ActivityCouponList.class);
		centre.findViewById(R.id.rl_insurance_detail).performClick();
		assertStarted(centre, ActivityOrderInsurance.class);
		centre.findViewById(R.id.ib_setting).performClick();
		assertStarted(centre, ActivitySetting.class);
	}

	@Test
	public void newEventBadgeShowsUntilTheEventsAreOpened() {
		chooseCity("110100", "北京");
		final ActivityHome home = launch(ActivityHome.class, null);
		// Home must have fetched an event URL before the centre can show the new-event badge.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !home.getHomeEventUrl().isEmpty();
			}
		});
		ActivityPersonCenter centre = launch(ActivityPersonCenter.class, null);
		assertEquals(View.VISIBLE, centre.findViewById(R.id.iv_activity_new).getVisibility());
		centre.findViewById(R.id.rl_activity).performClick();
		assertStarted(centre, ActivityEventList.class);
		// Opening the events hides the badge, and a newly launched centre still hides it, so the
		// seen state outlives the activity.
		assertEquals(View.GONE, centre.findViewById(R.id.iv_activity_new).getVisibility());
		centre = launch(ActivityPersonCenter.class, null);
		assertEquals(View.GONE, centre.findViewById(R.id.iv_activity_new).getVisibility());
	}

	@Test
	public void myFavouritesAndOrdersListWhatTheServerHolds() throws Exception {
		login(SEEDED);
		// Seeds two favourites, 1003 then 1005, and one booking of 1002 for user 10001 directly on
		// the server before the centre opens.
		for (String id : new String[] { "1003", "1005" }) {
			HttpHelper.fetch("http://api.carmarket.example/1/Customer/SetFavority?UserId=10001&InventoryId=" + id
					+ "&IsFavority=true", null);
		}
		HttpHelper.fetch("http://api.carmarket.example/1/Customer/SeeCar?UserId=10001&UserPhone=" + SEEDED
				+ "&InventoryId=1002", null);
		ActivityPersonCenter centre = launch(ActivityPersonCenter.class, null);

		centre.findViewById(R.id.tv_collection_car).performClick();
		ActivityCustomerData favourites = next(centre, ActivityCustomerData.class);
		assertEquals("我的收藏", text(favourites, R.id.title_customer));
		SwipeMenuListView list = (SwipeMenuListView) favourites.findViewById(R.id.lv_customer_data);
		waitFor(rows(list, 2));
		// The later favourite, 1005, is listed first.
		assertEquals("1005", car(list, 0).mInventoryId);
		// Cancelling 1005 leaves one row, 1003, both in the list and on the server.
		swipeMenu(list, 0, 0);
		waitFor(dialogSays("取消收藏成功"));
		assertEquals(1, rowCount(list));
		assertEquals("1003", car(list, 0).mInventoryId);
		assertEquals("[1003]", server.favorites("10001").toString());

		centre.findViewById(R.id.tv_order_car).performClick();
		ActivityCustomerData orders = next(centre, ActivityCustomerData.class);
		list = (SwipeMenuListView) orders.findViewById(R.id.lv_customer_data);
		waitFor(rows(list, 1));
		assertEquals("1002", car(list, 0).mInventoryId);
		String date = server.orders("10001").get(0).getString("OrderDate");
		// The order row shows the server's OrderDate through the textview_orderdate_format string.
		assertTrue(visibleText(list).contains(orders.getString(R.string.textview_orderdate_format, date)));
	}

	@Test
	public void answersWithoutDataEndTheBookingAndLeaveTheListsEmpty() throws Exception {
		login(SEEDED);
		chooseCity("110100", "北京");
		HttpHelper.fetch("http://api.carmarket.example/1/Customer/SetFavority?UserId=10001&InventoryId=1003&IsFavority=true", null);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ActivityCustomerData.class)
				.putExtra("customer_data_type", "FavoriteData");
		SwipeMenuListView list = (SwipeMenuListView) launch(ActivityCustomerData.class, open).findViewById(R.id.lv_customer_data);
		waitFor(rows(list, 1));
		// StateCode 1001 with an empty Data string, given first as the answer to the booking call
		// and then to the favourite and inventory list calls.
		String noData = "{\"StateCode\":1001,\"ExceptionMessage\":\"x\",\"Data\":\"\"}";
		server.answer("/1/Customer/SeeCar", noData);
		swipeMenu(list, 0, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.yuyuekanche_btn_submit).performClick();
		waitFor(dialogSays("预约失败"));

		server.answer("/1/Customer/GetFavorityListByUserId", noData);
		server.answer("/1/Inventory/GetInventoryList", noData);
		list = (SwipeMenuListView) launch(ActivityCustomerData.class, open).findViewById(R.id.lv_customer_data);
		ActivityPersonCenter centre = launch(ActivityPersonCenter.class, null);
		// Both screens are given time to load; the favourite list must then have no rows and the
		// recommend section must be hidden.
		settle();
		assertEquals(0, rowCount(list));
		assertEquals(View.GONE, centre.findViewById(R.id.ll_recommend_container).getVisibility());
	}

	@Test
	public void browseHistoryListsCarsOpenedEarlierDeletesOneAndClearsAll() {
		chooseCity("110100", "北京");
		ActivityPersonCenter centre = launch(ActivityPersonCenter.class, null);
		final SwipeMenuListView cars = (SwipeMenuListView) centre.findViewById(R.id.lv_recommend_data);
		waitFor(rows(cars, 2));
		// Tapping the first two recommended cars opens their details and records both in browse
		// history; the position adds the header count because performItemClick takes list
		// positions.
		for (int i = 0; i < 2; i++) {
			int position = cars.getHeaderViewsCount() + i;
			cars.performItemClick(null, position, cars.getItemIdAtPosition(position));
			assertStarted(centre, ActivityCarDetailInfo.class);
		}
		centre.findViewById(R.id.tv_browse_car).performClick();
		ActivityCustomerData history = next(centre, ActivityCustomerData.class);
		SwipeMenuListView list = (SwipeMenuListView) history.findViewById(R.id.lv_customer_data);
		waitFor(rows(list, 2));
		// Remembers the second row, then deletes the first through menu item 1 and its confirm
		// dialog; the kept id must be the only car left in LocalDB.
		String kept = car(list, 1).mInventoryId;
		swipeMenu(list, 0, 1);
		assertTrue(visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains(history.getString(R.string.msg_ask_clear_one_history)));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_confirm).performClick();
		settle();
		assertEquals(1, rowCount(list));
		assertEquals(kept, LocalDB.getInstance(history).findAllCars().get(0).mInventoryId);

		// Clear-all also asks for confirmation; afterwards the list and LocalDB are both empty and
		// the empty message shows.
		history.findViewById(R.id.tv_clear_history).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_confirm).performClick();
		settle();
		assertEquals(0, rowCount(list));
		assertTrue(LocalDB.getInstance(history).findAllCars().isEmpty());
		assertTrue(visibleText(history.getWindow().getDecorView()).contains(history.getString(R.string.msg_empty_no_browse)));
		// The empty page's link opens the car list with the saved city in its condition.
		history.findViewById(R.id.tv_content_link).performClick();
		FilterCondition condition = assertStarted(history, ActivityCarList.class).getParcelableExtra("condition_data");
		assertEquals("110100", condition.mCityCodeCondition);
	}

	@Test
	public void settingsShowAndCleanTheImageCacheAndLogOut() throws Exception {
		login(SEEDED);
		// Marks external storage as mounted so the cache folder can be created and measured.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File photos = new File(Environment.getExternalStorageDirectory() + "/garronix/image/YG1001");
		assertTrue(photos.mkdirs());
		RandomAccessFile photo = new RandomAccessFile(new File(photos, "1.jpg"), "rw");
		// 1536 × 1024 bytes is 1.5 × 1024 × 1024, so a size in units of 1024 × 1024 bytes with two
		// decimals reads 1.50MB.
		photo.setLength(1536 * 1024);
		photo.close();
		ActivityPersonCenter centre = launch(ActivityPersonCenter.class, null);
		centre.findViewById(R.id.ib_setting).performClick();
		final ActivitySetting setting = next(centre, ActivitySetting.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return setting.findViewById(R.id.tv_temp_size).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("1.50MB", text(setting, R.id.tv_temp_size));
		// Cleaning finishes in the background, the size view hides once it is done, and the image
		// folder must then be gone.
		setting.findViewById(R.id.tv_clean_browse_history).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return setting.findViewById(R.id.tv_temp_size).getVisibility() == View.GONE;
			}
		});
		assertEquals("本地缓存清理完毕", ShadowToast.getTextOfLatestToast());
		assertFalse(photos.exists());

		((CheckBox) setting.findViewById(R.id.cb_push_msg)).performClick();
		// A new settings screen shows the push box checked, so the toggle is stored and not just
		// held in the view.
		assertTrue(((CheckBox) launch(ActivitySetting.class, null).findViewById(R.id.cb_push_msg)).isChecked());
		setting.findViewById(R.id.tv_feedback).performClick();
		assertStarted(setting, ActivityFeedBack.class);
		setting.findViewById(R.id.tv_about).performClick();
		assertStarted(setting, ActivityAbout.class);
		setting.findViewById(R.id.tv_contact_service).performClick();
		Intent dial = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL + " tel:4001234567", dial.getAction() + " " + dial.getData());
		setting.findViewById(R.id.tv_give_a_mark).performClick();
		assertEquals("market://details?id=com.garronix.ygcar", shadowOf(setting).getNextStartedActivity().getDataString());

		// Logging out hides the button, removes the stored user and makes the request header carry
		// UserId=0.
		setting.findViewById(R.id.tv_logout).performClick();
		assertEquals(View.GONE, setting.findViewById(R.id.tv_logout).getVisibility());
		assertNull(LocalDB.getInstance(setting).getUser());
		assertTrue(setting.getRequestHander(setting).contains("&UserId=0&"));
	}

	@Test
	public void feedbackRefusesEmptyContentAndSendsAMessage() throws Exception {
		ActivitySetting setting = launch(ActivitySetting.class, null);
		setting.findViewById(R.id.tv_feedback).performClick();
		ActivityFeedBack feedback = next(setting, ActivityFeedBack.class);
		// Submitting with nothing entered brings the empty-content toast and sends nothing to the
		// server.
		feedback.findViewById(R.id.actionbar_textview_submit).performClick();
		settle();
		assertEquals(feedback.getString(R.string.msg_enter_can_not_empty), ShadowToast.getTextOfLatestToast());
		assertTrue(server.feedback().isEmpty());

		((EditText) feedback.findViewById(R.id.et_feedback_contact)).setText(PHONE);
		((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("筛选条件太少");
		// The counter shows the content's length against a limit of 100, so the six-character text
		// gives 6/100.
		assertEquals("6/100", text(feedback, R.id.tv_content_length));
		feedback.findViewById(R.id.actionbar_textview_submit).performClick();
		waitFor(toast("提交成功，感谢您的反馈"));
		assertEquals(1, server.feedback().size());
		assertEquals("筛选条件太少", server.feedback().get(0).getString("Content"));
		assertEquals(PHONE, server.feedback().get(0).getString("Contact"));
		// A successful send clears the content box.
		assertEquals("", text(feedback, R.id.et_feedback_content));
	}

	// ---------------------------------------------------------------- helpers

	private static int rowCount(ListView list) {
		// The adapter count includes header and footer views, so they are subtracted to count only
		// data rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static Car car(ListView list, int position) {
		// Data position 0 is the first item after any headers.
		return (Car) list.getItemAtPosition(position + list.getHeaderViewsCount());
	}

	private static Callable<Boolean> rows(final ListView list, final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// At least count rows, so a list that grows past the awaited size still passes.
				return rowCount(list) >= count;
			}
		};
	}


	/** Types the phone and asks for a code; returns once the app says it was sent. */
	private static void requestCode(ActivityLogin login, String phone) {
		((EditText) login.findViewById(R.id.et_phone_number)).setText(phone);
		// The button must already be enabled once a phone number is typed, or the click would do
		// nothing.
		assertTrue(login.findViewById(R.id.btn_get_auth_code).isEnabled());
		login.findViewById(R.id.btn_get_auth_code).performClick();
		waitFor(toast("验证码已发送!"));
	}

	private static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	private static Callable<Boolean> dialogSays(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Matches any part of the latest dialog's visible text.
				return ShadowDialog.getLatestDialog() != null
						&& visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text);
			}
		};
	}

	private static Intent assertStarted(Activity from, Class<?> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Takes the next intent the activity started, so calls have to follow the order in which
		// the activity started its activities.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		if (cls == ActivityLogin.class) {
			assertTrue(intent.hasExtra("login_source"));
		}
		return intent;
	}

	/** A new process: LocalDB and the application's user are read again from the database. */
	private static void restart() throws Exception {
		// The same reflection as in LocalDBTest's reopen, but without building the new instance;
		// the next getInstance does that.
		Field instance = LocalDB.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** Swipes the row of a data position open and taps its menu item (items are 80dp wide, 0 leftmost). */
	private static void swipeMenu(ListView list, int position, int index) {
		// Scrolling the row into view first lets getChildAt find it, because only visible rows
		// have child views.
		list.setSelection(position + list.getHeaderViewsCount());
		settle();
		View row = list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		int y = (row.getTop() + row.getBottom()) / 2;
		int right = list.getWidth();
		// Menu items are 80dp wide, converted to pixels by the screen density.
		int item = (int) (80 * list.getResources().getDisplayMetrics().density);
		// Drags leftwards from near the right edge in steps out to 300 pixels, far enough to
		// reveal the menu.
		gesture(list, right - 10, y, right - 40, y, right - 150, y, right - 300, y);
		// With two items at the right edge, item i spans from right-(2-i)·item to
		// right-(1-i)·item, and adding item/2 taps its centre. At density 1, index 0 taps
		// right-120 and index 1 taps right-40.
		int x = right - (2 - index) * item + item / 2;
		gesture(list, x, y);
	}

	/** down at the first point, moves through the others, up at the last */
	private static void gesture(View view, int... xy) {
		// All events share one down time, so the view treats them as one gesture.
		long down = SystemClock.uptimeMillis();
		send(view, down, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
		for (int i = 2; i < xy.length; i += 2) {
			send(view, down, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
		}
		// The up event repeats the last point; with a single point the loop does nothing and the
		// result is a tap.
		send(view, down, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
		settle();
	}

	private static void send(View view, long downTime, int action, int x, int y) {
		MotionEvent ev = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(ev);
		// Events from obtain are recycled once they have been dispatched.
		ev.recycle();
	}

	/** The phone and the code request go over HTTPS. */
	@Test
	public void codeRequestGoesOverHttps() {
		requestCode(launch(ActivityLogin.class, null), PHONE);
		// The test server records which scheme the code request arrived on.
		assertEquals("https", server.scheme("/1/Customer/GetVerifyCode"));
	}
}
