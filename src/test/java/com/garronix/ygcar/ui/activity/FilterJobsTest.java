/*
 * Drives the filter screen end to end under Robolectric. Each test reaches ActivityFilter, either
 * through home and the car list or by building it directly, then picks rows in its panels and
 * waits for the look-over button to show the count the server answered. The helpers share
 * mController and mFilter, so openFilter or the test itself must set both before count, panel,
 * pick, list, labels or marked is called. pick and marked go through list, which waits until the
 * panel's ListView is shown and has children, so a pick never lands on an unfilled list. After
 * every click the main looper is idled so the activity's posted work runs before the next wait.
 */
package com.garronix.ygcar.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garronix.ygcar.AppTestBase;
import com.garronix.ygcar.R;
import com.garronix.ygcar.content.Content;
import com.garronix.ygcar.model.FilterCondition;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * J6 filter, through the app as it joins itself and the server replacement. Expected counts are those of
 * stubs/server/data/market.json (北京 1001-1013, 上海 2001-2008, 36 cars in all) under the server's rules.
 */
@Config(qualifiers = "w360dp-h640dp")
public class FilterJobsTest extends AppTestBase {

	/**
	 * Kept so the city test can pause and resume the filter around the city picker, as the system
	 * would while another activity is in front.
	 */
	private ActivityController<ActivityFilter> mController;
	private ActivityFilter mFilter;

