/*
 * Drives the car detail screen, its gallery and map, and the two order forms through Robolectric,
 * checking what the user sees against what the base class's `server` recorded. Each test opens a
 * screen and then waits with waitFor until the background replies have arrived. It runs settle
 * before reading views, because reading earlier would find an empty screen or a missing dialog.
 * Favourite and booking tests check both the dialog text and the server's lists, since a request
 * must first reach the server and then its answer must reach the UI. The helpers at the end read
 * the latest dialog and the page a pager shows, and fill in and confirm a phone form.
 */
package com.garronix.ygcar.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garronix.ygcar.AppTestBase;
import com.garronix.ygcar.R;
import com.garronix.ygcar.admin.LocalDB;
import com.garronix.ygcar.model.User;
import com.garronix.ygcar.threadpool.YGThreadPool;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/** J7-J11: car detail, its gallery and map, and the inspection and warranty order forms. */
public class DetailJobsTest extends AppTestBase {

	/**
	 * Title the detail shows for car 1001. The booking dialog and the share text both begin with
	 * it, so it is reused in those checks.
	 */
	private static final String A4L = "奥迪A4L 2013款 35 TFSI 自动标准型";

	@Test
	public void carOpenedByIdShowsFactsPhotosSimilarCarsAndTabs() {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // opened by a tap, as from the list
		ActivityCarDetailInfo detail = openCar("1001");
		// Runs the pending work again after the load, so the scroll and visible-area checks below
		// see the final layout.
		settle();
		// opens at its top: the similar-car grids don't take the first focus and scroll the tab down
		assertEquals(0, detail.findViewById(R.id.scroll_carsource).getScrollY());
		// The photo pager must lie inside the visible area, which agrees with the scroll view
		// having stayed at its top.
		assertTrue(detail.findViewById(R.id.imagepager_carsource).getGlobalVisibleRect(new Rect()));
		assertEquals(A4L, text(detail, R.id.yearseriestrim_txt));
		assertEquals("19.80万", text(detail, R.id.price_txt));
		assertEquals("一口价", text(detail, R.id.price_type_txt));
		// First of four photos; the gallery test relies on the same four photos being saved.
		assertEquals("1/4", text(detail, R.id.pager_txt));
		assertEquals("车源编号：YG1001", text(detail, R.id.stocknumber_txt));
		assertEquals("所在地：北京", text(detail, R.id.suozaidi_txt));
		// Highlights are compared by prefix only, so further entries after the first two don't
		// fail the test.
		assertTrue(visibleText(detail.findViewById(R.id.tb_light_spot)).startsWith("真皮座椅\n定速巡航\n"));

		// The grade image opens a dialog whose text starts with the grade line. It is dismissed
		// before the next tap so the screen is back to its normal state.
		detail.findViewById(R.id.pingji_img).performClick();
		assertTrue(dialogText().startsWith("车况评级：优\n"));
		ShadowDialog.getLatestDialog().dismiss();

		// Tapping the report label switches the detail's ViewPager to page 1 and loads the report
		// page for stock number YG1001 into the WebView.
		detail.findViewById(R.id.jiancebaogao_txt).performClick();
		assertEquals(1, ((ViewPager) detail.findViewById(R.id.viewpager_cardetail)).getCurrentItem());
		WebView report = (WebView) detail.findViewById(R.id.checkreport_webview);
		assertEquals("http://m.carmarket.example/report/YG1001.html", shadowOf(report).getLastLoadedUrl());
		// Engine configuration rows come out as alternating name and value lines.
		assertEquals("排量\n2.0T\n进气形式\n涡轮增压\n综合油耗\n7.3L/100km\n",
				visibleText(detail.findViewById(R.id.ll_config_configure_fadongji)));

		// The similar-series grid holds two cars. Tapping the second opens a new detail activity,
		// which needs its own waitLoaded before its title can be read.
		GridView similar = (GridView) detail.findViewById(R.id.gv_similar_series);
		assertEquals(2, similar.getCount());
		similar.getChildAt(1).performClick();
		ActivityCarDetailInfo other = next(detail, ActivityCarDetailInfo.class);
		waitLoaded(other);
		assertEquals("奥迪A4L 2015款 30 TFSI 自动舒适型", text(other, R.id.yearseriestrim_txt));
	}

