/*
 * Walks events, coupon claims, coupon lists, and inspection and sold-car records through
 * Robolectric against the base class's `server`. Each screen loads in the background, so tests
 * wait with waitFor on one of the Callables built by the helpers (row count, success dialog, toast
 * text, started activity, visible view) before they assert. Coupons are claimed either through the
 * event page's JavaScript bridge, called on its own thread as a WebView would, or straight from
 * the coupon endpoint through HttpHelper to seed data. The list helpers skip header and footer
 * views, so row indexes and counts refer to data rows only.
 */
package com.garronix.ygcar.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.garronix.ygcar.AppTestBase;
import com.garronix.ygcar.R;
import com.garronix.ygcar.admin.LocalDB;
import com.garronix.ygcar.model.User;
import com.garronix.ygcar.util.HttpHelper;
import com.garronix.ygcar.widget.WebAppJsInterface;
import com.joanzapata.pdfview.PDFView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

/** J18-J21: events and coupon claim, my coupons, inspection records with their report, sold-car records. */
public class EventsJobsTest extends AppTestBase {

	/**
	 * Phone used for login and as the key for the server's coupon lookups.
	 */
	private static final String PHONE = "13800138000";

	@Test
	public void eventListOpensAnEventWhosePageClaimsItsCoupon() throws Exception {
		login(PHONE);
		chooseCity("110100", "北京");
		ActivityEventList list = launch(ActivityEventList.class, null);
		// Seven data rows must be present before reading. rowsText then builds every row through
		// the adapter, including rows off screen.
		ListView lv = listWithRows(list, R.id.lv_activity_list, 7);
		String rows = rowsText(lv);
		assertTrue(rows, rows.contains("成都延保优惠季") && rows.contains("进行中") && rows.contains("北京车展") && rows.contains("已结束"));

		clickRow(lv, 0); // 成都延保优惠季 (event 4), newest first
		ActivityEventWeb page = next(list, ActivityEventWeb.class);
		// The row opens the event page with that event's own address.
		assertEquals("http://m.carmarket.example/h5/event/4.html", shadowOf(webView(page)).getLastLoadedUrl());

		claimFromPage(page);
		waitFor(successShown());
		List<JSONObject> coupons = server.coupons(PHONE);
		// Exactly one coupon is recorded, tied to event 4 through ActivityId.
		assertEquals(1, coupons.size());
		assertEquals(4, coupons.get(0).getInt("ActivityId"));
	}

	@Test
	public void claimingAsksForLoginWithoutAUserAndRefusesASecondClaim() throws Exception {
		// Without a stored user, the claim starts the login screen instead of sending a request.
		ActivityEventWeb page = launch(ActivityEventWeb.class, eventIntent(1));
		claimFromPage(page);
		waitFor(started(page, ActivityLogin.class));

		login(PHONE);
		page = launch(ActivityEventWeb.class, eventIntent(1));
		claimFromPage(page);
		waitFor(successShown());
		claimFromPage(page);
		waitFor(toastIs("您已领取过该活动的优惠券"));
		// No dialog is left showing after the refusal, and the server still holds a single coupon.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, server.coupons(PHONE).size());
	}

