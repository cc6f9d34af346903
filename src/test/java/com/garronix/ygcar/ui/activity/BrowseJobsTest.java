/*
 * Drives searching and the car list end to end against the server from AppTestBase. Search tests
 * go from home through ActivitySearch and ActivityBlank into ActivityCarList, and they read each
 * data row by the first line of its visible text. List tests page, sort, refresh, switch to the
 * grid and filter by year and trim, all with synthetic touch gestures. nextOf skips the activities
 * that home starts on its own, and launchList keeps its controller in mList so a test can pause
 * and resume the list.
 */
package com.garronix.ygcar.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garronix.ygcar.AppTestBase;
import com.garronix.ygcar.R;
import com.garronix.ygcar.admin.LocalDB;
import com.garronix.ygcar.model.SearchHistoryInfo;
import com.garronix.ygcar.model.FilterCondition;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * J4 search and J5 car list, through the app as it joins itself and the server replacement. A phone-sized
 * screen: on the default 470dp one the six hot series leave the search history a single row.
 */
@Config(qualifiers = "w360dp-h640dp")
public class BrowseJobsTest extends AppTestBase {

	private static final String BEIJING = "110100";

	/**
	 * Set by launchList and used to pause and resume the list, as on return from login.
	 */
	private ActivityController<ActivityCarList> mList;

	@Test
	public void searchShowsHotSeriesAndTipsOpensResultsAndKeepsHistory() {
		chooseCity(BEIJING, "北京");
		// searched a minute ago, before the app was last started
		SearchHistoryInfo earlier = new SearchHistoryInfo();
		earlier.setKeyword("本田");
		// Saved with a time one minute in the past, so later searches sort before it.
		earlier.setTime(System.currentTimeMillis() - 60000);
		ActivityHome home = launch(ActivityHome.class, null);
		LocalDB.getInstance(home).saveSearchHistoryInfo(earlier);
		home.findViewById(R.id.sousuo_btn).performClick();
		ActivitySearch search = nextOf(home, ActivitySearch.class);
		waitFor(shown(search, R.id.search_hot_ll));
		// The six hot series, in the order the server gives them.
		assertEquals("[宝马3系, 奥迪A4L, 卡罗拉, 飞度, 奥迪Q5, 朗逸]", rows(search, R.id.remen_gridview).toString());

		// tips come from the server while typing; sending opens the matching cars through ActivityBlank
		EditText edit = (EditText) search.findViewById(R.id.search_edit_search_activity);
		// Typing asks the server for tips; the tip list shows the typed word first, then the
		// matching series.
		edit.setText("奥迪");
		waitFor(shown(search, R.id.search_listview));
		assertEquals("[奥迪, 奥迪A4L, 奥迪Q5]", rows(search, R.id.search_listview).toString());
		// Sending goes to ActivityBlank, which then starts the car list. The list keeps the
		// keyword in its search box and hides its bottom bar.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
		ActivityCarList list = next(next(search, ActivityBlank.class), ActivityCarList.class);
		waitFor(rowCount(list, R.id.carlist, 2));
		assertEquals("[奥迪A4L, 奥迪Q5]", rows(list, R.id.carlist).toString());
		assertEquals("奥迪", text(list, R.id.et_car_list_search));
		assertEquals(View.GONE, list.findViewById(R.id.bottom_ll_carlist).getVisibility());

		// a hot series is searched too; history shows newest first
		search = openSearch(home);
		// Newest first: the keyword just sent comes before the earlier one.
		assertEquals("[奥迪, 本田]", rows(search, R.id.lv_search_history).toString());
		AdapterView<?> hot = (AdapterView<?>) search.findViewById(R.id.remen_gridview);
		// A tap on a hot series is recorded like a typed search and goes to the top.
		hot.performItemClick(hot.getChildAt(0), 0, 0);
		next(search, ActivityBlank.class);
		search = openSearch(home);
		assertEquals("[宝马3系, 奥迪, 本田]", rows(search, R.id.lv_search_history).toString());

		// one deleted, then all cleared
		ListView history = (ListView) search.findViewById(R.id.lv_search_history);
		// Deleting the first row removes 宝马3系 from both the list and LocalDB, leaving two entries.
		// Clearing then hides the whole history section and empties the table.
		history.getChildAt(0).findViewById(R.id.iv_delete_history).performClick();
		settle();
		assertEquals("[奥迪, 本田]", rows(search, R.id.lv_search_history).toString());
		assertEquals(2, LocalDB.getInstance(search).getSearchHistoryInfos().size());
		search.findViewById(R.id.btn_clear_search_history).performClick();
		settle();
		assertEquals(View.GONE, search.findViewById(R.id.ll_search_history).getVisibility());
		assertTrue(LocalDB.getInstance(search).getSearchHistoryInfos().isEmpty());
	}