	@Test
	public void loggedInUserFavouritesBooksWithAPlanDialsAndShares() throws Exception {
		// The server lookups below use user id 10001, the id this login gives.
		login("13800138000");
		ActivityCarDetailInfo detail = openCar("1001");
		Button favourite = (Button) detail.findViewById(R.id.shoucang_btn);
		favourite.performClick();
		// Polls the server until the favourite is stored, because the request runs off the main
		// thread.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return server.favorites("10001").contains("1001");
			}
		});
		settle(); // the server holds it before the app has its answer
		assertEquals("✓\n收藏成功\n确定\n", dialogText());
		// After a successful favourite the button's left drawable becomes the cancel-favourite
		// icon; the second-tap test checks that it turns back.
		assertEquals(R.drawable.quxiaoshoucang, shadowOf(favourite.getCompoundDrawables()[0]).getCreatedFromResId());
		ShadowDialog.getLatestDialog().dismiss();

		detail.findViewById(R.id.insurance_txt).performClick();
		// The plans dialog lists the warranty options. Item 1 is the two-year plan, and confirming
		// it copies its text into the label on the detail.
		Dialog plans = ShadowDialog.getLatestDialog();
		assertTrue(dialogText().contains("2年/4万公里\n3280元\n最高赔付8万元\n"));
		((ViewGroup) plans.findViewById(R.id.ll_insurance_item_container)).getChildAt(1).performClick();
		plans.findViewById(R.id.tv_insurance_confirm).performClick();
		assertEquals("已选择　2年/4万公里3280元　最高赔付8万元", text(detail, R.id.insurance_txt));

		// The booking dialog shows the title and price. Submitting sends an order that carries the
		// chosen plan's EwServiceId, here 2 for the second plan.
		detail.findViewById(R.id.yuyuekanche_btn).performClick();
		assertTrue(dialogText().contains(A4L + "\n19.80万\n"));
		ShadowDialog.getLatestDialog().findViewById(R.id.yuyuekanche_btn_submit).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return server.orders("10001").size() == 1;
			}
		});
		JSONObject order = server.orders("10001").get(0);
		assertEquals("1001", order.getString("InventoryId"));
		assertEquals("2", order.getString("EwServiceId"));
		// The toast only appears once the app has the server's answer, so settle runs after the
		// order has been seen on the server.
		settle();
		assertEquals("预约成功，我们会尽快与您联系！", ShadowToast.getTextOfLatestToast());

		// The phone button starts a dial intent for the hotline rather than placing a call.
		detail.findViewById(R.id.phoneconsulting_btn).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4001234567", dial.getDataString());

		// The share dialog text begins with the title, the price and the car's detail page
		// address.
		detail.findViewById(R.id.fenxiang_imgbtn).performClick();
		assertTrue(dialogText().startsWith(A4L + " 售价：19.80万 http://m.carmarket.example/detail/1001.html\n"));
	}

	@Test
	public void photoTapOpensTheGalleryAtThatPhoto() {
		ActivityCarDetailInfo detail = openCar("1001");
		// Directory the app writes the car's photos into, named by stock number. The gallery must
		// read 1.png, 2.png and the rest from here.
		final File saved = new File(Environment.getExternalStorageDirectory(), "garronix/image/YG1001");
		final ThreadPoolExecutor saving = (ThreadPoolExecutor) YGThreadPool.getThreadPool();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// the last photo's file is there and the task that writes the photos has ended
				return saved.list() != null && saved.list().length == 4 && saving.getActiveCount() == 0;
			}
		});
		settle();
		ViewPager photos = (ViewPager) detail.findViewById(R.id.imagepager_carsource);
		// Moves to the second photo without animation, so shownPage finds it at the pager's scroll
		// offset.
		photos.setCurrentItem(1, false);
		settle();
		// Tapping the shown page opens the gallery at index 1, which the gallery displays as 2/4.
		shownPage(photos).performClick();

		ActivityGallery gallery = next(detail, ActivityGallery.class);
		ViewPager pages = (ViewPager) gallery.findViewById(R.id.vp_viewer);
		assertEquals("2/4", text(gallery, R.id.tv_page_index));
		// The image is compared by the path its bitmap was decoded from, so the gallery must show
		// the saved file.
		assertEquals(new File(saved, "1.png").getPath(), shownFile(pages));
		pages.setCurrentItem(2, false);
		settle();
		assertEquals("3/4", text(gallery, R.id.tv_page_index));
		assertEquals(new File(saved, "2.png").getPath(), shownFile(pages));
	}

	@Test
	public void addressOpensTheMapPageWithTheCarsAddressAndCoordinates() {
		ActivityCarDetailInfo detail = openCar("1001");
		detail.findViewById(R.id.address_txt).performClick();
		ActivityMap map = next(detail, ActivityMap.class);
		WebView web = (WebView) map.findViewById(R.id.webview_map);
		// The map is a local asset page; the car's position is handed to it only after it has
		// loaded.
		assertEquals("file:///android_asset/baiDuMap.html", shadowOf(web).getLastLoadedUrl());
		// WebView loads nothing here: the page's end is reported as the real one would report it
		shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/baiDuMap.html");
		// After the page finishes loading, the activity calls getBaiduMap with the car's address
		// and its two coordinates.
		assertEquals("javascript:getBaiduMap(\"北京市朝阳区东五环旧车交易市场\",\"116.52\",\"39.92\");",
				shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void inspectionOrderRefusesABadPhoneAndSendsAGoodOne() {
		// The city chosen here becomes the form's city and the CityCode sent with the order.
		chooseCity("110100", "北京");
		Activity home = launch(ActivityHome.class, null);
		home.findViewById(R.id.jiance_rl_home_activity).performClick();
		ActivityOrderDetect form = next(home, ActivityOrderDetect.class);
		assertEquals("北京", text(form, R.id.tv_order_detect_city));
		// A ten-digit number is refused with a toast. Only the second submission reaches the
		// server, which makes it order 0 below.
		submit(form, R.id.et_order_detecti_phone_number, R.id.tv_order_detect_confirm_order, "1380013800");
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		submit(form, R.id.et_order_detecti_phone_number, R.id.tv_order_detect_confirm_order, "13912345678");
		waitFor(toast("预约成功，客服将尽快与您联系"));
		assertEquals("110100", server.inspectionOrders("13912345678").get(0).optString("CityCode"));
		// Inspection and warranty orders are kept apart, so an inspection must not show up among
		// the warranty orders.
		assertTrue(server.warrantyOrders("13912345678").isEmpty());
	}

	@Test
	public void warrantyOrderFromThePlansRefusesABadPhoneAndSendsAGoodOne() {
		chooseCity("310100", "上海");
		ActivityCarDetailInfo detail = openCar("2001");
		detail.findViewById(R.id.insurance_txt).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_insurance_more_info).performClick();
		ActivityOrderInsurance form = next(detail, ActivityOrderInsurance.class);
		assertEquals("上海", text(form, R.id.tv_insurance_city));
		// This number has eleven digits but starts with 2 and is still refused, so the check looks
		// at more than length.
		submit(form, R.id.et_insurance_contact_number, R.id.tv_insurance_confirm_order, "23912345678");
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		submit(form, R.id.et_insurance_contact_number, R.id.tv_insurance_confirm_order, "13912345678");
		waitFor(toast("预约成功，客服将尽快与您联系"));
		assertEquals("310100", server.warrantyOrders("13912345678").get(0).optString("CityCode"));
		assertTrue(server.inspectionOrders("13912345678").isEmpty());
	}

	// ---------------------------------------------------------------- rules the jobs rest on

	@Test
	public void secondFavouriteTapTakesTheCarOffTheServersList() {
		// Each tap resets ShadowDialog so the wait only sees the dialog that tap raised. Without
		// the reset, the first tap's success dialog would end the second wait at once.
		login("13800138000");
		ActivityCarDetailInfo detail = openCar("1001");
		Button favourite = (Button) detail.findViewById(R.id.shoucang_btn);
		for (int tap = 0; tap < 2; tap++) {
			ShadowDialog.reset();
			favourite.performClick();
			waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return dialogText().startsWith("✓");
				}
			});
		}
		assertEquals("✓\n取消收藏成功\n确定\n", dialogText());
		// The second tap removes the car, leaving the user's server list empty.
		assertTrue(server.favorites("10001").isEmpty());
		assertEquals(R.drawable.shoucang, shadowOf(favourite.getCompoundDrawables()[0]).getCreatedFromResId());
	}

	@Test
	public void favouriteRefusedByTheServerIsShownAsAFailure() {
		// A user stored only locally, with id 99999; the server refuses the favourite for this
		// user.
		User stale = new User();
		stale.setId("99999");
		stale.setPhoneNumber("13912345678");
		stale.setUserValide(true);
		LocalDB.getInstance(RuntimeEnvironment.getApplication()).updateUserInfo(stale);
		ActivityCarDetailInfo detail = openCar("1001");
		Button favourite = (Button) detail.findViewById(R.id.shoucang_btn);
		favourite.performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits for any dialog that is not a success dialog. dialogText always reads the
				// latest dialog.
				return !dialogText().isEmpty() && !dialogText().startsWith("收藏成功");
			}
		});
		assertEquals("✕\n收藏失败\n确定\n", dialogText());
		// The icon stays on the add-favourite drawable after a failure.
		assertEquals(R.drawable.shoucang, shadowOf(favourite.getCompoundDrawables()[0]).getCreatedFromResId());
	}

	@Test
	public void favouriteThatFailsOrIsAnsweredWithAnErrorIsShownAsAFailure() {
		login("13800138000");
		Button favourite = (Button) openCar("1001").findViewById(R.id.shoucang_btn);
		// a refusal without data, then a reply that can't be read (as when the network fails)
		for (String reply : new String[] { "{\"StateCode\":1401,\"ExceptionMessage\":\"请先登录\",\"Data\":\"\"}", "<html>" }) {
			// Makes the server give this reply to the favourite endpoint on the next tap.
			server.answer("/1/Customer/SetFavority", reply);
			ShadowDialog.reset();
			favourite.performClick();
			settle();
			// The pattern accepts the failure text with or without the cancel prefix, so it holds
			// whichever state the button is in.
			assertTrue(dialogText(), dialogText().matches("✕\n(取消)?收藏失败\n确定\n"));
		}
		// After either failure the button must still be usable.
		assertTrue(favourite.isEnabled());
	}

	@Test
	public void carThatIsNoLongerListedOpensNoFavouriteOrBooking() {
		login("13800138000");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCarDetailInfo.class);
		// openCar is not used here, since its wait for the trim rows would not be met for a car
		// the server refuses.
		ActivityCarDetailInfo detail = launch(ActivityCarDetailInfo.class, intent.putExtra("InventoryId", "9999"));
		settle(); // the details are refused; the warranty plans' answer turns the buttons on again
		// After the reset, a null latest dialog proves that neither tap opened one.
		ShadowDialog.reset();
		detail.findViewById(R.id.shoucang_btn).performClick();
		detail.findViewById(R.id.yuyuekanche_btn).performClick();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void guestIsSentToLoginInsteadOfFavouritingOrBooking() {
		ActivityCarDetailInfo detail = openCar("1001");
		// Both buttons send a guest to login, each with a login_source extra.
		for (int id : new int[] { R.id.shoucang_btn, R.id.yuyuekanche_btn }) {
			detail.findViewById(id).performClick();
			Intent login = shadowOf(detail).getNextStartedActivity();
			assertEquals(ActivityLogin.class.getName(), login.getComponent().getClassName());
			assertEquals("ActivityCarInfoList", login.getStringExtra("login_source"));
		}
		settle();
		// Nothing a guest taps may reach the server.
		assertTrue(server.favorites("10001").isEmpty() && server.orders("10001").isEmpty());
	}

	@Test
	public void carScannedByStockNumberLoadsAndIsFavouritedUnderItsId() {
		login("13800138000");
		ActivityQuickmark scan = launch(ActivityQuickmark.class, null);
		// the scanned code: one leading character, then the stock number (the detail drops the first)
		Intent code = new Intent().putExtra("SCAN_RESULT", "#YG2003");
		// Answers the scanner activity that the quickmark screen started for a result, handing
		// back the code as if it had been scanned.
		shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivityForResult().intent, Activity.RESULT_OK, code);
		ActivityCarDetailInfo detail = next(scan, ActivityCarDetailInfo.class);
		waitLoaded(detail);
		assertEquals("车源编号：YG2003", text(detail, R.id.stocknumber_txt));
		detail.findViewById(R.id.shoucang_btn).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The favourite is stored under inventory id 2003, not under the stock number
				// YG2003 used to open the car.
				return server.favorites("10001").contains("2003");
			}
		});
	}

	@Test
	public void closingThePlansDialogDropsTheChosenPlanFromTheBooking() {
		login("13800138000");
		ActivityCarDetailInfo detail = openCar("1001");
		detail.findViewById(R.id.insurance_txt).performClick();
		Dialog plans = ShadowDialog.getLatestDialog();
		((ViewGroup) plans.findViewById(R.id.ll_insurance_item_container)).getChildAt(0).performClick();
		plans.findViewById(R.id.tv_insurance_confirm).performClick();
		// another plan tapped, then the dialog left with back: confirming later keeps the first plan
		detail.findViewById(R.id.insurance_txt).performClick();
		plans = ShadowDialog.getLatestDialog();
		((ViewGroup) plans.findViewById(R.id.ll_insurance_item_container)).getChildAt(1).performClick();
		// Back leaves the dialog without confirming, so the tap on the second plan is dropped.
		plans.onBackPressed();
		detail.findViewById(R.id.insurance_txt).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_insurance_confirm).performClick();
		assertEquals("已选择　1年/2万公里1980元　最高赔付5万元", text(detail, R.id.insurance_txt));
		detail.findViewById(R.id.insurance_txt).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_insurance_close).performClick();
		// The close icon clears the choice and brings back the placeholder label. The booking then
		// carries an empty EwServiceId.
		assertEquals("选择延保方案", text(detail, R.id.insurance_txt));
		detail.findViewById(R.id.yuyuekanche_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yuyuekanche_btn_submit).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return server.orders("10001").size() == 1;
			}
		});
		assertEquals("", server.orders("10001").get(0).optString("EwServiceId"));
	}

	@Test
	public void orderFormTheServerRefusesTellsTheUser() {
		// no city chosen: the server refuses the form
		ActivityOrderDetect form = launch(ActivityOrderDetect.class, null);
		// With no city chosen, the refusal shows as a toast and no order is stored.
		submit(form, R.id.et_order_detecti_phone_number, R.id.tv_order_detect_confirm_order, "13912345678");
		waitFor(toast("请求服务器失败，请稍后重试"));
		assertTrue(server.inspectionOrders("13912345678").isEmpty());
	}

	// ---------------------------------------------------------------- helpers

	private ActivityCarDetailInfo openCar(String inventoryId) {
		// InventoryId is the extra the detail uses to fetch its car.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCarDetailInfo.class);
		intent.putExtra("InventoryId", inventoryId);
		ActivityCarDetailInfo detail = launch(ActivityCarDetailInfo.class, intent);
		waitLoaded(detail);
		return detail;
	}

	/** Details, trim details (parameters) and warranty plans have answered. */
	private static void waitLoaded(final ActivityCarDetailInfo detail) {
		// The warranty reply is detected through the activity's mInsuranceInfo field, and the trim
		// parameters through the standard-config container having children. By then the details
		// must also have answered, as the doc comment states.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return detail.mInsuranceInfo != null
						&& ((ViewGroup) detail.findViewById(R.id.ll_config_configure_biaozhunpeizhi)).getChildCount() > 0;
			}
		});
	}

	private static String dialogText() {
		// Reads all visible text in the latest dialog's window. If no dialog has been shown,
		// getLatestDialog returns null and this line throws.
		return visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	/** The page a pager shows now. */
	private static View shownPage(ViewPager pager) {
		// ViewPager keeps neighbouring pages as children, and the shown page's left edge equals
		// the pager's scroll offset. For example, with page width w, page 1 sits at left w when
		// scrollX is w.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page shown");
	}

	/** The file of the image a gallery shows now. */
	private static String shownFile(ViewPager pager) {
		ImageView page = (ImageView) shownPage(pager);
		// Expects the page to be an ImageView holding a BitmapDrawable; Robolectric records the
		// path each bitmap was decoded from.
		return shadowOf(((BitmapDrawable) page.getDrawable()).getBitmap()).getCreatedFromPath();
	}

	private static void submit(Activity form, int phoneId, int confirmId, String phone) {
		((TextView) form.findViewById(phoneId)).setText(phone);
		form.findViewById(confirmId).performClick();
	}

	private static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Only the latest toast counts, so a matching toast is missed if another toast
				// follows it.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}
}