	@Test
	public void eventPageKeepsOtherSitesOutOfItselfAndSurvivesALinkNoAppOpens() {
		ActivityEventWeb page = launch(ActivityEventWeb.class, eventIntent(1));
		WebView web = webView(page);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// A link within the app's event site loads in the same WebView, while a link to another
		// site is handed to an ACTION_VIEW intent.
		client.shouldOverrideUrlLoading(web, "http://m.carmarket.example/h5/event/2.html");
		client.shouldOverrideUrlLoading(web, "https://www.partner.example/promo.html");
		assertEquals("http://m.carmarket.example/h5/event/2.html", shadowOf(web).getLastLoadedUrl());
		Intent browser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://www.partner.example/promo.html", browser.getDataString());

		// With activity checking on, an intent that no app resolves fails as it would on a device.
		// The page answers with a toast instead of crashing.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app here handles tel:
		client.shouldOverrideUrlLoading(web, "tel:4008001234");
		assertEquals("没有找到可以打开的应用", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myCouponsListThemAndOpenADetail() throws Exception {
		login(PHONE);
		// Seeds a coupon through the endpoint before the list opens; the second one is added only
		// after the first load.
		claim(1);
		ActivityCouponList coupons = launch(ActivityCouponList.class, null);
		ListView lv = listWithRows(coupons, R.id.listview_coupon, 1);
		claim(2);
		pullDown(lv); // reloads from the first page
		listWithRows(coupons, R.id.listview_coupon, 2);
		String rows = rowsText(lv);
		assertTrue(rows, rows.startsWith("¥\n800\n置换补贴券") && rows.contains("购车代金券"));

		// Row 1 is matched with the server's second coupon through its RmCode, so the list order
		// and the server's order must agree here.
		clickRow(lv, 1);
		settle();
		// The detail replaces the list inside the same activity, as the action bar title shows.
		// Back restores the list and removes the detail view.
		assertEquals("优惠券详情", text(coupons, R.id.actionbar_textview_title));
		String rm = server.coupons(PHONE).get(1).getString("RmCode");
		String detail = visibleText(coupons.findViewById(R.id.container_coupon));
		assertTrue(detail, detail.contains("购车代金券") && detail.contains("状态：未使用") && detail.contains("优惠码：" + rm)
				&& detail.contains("在北京市场购车时抵扣500元"));

		coupons.onBackPressed();
		settle();
		assertEquals("我的优惠券", text(coupons, R.id.actionbar_textview_title));
		assertNull(coupons.findViewById(R.id.tv_coupon_detail_title));
	}

	@Test
	public void noCouponsSaysSoAndLeadsToTheEvents() {
		login(PHONE);
		ActivityCouponList coupons = launch(ActivityCouponList.class, null);
		waitFor(visible(coupons, R.id.tv_empty_notify_text));
		assertEquals("您还没有优惠券", text(coupons, R.id.tv_empty_notify_text));
		// The link opens the event list and finishes the coupon screen.
		coupons.findViewById(R.id.tv_content_link).performClick();
		next(coupons, ActivityEventList.class);
		assertTrue(coupons.isFinishing());
	}

	@Test
	public void orderDetectEntryListsInspectionRecordsThatOpenTheirReports() throws Exception {
		login(PHONE);
		chooseCity("110100", "北京");
		ActivityPersonCenter centre = launch(ActivityPersonCenter.class, null);
		ListView centreList = (ListView) centre.findViewById(R.id.lv_recommend_data);
		// Row 1 of the person centre's adapter holds the inspection-records entry. Its view is
		// built through the adapter, so it need not be on screen.
		centreList.getAdapter().getView(1, null, centreList) // after the pull-refresh header
				.findViewById(R.id.tv_order_detect).performClick();
		ActivityDetectionRecord records = next(centre, ActivityDetectionRecord.class);
		ListView lv = listWithRows(records, R.id.lv_detection_record, 3);
		String rows = rowsText(lv);
		assertTrue(rows, rows.contains("北京朝阳检测中心") && rows.contains("上海闵行检测中心"));

		clickRow(lv, 1); // 2003, checked with a PDF report
		final ActivityPdfView pdf = next(records, ActivityPdfView.class);
		assertEquals("检测报告", text(pdf, R.id.actionbar_textview_title));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits until the PDF view has loaded the report, which has one page.
				return ((PDFView) pdf.findViewById(R.id.pdfView)).getPageCount() == 1;
			}
		});