	@Test
	public void carListFromHomePagesSortsRefreshesShowsGridAndOpensACar() {
		chooseCity(BEIJING, "北京"); // 13 cars: a page and 3 more
		ActivityHome home = launch(ActivityHome.class, null);
		home.findViewById(R.id.chakan_btn_home_activity).performClick();
		ActivityCarList list = nextOf(home, ActivityCarList.class);
		final ListView lv = (ListView) list.findViewById(R.id.carlist);
		// The first page holds ten data rows.
		waitFor(dataRows(lv, 10));
		String first = rows(list, R.id.carlist).get(0);
		assertEquals("本田飞度", first);
		// the row reads the series once, the year and trim under it
		assertTrue(visibleText(lv.getChildAt(1)).startsWith("本田飞度\n2014款 1.5L LX 手动舒适型\n"));

		// load more: pulled up at its end, the list adds the rest, then its footer hides
		View footer = lv.getAdapter().getView(lv.getCount() - 1, null, lv);
		// The footer is taken from the adapter's last position and shows the load-more label.
		assertEquals("查看更多", visibleText(footer).trim());
		lv.setSelection(lv.getCount() - 1);
		settle();
		// Selecting the last row puts the list at its end, and the upward drag from y 400 to 50
		// pulls past the end to load the three remaining cars, 13 in all.
		gesture(lv, 100, 400, 100, 380, 100, 300, 100, 200, 100, 50);
		waitFor(dataRows(lv, 13));
		lv.setSelection(lv.getCount() - 1);
		settle();
		// With nothing left to load, the footer's height drops to 0.
		assertEquals(0, footer.getHeight());
		lv.setSelection(0);
		settle();

		// pull to refresh goes back to the first page
		gesture(lv, 100, 60, 100, 120, 100, 300, 100, 500);
		// A downward drag from the top reloads the first page: back to ten rows with the same
		// first car.
		waitFor(dataRows(lv, 10));
		assertEquals(first, rows(list, R.id.carlist).get(0));

		// sort by price, low to high
		list.findViewById(R.id.paixu_txt_carlist).performClick();
		// Sorting from low to high puts the cheapest car first, shown at 1.90万.
		ShadowDialog.getLatestDialog().findViewById(R.id.jiagedidaogao_txt_paixu).performClick();
		waitFor(firstRow(list, R.id.carlist, "奇瑞QQ"));
		assertEquals("1.90万", text(list, R.id.jiage_item));

		// the grid shows the same cars
		list.findViewById(R.id.qiehuan_btn_carlist_activity).performClick();
		// Switching shows the pull-to-refresh grid with the same sorted cars.
		settle();
		PullToRefreshGridView grid = (PullToRefreshGridView) list.findViewById(R.id.carlist_grid_shuban);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals("奇瑞QQ", rows(grid.getRefreshableView()).get(0));
		assertEquals("2013-02", text(list, R.id.shangpaishijian_item_shu));
		final AdapterView<?> cards = grid.getRefreshableView();
		// Selecting card 9, the last of the first page, and then dragging up loads the other
		// three, 13 cards in all.
		cards.setSelection(9);
		settle();
		gesture(grid, 100, 400, 100, 380, 100, 300, 100, 200, 100, 50); // pulled up at the end
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// the pull library animates by the clock before it loads
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				return cards.getCount() == 13;
			}
		});

		// a tap opens the car and records it in browse history
		cards.setSelection(0);
		settle();
		// Tapping the first card opens car 1007 and records it as the first browsed car in
		// LocalDB.
		cards.getChildAt(0).performClick();
		ActivityCarDetailInfo detail = next(list, ActivityCarDetailInfo.class);
		assertEquals("1007", detail.getIntent().getStringExtra("InventoryId"));
		assertEquals("1007", LocalDB.getInstance(list).findAllCars().get(0).mInventoryId);

		// the filter button opens the filter with the list's condition
		list.findViewById(R.id.shaixuan_txt_carlist).performClick();
		// The filter intent carries carlist_show_type 1.
		Intent filter = shadowOf(list).getNextStartedActivity();
		assertEquals(ActivityFilter.class.getName(), filter.getComponent().getClassName());
		assertEquals(1, filter.getIntExtra("carlist_show_type", 0));
	}

	@Test
	public void swipeMenuFavouritesAndBooksWithUserAsksLoginWithoutAndRowOpensCar() {
		chooseCity(BEIJING, "北京");
		// While logged out, menu item 0 opens login with the list named as its login_source.
		ActivityCarList list = launchList(new FilterCondition());
		ListView lv = (ListView) list.findViewById(R.id.carlist);
		tapMenu(lv, 0, 0);
		Intent login = shadowOf(list).getNextStartedActivity();
		assertEquals(ActivityLogin.class.getName(), login.getComponent().getClassName());
		assertEquals("ActivityCarInfoList", login.getStringExtra("login_source"));

		login("13800138000");
		mList.pause().resume(); // back from login
		// Item 0 now favourites car 1004 for user 10001; after confirming, the row's action texts
		// end with the favourited label.
		tapMenu(lv, 0, 0);
		waitFor(dialogSays("收藏成功"));
		assertEquals("[1004]", server.favorites("10001").toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.sweet_confirm).performClick();
		assertTrue(visibleText(lv.getChildAt(1)).endsWith("\n已收藏\n预约\n看车\n"));

		tapMenu(lv, 0, 0); // a favourite is taken back
		waitFor(dialogSays("取消收藏成功"));
		assertTrue(server.favorites("10001").isEmpty());
		ShadowDialog.getLatestDialog().findViewById(R.id.sweet_confirm).performClick();

		// Item 1 opens the booking dialog, titled with the car's series and trim; submitting sends
		// the car's id and the user's phone.
		tapMenu(lv, 0, 1);
		Dialog order = ShadowDialog.getLatestDialog();
		assertEquals("本田飞度 2014款 1.5L LX 手动舒适型", text(order, R.id.title_yuyue));
		order.findViewById(R.id.yuyuekanche_btn_submit).performClick();
		waitFor(dialogSays("预约成功"));
		assertEquals("1004", server.orders("10001").get(0).optString("InventoryId"));
		assertEquals("13800138000", server.orders("10001").get(0).optString("UserPhone"));

		// a row tap opens its car (the pull header is not counted) and records it
		lv.performItemClick(lv.getChildAt(2), 2, lv.getItemIdAtPosition(2));
		// The tapped row is the second data row, and its id 1001 becomes the first browsed car.
		assertEquals("1001", shadowOf(list).getNextStartedActivity().getStringExtra("InventoryId"));
		assertEquals("1001", LocalDB.getInstance(list).findAllCars().get(0).mInventoryId);
	}

	@Test
	public void listFromFilterNarrowsByYearAndTrim() {
		chooseCity("All", "全国");
		FilterCondition condition = new FilterCondition();
		// A brand and series as chosen in the filter, passed through ActivityBlank, which starts
		// the list named in activity_name.
		condition.mBrandNameCondition = 2;
		condition.mSeriesCondition = 21;
		condition.mBrandName = "宝马";
		condition.mSeriesName = "宝马3系";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityBlank.class);
		intent.putExtra("condition_data", condition);
		intent.putExtra("isFilter", true);
		intent.putExtra("activity_name", ActivityCarList.class.getName());
		intent.putExtra("lauch_type", 273);
		ActivityCarList list = next(launch(ActivityBlank.class, intent), ActivityCarList.class);
		ListView cars = (ListView) list.findViewById(R.id.carlist);
		// Four cars, and the count line says so.
		waitFor(dataRows(cars, 4));
		assertEquals("共为您找到4辆车", text(list, R.id.carcount_txt_carlist));
		settle(); // the series' years, asked after the cars

		list.findViewById(R.id.trimyear_tv_filter).performClick();
		settle();
		Dialog picker = ShadowDialog.getLatestDialog();
		// The picker heading shows the brand and series names joined with no space.
		assertEquals("宝马宝马3系", text(picker, R.id.trimyearfilter_brandseries));
		ListView years = (ListView) picker.findViewById(R.id.trimyearfilter_year);
		// Years start with 不限, so choosing position 2 picks 2014款 and loads its trims.
		assertEquals("[不限, 2016款, 2014款]", rows(years).toString());
		years.performItemClick(years.getChildAt(2), 2, 2);
		ListView trims = (ListView) picker.findViewById(R.id.trimyearfilter_trim);
		waitFor(dataRows(trims, 2));
		assertEquals("[不限, 2014款 320Li 时尚型]", rows(trims).toString());
		// Choosing the one trim narrows the list to its two cars, and reopening the picker shows
		// that trim selected.
		trims.performItemClick(trims.getChildAt(1), 1, 1);
		waitFor(dataRows(cars, 2));
		assertTrue(visibleText(cars.getChildAt(1)).startsWith("宝马3系\n2014款 320Li 时尚型\n"));
		assertTrue(visibleText(cars.getChildAt(2)).startsWith("宝马3系\n2014款 320Li 时尚型\n"));
		list.findViewById(R.id.trimyear_tv_filter).performClick();
		settle();
		assertTrue(trims.getChildAt(1).findViewById(R.id.listitem_item_textview).isSelected());
	}

	@Test
	public void cityWithoutCarsShowsEmptyView() {
		// A city with no cars shows the empty view with its message and hides the list.
		chooseCity("420100", "武汉");
		ActivityCarList list = launchList(new FilterCondition());
		waitFor(shown(list, R.id.carlist_empty_view));
		assertEquals("很抱歉，没有搜到您想要的二手车\n您可以修改搜索条件继续找车", text(list, R.id.tv_empty_message));
		assertEquals(View.GONE, list.findViewById(R.id.carlist).getVisibility());
	}

	@Test
	public void searchWithoutTipsShowsNoDataAndEmptyBoxIsNotSent() {
		chooseCity(BEIJING, "北京");
		ActivitySearch search = launch(ActivitySearch.class, null);
		EditText edit = (EditText) search.findViewById(R.id.search_edit_search_activity);
		// Sending an empty box only shows a toast and starts nothing.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
		assertEquals("请输入品牌或车系", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());
		// A word with no tips shows the no-data view and hides the tip list.
		edit.setText("雷克萨斯");
		waitFor(shown(search, R.id.search_nodata));
		assertEquals(View.GONE, search.findViewById(R.id.search_listview).getVisibility());
	}

	@Test
	public void dataThatIsNotJsonShowsNothingFound() {
		chooseCity(BEIJING, "北京");
		// Success state with a Data value that is not JSON must still end in the nothing-found
		// views, both for hot series and for tips.
		server.answer("/1/Vehicle/GetHotInventorySeries", "{\"StateCode\":1000,\"Data\":\"x\"}");
		server.answer("/1/Inventory/SearchTips", "{\"StateCode\":1000,\"Data\":\"x\"}");
		ActivitySearch search = launch(ActivitySearch.class, null);
		((EditText) search.findViewById(R.id.search_edit_search_activity)).setText("奥迪");
		waitFor(shown(search, R.id.search_nodata));

		// the list's cars, and the series' years with no Data at all
		server.answer("/1/Inventory/GetInventoryList", "{\"StateCode\":1000,\"Data\":\"x\"}");
		// The years answer has an empty Data string.
		server.answer("/1/Inventory/Years", "{\"StateCode\":1000,\"Data\":\"\"}");
		FilterCondition condition = new FilterCondition();
		condition.mSeriesCondition = 21;
		ActivityCarList list = launchList(condition);
		waitFor(shown(list, R.id.carlist_empty_view));
	}

	private ActivityCarList launchList(FilterCondition condition) {
		// Page 1 and the saved city's code are written into the condition, so the city has to be
		// chosen first.
		condition.mPageIndexCondition = 1;
		condition.mCityCodeCondition = LocalDB.getInstance(RuntimeEnvironment.getApplication()).getUserCity().mCityCode;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCarList.class);
		intent.putExtra("condition_data", condition);
		mList = Robolectric.buildActivity(ActivityCarList.class, intent).setup();
		settle();
		return mList.get();
	}

	private static ActivitySearch openSearch(ActivityHome home) {
		home.findViewById(R.id.sousuo_btn).performClick();
		ActivitySearch search = nextOf(home, ActivitySearch.class);
		// Returns only once the hot section is visible, the same point the search test waits for.
		waitFor(shown(search, R.id.search_hot_ll));
		return search;
	}

	/** Swipes the data row open and taps its menu item (80dp wide each, the menu at the right). */
	private static void tapMenu(ListView lv, int position, int index) {
		View row = lv.getChildAt(position + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
		// Menu offsets here are plain pixels and are not scaled by density.
		int y = (row.getTop() + row.getBottom()) / 2, right = lv.getWidth();
		// Drags left from near the right edge out to 250 pixels to open the menu.
		gesture(lv, right - 10, y, right - 40, y, right - 120, y, right - 250, y);
		// Two 80 pixel items fill the last 160 pixels, so index 0 taps right-120 and index 1 taps
		// right-40, their centres.
		gesture(lv, right - 160 + 80 * index + 40, y);
	}

	/** down at the first point, moves through the others, up at the last */
	private static void gesture(View view, int... xy) {
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i < xy.length; i += 2) {
			// Every event carries the down time as its event time; the first point is DOWN and the
			// rest are MOVE.
			MotionEvent ev = MotionEvent.obtain(down, down, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0);
			view.dispatchTouchEvent(ev);
			if (i + 2 >= xy.length) {
				// The last point is sent again as UP by changing the action of the same event, so
				// a single point makes a tap.
				ev.setAction(MotionEvent.ACTION_UP);
				view.dispatchTouchEvent(ev);
			}
			ev.recycle();
		}
		// Runs queued main-thread work so the gesture's effects are in place before the caller
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static Callable<Boolean> dialogSays(final String title) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				// Matches a whole line of the showing dialog's text, so a title is not found
				// inside a longer line.
				return dialog != null && dialog.isShowing() && Arrays.asList(visibleText(dialog.getWindow().getDecorView()).split("\n")).contains(title);
			}
		};
	}

	private static Callable<Boolean> shown(final Activity activity, final int id) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.findViewById(id).getVisibility() == View.VISIBLE;
			}
		};
	}

	private static Callable<Boolean> dataRows(final ListView view, final int count) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// An exact count of data rows, with headers and footers left out.
				return view.getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount() == count;
			}
		};
	}

	private static Callable<Boolean> rowCount(final Activity activity, final int id, final int count) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(activity, id).size() == count;
			}
		};
	}

	private static Callable<Boolean> firstRow(final Activity activity, final int id, final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				List<String> rows = rows(activity, id);
				return !rows.isEmpty() && rows.get(0).equals(text);
			}
		};
	}

	private static List<String> rows(Activity activity, int id) {
		return rows((AdapterView<?>) activity.findViewById(id));
	}

	/** The first line of visible text of each data row an adapter view shows. */
	private static List<String> rows(AdapterView<?> view) {
		List<String> rows = new ArrayList<String>();
		// Returns an empty list at once if the view is not shown.
		for (int i = 0; view.isShown() && i < view.getChildCount(); i++) {
			// Children whose item id is negative are skipped, so header and footer rows are left
			// out.
			if (view.getItemIdAtPosition(view.getFirstVisiblePosition() + i) >= 0) {
				rows.add(visibleText(view.getChildAt(i)).split("\n")[0]);
			}
		}
		return rows;
	}

	/** The activity {@code from} started, skipping others it opened on its own (home's event page). */
	private static <T extends Activity> T nextOf(Activity from, Class<T> cls) {
		Intent intent;
		do {
			intent = shadowOf(from).getNextStartedActivity();
			// A missing activity fails with its name rather than on a null intent.
			assertNotNull("no " + cls.getSimpleName() + " started", intent);
		} while (!intent.getComponent().getClassName().equals(cls.getName()));
		// Launches the matching activity with the very intent that was started.
		return launch(cls, intent);
	}
}