	@Test
	public void eachChoiceRecountsResetClearsCityRecountsAndLookOverListsTheFilteredCars() {
		openFilter("110100", "北京");
		count("查看13辆车");

		// brand by its letter: "A" scrolls 奥迪 to the top; then a series, back to any series, any brand
		touchLetter('A');
		// After the letter touch, the brand it led to sits at the top, so picking
		// getFirstVisiblePosition picks that brand whatever its index in the list.
		pick(R.id.brand_filter_listview, list(R.id.brand_filter_listview).getFirstVisiblePosition());
		count("查看2辆车");
		// Row 0 goes back to brands and row 1 clears the series, so index 3 below is the second
		// series and index 1 is any series.
		assertEquals("[返回品牌, 不限系列, 奥迪A4L, 奥迪Q5]", rows(R.id.series_listview).toString());
		pick(R.id.series_listview, 3);
		count("查看1辆车");
		pick(R.id.series_listview, 1);
		count("查看2辆车");
		assertEquals("奥迪", labels().get(0));
		// Reopens the brand panel, where row 0 is any brand; that brings the count back to the
		// city's 13.
		panel(0);
		pick(R.id.brand_filter_listview, 0);
		count("查看13辆车");

		// price preset, then a custom range; age, colour, mileage, category (中型车 is the server's 3)
		panel(1);
		pick(R.id.price_list, 5);
		count("查看2辆车");
		// A custom range replaces the preset just chosen, so the count moves from 2 to 8 rather
		// than narrowing further.
		customPrice("10", "40");
		count("查看8辆车");
		panel(2);
		pick(R.id.vehicleage_list, 1);
		count("查看4辆车");
		panel(5);
		pick(R.id.color_list, 2);
		count("查看3辆车");
		panel(3);
		pick(R.id.mileage_list, 1);
		count("查看2辆车");
		panel(4);
		pick(R.id.trim_list, 4);
		count("查看1辆车");
		panel(6);
		pick(R.id.gearbox_list, 1);
		// Adding the gearbox leaves nothing, so the button shows the not-found text instead of a
		// count and is disabled.
		count("未找到符合条件的车辆");
		assertFalse(mFilter.findViewById(R.id.btn_look_over_filter).isEnabled());
		// Brand shows 不限品牌 rather than 品牌 because it was chosen back to any brand, which still
		// counts as a choice.
		assertEquals("[不限品牌, 10万-40万, 1年以内, 1万公里以下, 中型车, 白, 手动]", labels().toString());

		mFilter.findViewById(R.id.btn_reset_filter).performClick();
		count("查看13辆车");
		assertTrue(mFilter.findViewById(R.id.btn_look_over_filter).isEnabled());
		assertEquals("[品牌, 价格, 车龄, 公里数, 车型, 颜色, 变速箱]", labels().toString());
		assertEquals(View.GONE, mFilter.findViewById(R.id.btn_reset_filter).getVisibility());
		// Joining both fields gives "" only when reset emptied both price fields.
		assertEquals("", text(mFilter, R.id.et_low_price) + text(mFilter, R.id.et_high_price));
		panel(6);
		assertEquals("不限变速箱", marked(R.id.gearbox_list));

		// another city through the city picker
		mFilter.findViewById(R.id.txt_city_filter).performClick();
		// The picker is started for a result with the filter's request code, so the chosen city
		// comes back through the filter.
		ShadowActivity.IntentForResult city = shadowOf(mFilter).getNextStartedActivityForResult();
		assertEquals(Content.filterCityRequestCode, city.requestCode);
		// Pausing before the picker runs and resuming after it finishes follows the real
		// lifecycle, so the count sent on resume reflects the new city (8 cars in 上海).
		mController.pause();
		ActivityCity cities = launch(ActivityCity.class, city.intent);
		final ListView cityList = (ListView) cities.findViewById(R.id.city_list);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return cityList.getChildCount() > 0;
			}
		});
		// Clicks every shown row containing 上海; the picker finishes on the pick, which the next
		// assertion checks.
		for (int i = 0; i < cityList.getChildCount(); i++) {
			if (visibleText(cityList.getChildAt(i)).contains("上海")) {
				cityList.performItemClick(cityList.getChildAt(i), i, i);
			}
		}
		assertTrue(cities.isFinishing());
		mController.resume();
		count("查看8辆车");
		assertEquals("上海", text(mFilter, R.id.txt_city_filter));

		panel(1);
		customPrice("10", "16");
		count("查看3辆车");
		mFilter.findViewById(R.id.btn_look_over_filter).performClick();
		assertTrue(mFilter.isFinishing());
		// Looking over passes through ActivityBlank before the car list, so next is applied twice
		// to follow both starts.
		ActivityCarList list = next(next(mFilter, ActivityBlank.class), ActivityCarList.class);
		final ListView cars = (ListView) list.findViewById(R.id.carlist);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// getCount includes header and footer rows, so subtracting them leaves only cars;
				// the wait ends at exactly 3.
				return cars.getCount() - cars.getHeaderViewsCount() - cars.getFooterViewsCount() == 3;
			}
		});
		assertEquals("[日产轩逸, 本田雅阁, 丰田皇冠]", rows(cars).toString());
	}

	/** Each category row sends the server's Category of its own name and checks that row. */
	@Test
	public void categoryRowsSendTheServerCategoryOfTheirName() {
		openFilter("All", "全国");
		count("查看36辆车");
		panel(4);
		// row → server Category (stubs/server/Market.java CATEGORIES) and its cars in market.json;
		// visited so that no two counts in a row are equal
		int[][] rowIdCount = { { 3, 5, 13 }, { 5, 4, 1 }, { 4, 3, 11 }, { 6, 6, 1 }, { 1, 1, 2 }, { 7, 8, 1 },
				{ 8, 9, 3 }, { 9, 7, 1 }, { 2, 2, 3 } };
		for (int[] c : rowIdCount) {
			pick(R.id.trim_list, c[0]);
			count("查看" + c[2] + "辆车");
			// The condition field must hold the server's number, not the row index.
			assertEquals(c[1], mFilter.filterCondition.mCarCategoryCondition);
			assertEquals(rows(R.id.trim_list).get(c[0]), marked(R.id.trim_list));
		}
	}

	/** The custom range needs low below high, gives way to a preset, and comes back with the list's condition. */
	@Test
	public void customPriceRangeIsCheckedReplacedByAPresetAndKeptThroughTheList() {
		openFilter("110100", "北京");
		count("查看13辆车");
		panel(1);
		View check = mFilter.findViewById(R.id.btn_check);
		// Low above high and low equal to high both leave the check button disabled.
		customPrice("20", "5");
		assertFalse(check.isEnabled());
		customPrice("5", "5");
		assertFalse(check.isEnabled());
		((EditText) mFilter.findViewById(R.id.et_high_price)).setText("9999999999"); // beyond an int
		assertFalse(check.isEnabled());
		customPrice("5", "20");
		// With the valid range 5-20 applied, the preset list marks its custom row and the price
		// label shows the range.
		count("查看6辆车");
		assertEquals("自定义", marked(R.id.price_list));
		assertEquals("5万-20万", labels().get(1));
		// Row 0 is any price; choosing it drops the custom range, so the count returns to 13.
		pick(R.id.price_list, 0); // any price: the custom range is dropped
		count("查看13辆车");
		customPrice("5", "20");
		count("查看6辆车");

		mFilter.findViewById(R.id.btn_look_over_filter).performClick();
		ActivityCarList list = next(next(mFilter, ActivityBlank.class), ActivityCarList.class);
		waitFor(shown(list, R.id.carcount_txt_carlist));
		assertEquals("共为您找到6辆车", text(list, R.id.carcount_txt_carlist));
		list.findViewById(R.id.shaixuan_txt_carlist).performClick();
		// The filter is launched with the intent the list started, which carries the list's
		// condition, so it opens at 6 with the range in its fields.
		mFilter = launch(ActivityFilter.class, shadowOf(list).getNextStartedActivity());
		count("查看6辆车");
		panel(1);
		// Waits for the price panel to be shown and filled before its fields are read.
		list(R.id.price_list);
		assertEquals("5-20", text(mFilter, R.id.et_low_price) + "-" + text(mFilter, R.id.et_high_price));
		assertEquals("自定义", marked(R.id.price_list));
	}

	/** Opened without a condition, the screen starts with no choice, whatever an earlier visit left. */
	@Test
	public void openedWithoutAConditionStartsWithNoChoice() {
		chooseCity("110100", "北京");
		// Writes leftover choices into Content's static state, as an earlier visit would; a screen
		// built without an intent must ignore them.
		Content.filterContionId[2] = 1;
		Content.filters[1] = "5万以下";
		mController = Robolectric.buildActivity(ActivityFilter.class).setup();
		mFilter = mController.get();
		count("查看13辆车");
		assertEquals("[品牌, 价格, 车龄, 公里数, 车型, 颜色, 变速箱]", labels().toString());
		assertEquals(View.GONE, mFilter.findViewById(R.id.btn_reset_filter).getVisibility());
	}

	/** A brand answer without data leaves the brand list empty but for its no-limit row. */
	@Test
	public void brandAnswerWithoutDataLeavesOnlyAnyBrand() {
		server.answer("/1/Inventory/GetBandsByCityCode", "{\"StateCode\":1000,\"ExceptionMessage\":\"\",\"Data\":\"\"}");
		openFilter("110100", "北京");
		count("查看13辆车");
		assertEquals(1, list(R.id.brand_filter_listview).getCount());
	}

	/** The list's year and trim count until another series is chosen. */
	@Test
	public void yearAndTrimOfTheListHoldForItsSeriesOnly() {
		chooseCity("All", "全国");
		// Brand 2, series 21, year 2014 and trim 2101 match 2 cars; choosing any brand must drop
		// the year and trim along with the series, giving all 36.
		FilterCondition condition = new FilterCondition();
		condition.mBrandNameCondition = 2;
		condition.mSeriesCondition = 21;
		condition.mYearCondition = 2014;
		condition.mTrimCondition = 2101;
		mController = Robolectric.buildActivity(ActivityFilter.class,
				new Intent().putExtra("condition_data", condition)).setup();
		mFilter = mController.get();
		count("查看2辆车");
		pick(R.id.brand_filter_listview, 0);
		count("查看36辆车");
	}

	/** Home → "查看" → car list (which resets the filter choices) → its filter button. */
	private void openFilter(String code, String name) {
		chooseCity(code, name);
		ActivityHome home = launch(ActivityHome.class, null);
		home.findViewById(R.id.chakan_btn_home_activity).performClick();
		Intent intent;
		// Skips any activity home starts before the car list; assertNotNull fails if the list is
		// never started.
		do { // home may open its current event first
			intent = shadowOf(home).getNextStartedActivity();
			assertNotNull(intent);
		} while (!intent.getComponent().getClassName().equals(ActivityCarList.class.getName()));
		ActivityCarList list = launch(ActivityCarList.class, intent);
		list.findViewById(R.id.shaixuan_txt_carlist).performClick();
		intent = shadowOf(list).getNextStartedActivity();
		assertEquals(ActivityFilter.class.getName(), intent.getComponent().getClassName());
		mController = Robolectric.buildActivity(ActivityFilter.class, intent).setup();
		mFilter = mController.get();
		// Without this wait, count() could match a stale answer arriving after a later pick.
		settle(); // the two counts sent on opening (onCreate, onResume) have answered
	}

	/**
	 * Compares the whole button text, so callers must make sure the expected text differs from the
	 * current one or the wait passes at once.
	 */
	private void count(final String text) {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(mFilter, R.id.btn_look_over_filter).equals(text);
			}
		});
	}

	/** A left-hand category row. */
	private void panel(int row) {
		ListView lv = (ListView) mFilter.findViewById(R.id.listview_filter);
		// Uses the child index as the row, which holds only while the left-hand list shows all
		// seven rows from the top.
		lv.performItemClick(lv.getChildAt(row), row, row);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<String> labels() {
		return rows((ListView) mFilter.findViewById(R.id.listview_filter));
	}

	/** A panel's list once it is shown and filled. */
	private ListView list(final int id) {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListView lv = (ListView) mFilter.findViewById(id);
				// The view may be absent or hidden until its panel opens, so null and isShown are
				// both checked before counting children.
				return lv != null && lv.isShown() && lv.getChildCount() > 0;
			}
		});
		return (ListView) mFilter.findViewById(id);
	}

	private void pick(int id, int position) {
		ListView lv = list(id);
		// ListView children start at the first shown row, so the position is shifted by
		// getFirstVisiblePosition; a position off screen gives a null child.
		lv.performItemClick(lv.getChildAt(position - lv.getFirstVisiblePosition()), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<String> rows(int id) {
		return rows(list(id));
	}

	/** The row that shows the check mark. */
	private String marked(int id) {
		ListView lv = list(id);
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView row = (TextView) lv.getChildAt(i);
			// Index 2 is the right-hand drawable, which only the checked row carries; when no
			// shown row has it, null is returned.
			if (row.getCompoundDrawables()[2] != null) {
				return row.getText().toString();
			}
		}
		return null;
	}

	private void customPrice(String low, String high) {
		// Waits for the price panel so both fields and the check button are on screen before they
		// are filled.
		list(R.id.price_list);
		((EditText) mFilter.findViewById(R.id.et_low_price)).setText(low);
		((EditText) mFilter.findViewById(R.id.et_high_price)).setText(high);
		mFilter.findViewById(R.id.btn_check).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger on the brand letter bar ("#", "A".."Z" from top to bottom). */
	private void touchLetter(char letter) {
		list(R.id.brand_filter_listview);
		View bar = mFilter.findViewById(R.id.brandLetterListView);
		// The bar is split into 27 equal slots, "#" then A to Z; letter - 'A' + 1 is the letter's
		// slot and 0.5 centres the touch in it. For 'A' the touch lands at height × 1.5 / 27, the
		// middle of the second slot.
		float y = bar.getHeight() * (letter - 'A' + 1.5f) / 27;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Callable<Boolean> shown(final Activity activity, final int id) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.findViewById(id).getVisibility() == View.VISIBLE;
			}
		};
	}

	/** The first line of visible text of each data row on screen. */
	private static List<String> rows(ListView view) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < view.getChildCount(); i++) {
			// Header and footer rows have negative ids here and are skipped, so only data rows are
			// listed.
			if (view.getItemIdAtPosition(view.getFirstVisiblePosition() + i) >= 0) {
				// Only the first line is kept, so rows with extra lines compare by their name.
				rows.add(visibleText(view.getChildAt(i)).split("\n")[0]);
			}
		}
		return rows;
	}
}