		clickRow(lv, 0); // 1005, not rechecked: a web page
		ActivityEventWeb web = next(records, ActivityEventWeb.class);
		// A record that was not rechecked opens its report in the web page activity instead of the
		// PDF viewer.
		assertEquals("http://m.carmarket.example/report/YG1005NoRecheck", shadowOf(webView(web)).getLastLoadedUrl());
		assertEquals("检测报告", text(web, R.id.actionbar_textview_title));
	}

	@Test
	public void soldCarRecordsListThePhonesSellRequests() {
		login(PHONE);
		ActivitySoldCarRecord records = launch(ActivitySoldCarRecord.class, null);
		String rows = rowsText(listWithRows(records, R.id.lv_sold_car_record, 2));
		assertTrue(rows, rows.contains("本田飞度 2014款 1.5L LX 手动舒适型") && rows.contains("6.5万") && rows.contains("王先生")
				&& rows.contains("大众朗逸 2012款 1.6L 手动风尚版"));
	}

	@Test
	public void recordScreensShowTheirEmptyViewsOrAskForLogin() {
		// Without a user, the record screen starts login and finishes itself.
		ActivityDetectionRecord noUser = launch(ActivityDetectionRecord.class, null);
		assertEquals(ActivityLogin.class.getName(), shadowOf(noUser).getNextStartedActivity().getComponent().getClassName());
		assertTrue(noUser.isFinishing());

		User user = new User(); // a user the server has no records of
		user.setId("20001");
		user.setPhoneNumber("13900001111");
		user.setUserValide(true);
		LocalDB.getInstance(RuntimeEnvironment.getApplication()).updateUserInfo(user);
		ActivityDetectionRecord detections = launch(ActivityDetectionRecord.class, null);
		// The server holds no inspection records for this user, so the empty view and its link
		// appear.
		waitFor(visible(detections, R.id.tv_empty_notify_text));
		assertEquals("您还没有检测记录", text(detections, R.id.tv_empty_notify_text));
		detections.findViewById(R.id.tv_content_link).performClick();
		next(detections, ActivityOrderDetect.class);

		// The same stored user has no sell requests either.
		ActivitySoldCarRecord sold = launch(ActivitySoldCarRecord.class, null);
		waitFor(visible(sold, R.id.tv_empty_notify_text));
		assertEquals("您还没有卖车记录", text(sold, R.id.tv_empty_notify_text));
	}

	// ---------------------------------------------------------------- helpers

	private static Intent eventIntent(int id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityEventWeb.class);
		// The intent carries both the page address and the event id.
		intent.putExtra("url", "http://m.carmarket.example/h5/event/" + id + ".html");
		intent.putExtra("id", id);
		return intent;
	}

	/** The page's claim button: WebView calls the bridge on its own thread. */
	private static void claimFromPage(ActivityEventWeb page) throws InterruptedException {
		// Fetches the object the activity registered with the WebView under the JavaScript name
		// Android.
		final WebAppJsInterface bridge = (WebAppJsInterface) shadowOf(webView(page)).getJavascriptInterface("Android");
		Thread js = new Thread(new Runnable() {
			@Override
			public void run() {
				// An empty argument is passed, yet the coupon is stored with the event the page
				// was opened for, as the first test's ActivityId check shows.
				bridge.activeEvent("");
			}
		});
		js.start();
		// join makes sure the bridge call has returned before the caller waits; any reply handling
		// it started may still be pending.
		js.join();
	}

	private static void claim(int eventId) throws Exception {
		// Calls the coupon endpoint directly for city 110100 to seed a coupon without the event
		// page.
		HttpHelper.fetch("http://api.carshop.example/Activity/Activity/GetCoupon?CityCode=110100&UserPhone=" + PHONE
				+ "&ActivityId=" + eventId, null);
	}

	private static WebView webView(Activity page) {
		return (WebView) page.findViewById(R.id.webview_event);
	}

	private static ListView listWithRows(Activity activity, int id, final int rows) {
		final ListView lv = (ListView) activity.findViewById(id);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Counts data rows only. For example, a list with one header, one footer and two
				// coupons has a count of 4, giving 2.
				return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == rows;
			}
		});
		return lv;
	}

	/** Every row's text, whether or not it fits on the screen. */
	private static String rowsText(ListView lv) {
		StringBuilder out = new StringBuilder();
		for (int i = lv.getHeaderViewsCount(); i < lv.getCount() - lv.getFooterViewsCount(); i++) {
			out.append(visibleText(lv.getAdapter().getView(i, null, lv)));
		}
		return out.toString();
	}

	private static void pullDown(ListView lv) {
		long down = SystemClock.uptimeMillis();
		// Finger positions down the list. The gesture starts at 60 and ends at 400, a 340-pixel
		// drag that the list takes as a pull to refresh.
		int[] ys = { 60, 120, 250, 400, 400 };
		for (int i = 0; i < ys.length; i++) {
			// The first event is DOWN, the last is UP and the rest are MOVE. All share the same
			// down time, so they form one gesture.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent ev = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 100, ys[i], 0);
			lv.dispatchTouchEvent(ev);
			ev.recycle();
		}
	}

	private static void clickRow(ListView lv, int row) {
		// The row index is shifted past the headers, so row 0 is the first data row in adapter
		// positions.
		int position = row + lv.getHeaderViewsCount();
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, lv.getAdapter().getItemId(position));
	}

	private static Callable<Boolean> successShown() {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				// Success means a dialog that is showing and whose text contains the claim-success
				// message.
				return dialog != null && dialog.isShowing()
						&& visibleText(dialog.getWindow().getDecorView()).contains("领取成功");
			}
		};
	}

	private static Callable<Boolean> toastIs(final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	private static Callable<Boolean> started(final Activity from, final Class<?> cls) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// peek leaves the intent queued, so the check can repeat on every poll without
				// consuming it.
				Intent intent = shadowOf(from).peekNextStartedActivity();
				return intent != null && cls.getName().equals(intent.getComponent().getClassName());
			}
		};
	}

	private static Callable<Boolean> visible(final Activity activity, final int id) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View view = activity.findViewById(id);
				// isShown requires the view and all its parents to be visible, so an empty view
				// inside a hidden container does not count.
				return view != null && view.isShown();
			}
		};
	}
}
