/*
 * Shows a paged list of used-car listings fetched from a remote inventory API, either as a
 * swipe-menu list or as a pull-to-refresh grid, and both views read the same mCarList. The opening
 * intent picks keyword-search mode or filter mode; both end in requestServer, whose JSON replies
 * come back through onPostExecute keyed by a request-code string. Car replies are merged into or
 * replace mCarList in analysisCarData, which posts MSG_DATA_LOADED so onDataLoaded refreshes both
 * adapters and turns load-more on or off against the total count. Sort choices, the year/trim
 * dialog and filter results all rewrite mFilterCondition, reset paging and reload, while favourite
 * and appointment requests share the mDialog progress dialog and mLastCarInfo.
 */
package com.garronix.ygcar.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.bridelix.lib.SwipeMenu;
import com.bridelix.lib.SwipeMenuCreator;
import com.bridelix.lib.SwipeMenuItem;
import com.bridelix.lib.SwipeMenuListView;
import com.bridelix.lib.SwipeMenuListView.IXListViewListener;
import com.bridelix.lib.SwipeMenuListView.OnMenuItemClickListener;
import com.garronix.ygcar.R;
import com.garronix.ygcar.admin.LocalDB;
import com.garronix.ygcar.content.Content;
import com.garronix.ygcar.interface_yg.CaoZuoInterface;
import com.garronix.ygcar.model.Car;
import com.garronix.ygcar.model.FilterCondition;
import com.garronix.ygcar.model.TrimInfo;
import com.garronix.ygcar.ui.activity.adapter.CarListShuAdapter;
import com.garronix.ygcar.ui.activity.adapter.MyCarListHengAdapter;
import com.garronix.ygcar.ui.activity.adapter.TrimInfoAdapter;
import com.garronix.ygcar.ui.activity.adapter.YearAdapter;
import com.garronix.ygcar.ui.base.ThemeActivity;
import com.garronix.ygcar.util.HttpHelper;
import com.garronix.ygcar.util.TimeUtils;
import com.garronix.ygcar.util.ToastUtils;
import com.garronix.ygcar.util.VerifyUtils;
import com.garronix.ygcar.widget.SweetAlert.SweetAlertDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCarList extends ThemeActivity implements IXListViewListener,
		OnClickListener, CaoZuoInterface {
	/**
	 * Message that makes the handler run onDataLoaded on the main thread; analysisCarData sends it
	 * after every car reply.
	 */
	public static final int MSG_DATA_LOADED = 10;
	/**
	 * Request codes passed to requestServer or HttpHelper and compared with equals in
	 * onPostExecute to route each reply to its branch.
	 */
	public static final String REQUEST_CODE_CARLIST = "request_code_carlist";
	public static final String REQUEST_CODE_SET_FAVOURITE = "request_code_set_favourite";
	public static final String REQUEST_CODE_UPDATE_ORDER = "request_code_update_order";
	private ImageButton mBackBtn;
	private ImageButton mQieHuanBtn;
	private TextView mShaiXuanTxt, mPaiXuTxt, mGeRenZhongXinTxt,mTrimYearFilterTv;
	private SwipeMenuListView mCarListListView;
	private PullToRefreshGridView mCarGridView;
	private MyCarListHengAdapter mCarAdapter;
	private CarListShuAdapter mCarListShuAdapter;
	private TrimInfoAdapter mTrimInfoAdapter;
	private YearAdapter mYearAdapter;
	public FilterCondition mFilterCondition;
	private TextView mPaiXuTxtShangJiaShiJianZuiJin, mPaiXuTxtJiaGeDiDaoGao,
			mPaiXuTxtJiaGeGaoDaoDi, mPaiXuTxtCheLingZuiDuan,
			mPaiXuTxtGongLiShuZuiShao, mPingJiZuiGao;
	private ImageButton mSearchBtn;
	private TextView mEmptyTxt;
	private View mEmptyView;
	private TextView mCarCountTxt;
	private LinearLayout mBottomLL;
	/**
	 * Message that hides the car-count banner; showCarCount posts it with a 2000 ms delay.
	 */
	private final int handler_carcount = 1;

	private EditText mSearchEt;
	private TextView mTitleTv;
	private Handler mHandler;
	/**
	 * Request code that onActivityResult checks before it reads a new condition and isFilter flag
	 * out of the returned intent.
	 */
	public static final int requestCodeFilter = 10;
	/**
	 * Rebuilt each time the sort dialog opens; its order matches mSortCondition values 0 to 5, so
	 * mPaiXus[mSortCondition] is the option to highlight.
	 */
	private TextView[] mPaiXus;
	private Dialog mPaiXuDialog;
	private View mPaiXuDialogView;
	private Dialog mTrimYearFilterDialog;
	private View mTrimYearFilterView;
	private ListView mTrimYearFilterYearLv;
	private ListView mTrimYearFilterTrimLv;
	private TextView mTrimYearFilterBrandSeriesTv;
	private TextView mTrimYearFilterCancelTv;
	private LinearLayout TrimYearFilterLL; 

	/**
	 * Year entries for the year/trim dialog: initData seeds one entry without the year suffix, and
	 * the years reply appends server years with the suffix, so the seeded entry stays first.
	 */
	private ArrayList<String> mYears = new ArrayList<String>();
	public static String REQUEST_CODE_SEARCH = "request_code_search";
	public static String REQUEST_CODE_GETYEARS = "request_code_getyears";
	public static String REQUEST_CODE_GETTRIMS = "request_code_gettrims";

	/**
	 * After a successful trims reply its first entry always has TrimId 0, the same value
	 * changeYear uses to reset the trim condition; the trim click listener indexes it by row
	 * position.
	 */
	private ArrayList<TrimInfo> mTrimInfos = new ArrayList<TrimInfo>();

	private SweetAlertDialog mDialog;
	/**
	 * Car whose favourite or appointment request is pending; onPostExecute writes the favourite
	 * result back into this object.
	 */
	private Car mLastCarInfo;
	/**
	 * Favourite state that the pending request asks for; it is copied into mLastCarInfo only when
	 * the server reports success.
	 */
	private boolean mLastRequestIsFavorited;

	/**
	 * Passed to both adapter constructors and only cleared or appended in place, never reassigned,
	 * so the list and grid keep showing the same data after notifyDataSetChanged.
	 */
	private List<Car> mCarList = new ArrayList<Car>();
		/**
		 * Total matching cars from the reply's Count field; onDataLoaded compares mCarList's size
		 * with it to decide whether more pages exist.
		 */
		private int mTotalCarCount;
	/**
	 * True when the next car reply should be appended to mCarList, false when it replaces it; set
	 * before each request and read by onPostExecute and onDataLoaded.
	 */
	private boolean mBLoadMoreData = false;
	/**
	 * 0 shows the swipe list and 1 shows the grid; it is read from the opening intent and passed
	 * on to ActivityFilter.
	 */
	private int mShowType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carlist);
		mActionBar.hide();
		// On KitKat and newer the status bar becomes translucent; older versions get fixed padding
		// on the top bar instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else {
			RelativeLayout topll = (RelativeLayout) findViewById(R.id.actionbar_carlist_activity);
			topll.setPadding(20, 20, 20, 20);
		}
		// 刷新的
		mHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				// The handler was created on the main thread, so both messages are handled there
				// even when sent from a reply callback; returning false lets Handler fall through
				// to its own handleMessage.
				switch (msg.what) {
				case handler_carcount:
					mCarCountTxt.setVisibility(View.GONE);
					break;
				case MSG_DATA_LOADED:
					onDataLoaded();
					break;
				}
				return false;
			}
		});

		// Order matters: initview creates the views, dialog and adapters that initIndicator,
		// initData (which may already send requests and switch list or grid) and initListener all
		// use.
		initview();
		initIndicator();
		initData();
		initListener();

	}

	/**
	 * Wires click handling to onClick, pull gestures on the grid to onRefresh and onLoadMore,
	 * swipe-menu actions to the favourite and appointment flows, and row taps on either view to
	 * the detail screen.
	 */
	private void initListener() {

		mBackBtn.setOnClickListener(this);
		mQieHuanBtn.setOnClickListener(this);
		mShaiXuanTxt.setOnClickListener(this);
		mPaiXuTxt.setOnClickListener(this);
		mGeRenZhongXinTxt.setOnClickListener(this);
		mSearchBtn.setOnClickListener(this);
		mTrimYearFilterTv.setOnClickListener(this);

		// 下拉刷新
		mCarGridView.setOnRefreshListener(new OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// The last-updated label is stamped at the moment of the pull, then onRefresh goes
				// back to page 1 and replaces the list.
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						"上次加载时间:" + label);
				onRefresh();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pulling up clears the label and fetches the next page, which onDataLoaded
				// appends.
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("");
				onLoadMore();
			}
		});
		// 侧滑菜单点击
		mCarListListView
				.setOnMenuItemClickListener(new OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// A user who is not logged in is sent to login instead; otherwise index 0
						// is the favourite item and index 1 the appointment item, in the order the
						// menu creator adds them.
						if (!checkUserState()) {
							startLoginActivity("ActivityCarInfoList");
						} else {
							// Position indexes mCarList directly, and the car is remembered so
							// onPostExecute can update it when the reply arrives.
							Car carInfo = mCarList.get(position);
							mLastCarInfo = carInfo;
							switch (index) {
							case 0:
								mDialog = new SweetAlertDialog(
										ActivityCarList.this,
										SweetAlertDialog.PROGRESS_TYPE);
								mDialog.setContentText("");
								// The progress title depends on the car's current state: a car
								// that is not yet a favourite is being added, otherwise removed.
								mDialog.setTitleText(!carInfo.mIsFavority ? "正在加入收藏..." : "正在取消收藏...");
								mDialog.setCancelable(false);
								mDialog.show();
								setFavoriteCar(carInfo);
								break;
							case 1:
								// 预约看车
								showOrderDialog(carInfo);
								break;

							}

						}
						return false;

					}
				});

		mCarListListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row id, not the position, indexes mCarList, so this depends on the adapter
				// returning the row index as its id; rows with a negative id are ignored.
				if (id >= 0) {
					Intent intent = new Intent(ActivityCarList.this,
							ActivityCarDetailInfo.class);
					String inventoryId = mCarList.get((int) id).mInventoryId;
					intent.putExtra("InventoryId", inventoryId);
					startActivity(intent);
					// After the detail screen starts, the tapped car is stored in the local browse
					// history.
					LocalDB.getInstance(ActivityCarList.this)
							.cacheBrowseHistory(mCarList.get((int) id));
				}

			}
		});
		
		// Same behaviour as the list's item click, for the grid view.
		mCarGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (id >= 0) {
					Intent intent = new Intent(ActivityCarList.this,
							ActivityCarDetailInfo.class);
					String inventoryId = mCarList.get((int) id).mInventoryId;
					intent.putExtra("InventoryId", inventoryId);
					startActivity(intent);
					LocalDB.getInstance(ActivityCarList.this)
							.cacheBrowseHistory(mCarList.get((int) id));
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A filter result replaces the whole condition and starts again from a fresh list;
		// isFilter makes the next car reply show the count banner.
		if (requestCode == requestCodeFilter && resultCode == RESULT_OK) {			
			// 获得条件，进行刷新
			mFilterCondition = data.getParcelableExtra("condition_data");
			isFilter = data.getBooleanExtra("isFilter", false);
			mBLoadMoreData = false;
			showLoadingDialog();
			loadData();
		} else { // 更换城市的处理
			// Any other result compares the user's stored city with the condition's city and
			// reloads only when they differ, for example after the city was changed on another
			// screen.
			String cityCode = LocalDB.getInstance(this).getUserCity().mCityCode;
			if (!mFilterCondition.mCityCodeCondition.equals(cityCode)) {
				mFilterCondition.mCityCodeCondition = cityCode;
				showLoadingDialog();
				loadData();
			}
		}
	}

	/**
	 * Builds the request from the current mode: search sends city, URL-encoded keyword, page and
	 * order, while filter mode takes its whole query from getCondition. The reply is routed by
	 * request code in onPostExecute.
	 */
	private void loadData() {
		if (isSearch) {
			String url = "https://api.usedcars.example/1"
					+ "/Inventory/Search?"
					+ getRequestHander(this)
					+ "&CityCode="
					+ mFilterCondition.mCityCodeCondition
					+ "&KeyWord="
					+ URLEncoder.encode(mKeyWord)
					+ "&PageIndex="
					+ mFilterCondition.mPageIndexCondition
					+ mFilterCondition.getOrderByCondition();
			requestServer(REQUEST_CODE_SEARCH, url);

		} else {
			String url = "https://api.usedcars.example/1" + "/Inventory/GetInventoryList?"
					+ getRequestHander(this) + "&"
					+ mFilterCondition.getCondition();
			requestServer(REQUEST_CODE_CARLIST, url);
		}
		// The empty view is detached while loading so the no-results view does not show over the
		// old list; onDataLoaded attaches it again.
		mCarListListView.setEmptyView(null);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_btn_carlist:
			finish();
			break;
		case R.id.search_btn_carlist_activity:
			Intent searchIntent = new Intent(this, ActivitySearch.class);
			startActivityForResult(searchIntent, 20);
			break;
		case R.id.qiehuan_btn_carlist_activity:
			// Toggles between the two layouts; both read mCarList, so no reload is needed.
			if (mShowType == 0) {
				showShuBan();
			} else if (mShowType == 1) {
				showHengBan();
			}
			break;		
		case R.id.trimyear_tv_filter: // 年款车型筛选
			trimYearFilterOnClick();
			break;
		case R.id.shaixuan_txt_carlist:			
			Intent intent = new Intent(this, ActivityFilter.class);
			intent.putExtra("condition_data", mFilterCondition);
			intent.putExtra("carlist_show_type", mShowType);
			startActivity(intent);
			
			break;
		case R.id.paixu_txt_carlist:
			// The sort dialog and its six option views are built again on every click, replacing
			// the fields the sort cases below use.
			mPaiXuDialog = new Dialog(this, R.style.paixu_dialog);
			mPaiXuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LayoutInflater inflater = LayoutInflater.from(this);
			mPaiXuDialogView = inflater.inflate(R.layout.paixu_layout, null);
			mPaiXuTxtShangJiaShiJianZuiJin = (TextView) mPaiXuDialogView
					.findViewById(R.id.shangjiashijianzuiduan_txt_paixu);
			mPaiXuTxtJiaGeDiDaoGao = (TextView) mPaiXuDialogView
					.findViewById(R.id.jiagedidaogao_txt_paixu);
			mPaiXuTxtJiaGeGaoDaoDi = (TextView) mPaiXuDialogView
					.findViewById(R.id.jiagegaodaodi_txt_paixu);
			mPaiXuTxtCheLingZuiDuan = (TextView) mPaiXuDialogView
					.findViewById(R.id.chelingzuiduan_txt_paixu);
			mPaiXuTxtGongLiShuZuiShao = (TextView) mPaiXuDialogView
					.findViewById(R.id.gonglishuzuishao_txt_paixu);
			mPingJiZuiGao=(TextView)mPaiXuDialogView.findViewById(R.id.pingjizuigao);
			mPaiXuTxtShangJiaShiJianZuiJin.setOnClickListener(this);
			mPaiXuTxtJiaGeDiDaoGao.setOnClickListener(this);
			mPaiXuTxtJiaGeGaoDaoDi.setOnClickListener(this);
			mPaiXuTxtCheLingZuiDuan.setOnClickListener(this);
			mPaiXuTxtGongLiShuZuiShao.setOnClickListener(this);
			mPingJiZuiGao.setOnClickListener(this);
			mPaiXus = new TextView[] { mPaiXuTxtShangJiaShiJianZuiJin,
					mPaiXuTxtJiaGeDiDaoGao, mPaiXuTxtJiaGeGaoDaoDi,
					mPaiXuTxtCheLingZuiDuan, mPaiXuTxtGongLiShuZuiShao,mPingJiZuiGao };
			mPaiXuDialog.setContentView(mPaiXuDialogView);
			// paiXuTextColorChange also dismisses the dialog, but show is called afterwards, so
			// the dialog still appears with the current sort highlighted.
			paiXuTextColorChange(mPaiXus[mFilterCondition.mSortCondition]);
			// Full width and bottom gravity make the dialog sit along the bottom of the screen.
			Window w = mPaiXuDialog.getWindow();
			w.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			w.setGravity(Gravity.BOTTOM);
			mPaiXuDialog.show();
			break;
		case R.id.gerenzhongxin_txt_carlist:
			Intent intentPerson = new Intent(this,ActivityPersonCenter.class);
			startActivity(intentPerson);	
			break;
		case R.id.shangjiashijianzuiduan_txt_paixu:
			// Each sort option stores its index, highlights itself and closes the dialog, then
			// reloads from page 1 and replaces the list.
			mFilterCondition.mSortCondition = 0;
			paiXuTextColorChange(mPaiXuTxtShangJiaShiJianZuiJin);
			mFilterCondition.mPageIndexCondition = 1;
			mBLoadMoreData = false;
			showLoadingDialog();
			loadData();
			break;
		case R.id.jiagedidaogao_txt_paixu:
			mFilterCondition.mSortCondition = 1;
			paiXuTextColorChange(mPaiXuTxtJiaGeDiDaoGao);
			mFilterCondition.mPageIndexCondition = 1;
			mBLoadMoreData = false;
			showLoadingDialog();
			loadData();
			break;
		case R.id.jiagegaodaodi_txt_paixu:
			mFilterCondition.mSortCondition = 2;
			paiXuTextColorChange(mPaiXuTxtJiaGeGaoDaoDi);
			mFilterCondition.mPageIndexCondition = 1;
			mBLoadMoreData = false;
			showLoadingDialog();
			loadData();
			break;
		case R.id.chelingzuiduan_txt_paixu:
			mFilterCondition.mSortCondition = 3;
			paiXuTextColorChange(mPaiXuTxtCheLingZuiDuan);
			mFilterCondition.mPageIndexCondition = 1;
			mBLoadMoreData = false;
			showLoadingDialog();
			loadData();
			break;
		case R.id.gonglishuzuishao_txt_paixu:
			mFilterCondition.mSortCondition = 4;
			paiXuTextColorChange(mPaiXuTxtGongLiShuZuiShao);
			mFilterCondition.mPageIndexCondition = 1;
			mBLoadMoreData = false;
			showLoadingDialog();
			loadData();
			break;
		case R.id.pingjizuigao:
			mFilterCondition.mSortCondition = 5;
			paiXuTextColorChange(mPingJiZuiGao);
			mFilterCondition.mPageIndexCondition = 1;
			mBLoadMoreData = false;
			showLoadingDialog();
			loadData();
			break;
		case R.id.trimyearfilter_cancel:	
			// Cancel only dismisses the year/trim dialog when it exists and is showing.
			if (mTrimYearFilterDialog != null) {
				if (mTrimYearFilterDialog.isShowing()) {
					mTrimYearFilterDialog.dismiss();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The dialog and its view are created once in initview; this looks up the year and trim lists
	 * and the cancel button each time, binds the year adapter built by the years reply, and shows
	 * the dialog along the bottom. The trim list is filled later by the trims reply.
	 */
	public void trimYearFilterOnClick() {
		mTrimYearFilterCancelTv = (TextView) mTrimYearFilterView
				.findViewById(R.id.trimyearfilter_cancel);
		mTrimYearFilterYearLv = (ListView) mTrimYearFilterView
				.findViewById(R.id.trimyearfilter_year);
		mTrimYearFilterTrimLv = (ListView) mTrimYearFilterView
				.findViewById(R.id.trimyearfilter_trim);

		mTrimYearFilterCancelTv.setOnClickListener(this);

		mTrimYearFilterYearLv.setAdapter(mYearAdapter);
		mTrimYearFilterYearLv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				changeYear(parent, view, position, id);
			}
		});

		Window w = mTrimYearFilterDialog.getWindow();
		w.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		w.setGravity(Gravity.BOTTOM);
		mTrimYearFilterDialog.show();
	}

	/**
	 * Handles a year choice: the seeded entry clears year and trim and reloads cars at once, while
	 * a real year stores it and requests that year's trims, and the car reload then waits for a
	 * trim click.
	 */
	private void changeYear(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the visible child rows exist as views, so clearing selection here covers what is on
		// screen before the clicked row is marked.
		for (int i = 0; i < mTrimYearFilterYearLv.getChildCount(); i++) {
			LinearLayout linearLayout = (LinearLayout) mTrimYearFilterYearLv
					.getChildAt(i);
			if (linearLayout != null) {
				TextView tv = (TextView) linearLayout
						.findViewById(R.id.listitem_item_textview);
				if (tv != null) {
					tv.setSelected(false);
				}
			}
		}
		// Entries from the server end in the suffix, so removing it leaves a number, for example
		// 2015 plus the suffix gives yearId 2015; the seeded first entry has no suffix and keeps
		// yearId 0.
		int yearId = 0;
		String year = mYears.get(position);
		// Year and trim are reset before either branch, so choosing the seeded entry clears both
		// filters.
		mFilterCondition.mYearCondition = 0;
		mFilterCondition.mTrimCondition = 0;
		if (year.contains("款")) {
			year = year.replace("款", "");
			yearId = Integer.parseInt(year);
		}
		// No year: the trim list is emptied, sort is forced to 1, paging restarts and the list is
		// replaced.
		if (yearId <= 0) {
			// 请求carlist
			mTrimInfos = new ArrayList<TrimInfo>();
			mTrimInfoAdapter = new TrimInfoAdapter(this, mTrimInfos);
			mTrimYearFilterTrimLv.setAdapter(mTrimInfoAdapter);
			mFilterCondition.mSortCondition = 1;
			mFilterCondition.mPageIndexCondition = 1;
			mBLoadMoreData = false;
			showLoadingDialog();
			mTrimYearFilterDialog.dismiss();
			loadData();
		} else {
			// The chosen year stays in the condition while the trims request runs, together with
			// the current city, brand and series.
			mFilterCondition.mYearCondition = yearId;
			// 请求trimList
			String getTrimsUrl = "https://api.usedcars.example/1" + "/Inventory/Trims?"
					+ getRequestHander(this) + "&CityCode="
					+ mFilterCondition.mCityCodeCondition + "&BrandId="
					+ mFilterCondition.mBrandNameCondition + "&SeriesId="
					+ mFilterCondition.mSeriesCondition + "&YearId=" + yearId;
			requestServer(REQUEST_CODE_GETTRIMS, getTrimsUrl);

			// The clicked row is marked selected after the loop above cleared the others.
			LinearLayout linearLayout = (LinearLayout) view;
			if (linearLayout != null) {
				TextView tv = (TextView) linearLayout
						.findViewById(R.id.listitem_item_textview);
				if (tv != null) {
					tv.setSelected(true);
				}
			}
		}
	}

	@SuppressLint("NewApi")
	private void paiXuTextColorChange(TextView txt) {
		for (int i = 0; i < mPaiXus.length; i++) {

			if (txt == mPaiXus[i]) {
				mPaiXus[i].setTextColor(getResources().getColor(
						R.color.view_juhongse));
				Drawable drawable = getResources().getDrawable(
						R.drawable.duigou);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				mPaiXus[i].setCompoundDrawables(null, null, drawable, null);
			} else {
				mPaiXus[i].setTextColor(getResources().getColor(R.color.black));
				mPaiXus[i].setCompoundDrawables(null, null, null, null);
			}

		}
		mPaiXuDialog.dismiss();
	}

	@Override
	public void onPostExecute(String requestCode, JSONObject result) {
		super.onPostExecute(requestCode, result);

		String jsonData = result.optString("Data");
		// A car reply with empty Data still goes through analysisCarData with null, so the list is
		// cleared or kept and the loading views are still stopped.
		if (TextUtils.isEmpty(jsonData)
				&& (requestCode.equals(REQUEST_CODE_CARLIST) || requestCode
						.equals(REQUEST_CODE_SEARCH))) {

			analysisCarData(null, mBLoadMoreData);

		} else {
			// If Data is not valid JSON the empty object stays, so the opt calls below return null
			// or 0 instead of throwing.
			JSONObject jsonObjectData = new JSONObject();
			try {
				jsonObjectData = new JSONObject(jsonData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (requestCode.equals(REQUEST_CODE_CARLIST)
					|| requestCode.equals(REQUEST_CODE_SEARCH)) {
				JSONArray arrays = jsonObjectData.optJSONArray("Data");
				int stateCode = jsonObjectData.optInt("StateCode");
				// StateCode 1000 is treated as success here and in the other branches. A
				// non-numeric Count sets the total to 0 and returns before the list is touched.
				if (stateCode == 1000) {
					try {
						mTotalCarCount = Integer.parseInt(jsonObjectData
								.optString("Count"));
					} catch (NumberFormatException e) {
						mTotalCarCount = 0;
						return;
					}
					// The count banner appears only for the first reply after a filter result,
					// because isFilter is cleared at once.
					if (isFilter) {
						showCarCount(Integer.toString(mTotalCarCount));
						isFilter = false;
					}
				}
				// Runs for every state code; a missing array reaches analysisCarData as null.
				analysisCarData(arrays, mBLoadMoreData);
			} else if (requestCode.equals(REQUEST_CODE_SET_FAVOURITE)) {
				int stateCode = 0;
				try {
					stateCode = result.getInt("StateCode");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// On success the car's flag is updated and the progress dialog, if still open,
				// becomes a success alert. Both adapters are invalidated so rows and swipe menus
				// redraw with the new state.
				if (stateCode == 1000) {
					if (mDialog.isShowing()) {

						mLastCarInfo.mIsFavority = mLastRequestIsFavorited;
						mDialog.setTitleText(mLastRequestIsFavorited ? "收藏成功"
								: "取消收藏成功");
						mDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
						mDialog.setConfirmText("确定");

					} else {
						mDialog.dismiss();
					}
					mCarAdapter.notifyDataSetInvalidated();
					mCarListShuAdapter.notifyDataSetInvalidated();
				} else {
					// On failure the car keeps its old flag, and an open dialog becomes an error
					// alert.
					if (mDialog.isShowing()) {
						mDialog.setTitleText(mLastRequestIsFavorited ? "收藏失败"
								: "取消收藏失败");
						mDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
						mDialog.setConfirmText("确定");
					} else {
						mDialog.dismiss();
					}
				}
			} else if (requestCode.equals(REQUEST_CODE_UPDATE_ORDER)) {
				int stateCode = 0;
				try {
					stateCode = result.getInt("StateCode");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Turns the appointment progress dialog into a success or error alert.
				if (stateCode == 1000) {
					showOrderSuccessOrFailed(true);
				} else {
					showOrderSuccessOrFailed(false);
				}
			} else if (requestCode.equals(REQUEST_CODE_GETYEARS)) {
				JSONArray arrays = jsonObjectData.optJSONArray("Data");
				int stateCode = 0;
				try {
					stateCode = result.getInt("StateCode");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Server years are appended after the seeded entry, and the year adapter exists
				// only after this succeeds. If parsing fails midway, the list falls back to the
				// single seeded entry.
				if (stateCode == 1000 && arrays != null) {
					JSONObject item;
					try {
						for (int i = 0; i < arrays.length(); i++) {
							item = arrays.getJSONObject(i);
							String year = item.optString("Year") + "款";
							mYears.add(year);
						}
						mYearAdapter = new YearAdapter(this, mYears);
					} catch (Exception e) {
						mYears.clear();
						mYears.add("不限");
					}
				}
			} else if (requestCode.equals(REQUEST_CODE_GETTRIMS)) {
				JSONArray arrays = jsonObjectData.optJSONArray("Data");
				int stateCode = 0;
				try {
					stateCode = result.getInt("StateCode");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The trim list is rebuilt with a TrimId 0 entry first, so choosing it resets the
				// trim condition to the same value changeYear uses.
				if (stateCode == 1000) {
					try {
						mTrimInfos = new ArrayList<TrimInfo>();
						TrimInfo tInfo = new TrimInfo();
						tInfo.setmTrimId(0);
						tInfo.setmTrimName("不限");
						mTrimInfos.add(tInfo);
						if (arrays != null) {
							for (int i = 0; i < arrays.length(); i++) {
								JSONObject item = arrays.getJSONObject(i);
								TrimInfo trimInfo = new TrimInfo();
								trimInfo.setmTrimId(item.optInt("TrimId"));
								trimInfo.setmTrimName(item
										.optString("TrimName"));
								mTrimInfos.add(trimInfo);
							}
						}

						mTrimInfoAdapter = new TrimInfoAdapter(this,
								mTrimInfos);
						mTrimYearFilterTrimLv.setAdapter(mTrimInfoAdapter);
						mTrimYearFilterTrimLv
								.setOnItemClickListener(new OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {

										// Picking a trim stores its id (0 for the first entry),
										// forces sort 1, restarts paging, closes the dialog and
										// replaces the list.
										TrimInfo trimInfo = mTrimInfos
												.get(position);
										int trimId = trimInfo.getmTrimId();
										mFilterCondition.mTrimCondition = trimId;
										mFilterCondition.mSortCondition = 1;
										mFilterCondition.mPageIndexCondition = 1;
										mBLoadMoreData = false;
										showLoadingDialog();
										mTrimYearFilterDialog.dismiss();
										loadData();
									}
								});
					} catch (Exception e) {
						// If parsing fails, the list keeps only the TrimId 0 entry.
						mTrimInfos.clear();
						TrimInfo trimInfo = new TrimInfo();
						trimInfo.setmTrimId(0);
						trimInfo.setmTrimName("不限");
						mTrimInfos.add(trimInfo);
					}
				}
			}
		}
	}

	/**
	 * Without merging, mCarList is cleared first. New cars are appended only when contains, which
	 * uses Car's equals, finds no match, so a repeated listing on the next page is not shown
	 * twice. The UI update is posted to the handler instead of being done here.
	 */
	private void analysisCarData(JSONArray totalData, boolean mergeData) {
		List<Car> data = Car.analysCar(totalData);
		if (!mergeData) {
			mCarList.clear();
		}
		for (int i = 0; i < data.size(); i++) {
			if (!mCarList.contains(data.get(i))) {
				mCarList.add(data.get(i));
			}
		}
		mHandler.sendEmptyMessage(MSG_DATA_LOADED);
	}

	/**
	 * True when this screen was opened from search; it selects the search endpoint in loadData,
	 * onRefresh and onLoadMore.
	 */
	private boolean isSearch = false;
	private String mKeyWord = "";
	/**
	 * Set from the opening intent or a filter result; it makes the next car reply show the count
	 * banner once.
	 */
	private boolean isFilter = false;

	/**
	 * Search mode builds a fresh condition (page 1, the user's stored city), shows the keyword in
	 * the edit field and sends the first request without an order parameter. Filter mode takes the
	 * condition from the intent, which must carry one because loadData reads it, loads and applies
	 * the requested layout.
	 */
	private void initData() {
		Intent intent = getIntent();
		if (Content.Source_Activity_Search.equals(intent
				.getStringExtra(Content.Source_Name))) {
			isSearch = true;
			mSearchBtn.setVisibility(View.GONE);
			mSearchEt.setVisibility(View.VISIBLE);
			mTitleTv.setVisibility(View.GONE);
			mFilterCondition = new FilterCondition();
			mFilterCondition.mPageIndexCondition = 1;
			mFilterCondition.mCityCodeCondition = LocalDB.getInstance(this)
					.getUserCity().mCityCode;
			mKeyWord = intent.getStringExtra(Content.Keywords);
			mSearchEt.setText(mKeyWord);
			// Puts the cursor after the keyword.
			mSearchEt.setSelection(mSearchEt.getText().length());
			// 请求
			String url = "https://api.usedcars.example/1"
					+ "/Inventory/Search?"
					+ getRequestHander(this)
					+ "&CityCode="
					+ mFilterCondition.mCityCodeCondition
					+ "&KeyWord="
					+ URLEncoder.encode(mKeyWord)
					+ "&PageIndex="
					+ mFilterCondition.mPageIndexCondition;
			requestServer(REQUEST_CODE_SEARCH, url);
			showLoadingDialog();

		} else {
			isSearch = false;
			mBottomLL.setVisibility(View.VISIBLE);
			mFilterCondition = intent.getParcelableExtra("condition_data");
			isFilter=intent.getBooleanExtra("isFilter", false);
			mShowType = intent.getIntExtra("carlist_show_type", 0);
			loadData();
			showLoadingDialog();
			if (mShowType == 0) {
				showHengBan();
			} else if (mShowType == 1) {
				showShuBan();
			}
		}
		// The year/trim filter row appears only when a series is chosen. The year list is seeded
		// with its first entry before the request, so server years are appended after it.
		if (mFilterCondition != null && mFilterCondition.mSeriesCondition > 0) {			
			TrimYearFilterLL.setVisibility(View.VISIBLE);
			mTrimYearFilterBrandSeriesTv.setText(mFilterCondition.mBrandName + mFilterCondition.mSeriesName);

			mYears = new ArrayList<String>();
			mYears.add("不限");
			String getYearsUrl = "https://api.usedcars.example/1" + "/Inventory/Years?"
					+ getRequestHander(this) + "&CityCode="
					+ mFilterCondition.mCityCodeCondition + "&BrandId="
					+ mFilterCondition.mBrandNameCondition + "&SeriesId="
					+ mFilterCondition.mSeriesCondition;
			requestServer(REQUEST_CODE_GETYEARS, getYearsUrl);			
		}
	}

	/**
	 * Sets the texts for the grid's pull-down (start) and pull-up (end) indicators.
	 */
	private void initIndicator() {
		ILoadingLayout startLabels = mCarGridView.getLoadingLayoutProxy(true,
				false);
		startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在刷新数据...");// 刷新时
		startLabels.setReleaseLabel("松开刷新数据");// 下拉达到一定距离时，显示的提示

		ILoadingLayout endLabels = mCarGridView
				.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在加载数据...");// 加载时
		endLabels.setReleaseLabel("松开加载数据");// 上拉达到一定距离时，显示的提示

	}

	@SuppressLint("NewApi")
	private void showHengBan() {
		mCarListListView.setVisibility(View.VISIBLE);
		mCarAdapter.notifyDataSetChanged();
		mQieHuanBtn.setImageDrawable(getResources()
				.getDrawable(R.drawable.shuban));
		mCarGridView.setVisibility(View.GONE);
		mShowType = 0;
	}

	/**
	 * Mirror of showHengBan: the grid becomes visible and mShowType becomes 1.
	 */
	private void showShuBan() {
		mCarGridView.setVisibility(View.VISIBLE);
		mCarListShuAdapter.notifyDataSetChanged();
		mQieHuanBtn.setImageDrawable(getResources().getDrawable(
				R.drawable.hengban));
		mCarListListView.setVisibility(View.GONE);
		mShowType = 1;
	}

	/**
	 * Finds the views and builds the year/trim dialog once, so later handlers only look up
	 * children inside it. Both adapters are bound to mCarList, and list load-more stays off until
	 * onDataLoaded knows whether more pages exist.
	 */
	private void initview() {
		mCarCountTxt = (TextView) findViewById(R.id.carcount_txt_carlist);
		mBottomLL = (LinearLayout) findViewById(R.id.bottom_ll_carlist);
		mShaiXuanTxt = (TextView) findViewById(R.id.shaixuan_txt_carlist);
		mPaiXuTxt = (TextView) findViewById(R.id.paixu_txt_carlist);
		mTrimYearFilterTv = (TextView) findViewById(R.id.trimyear_tv_filter);
		TrimYearFilterLL =(LinearLayout) findViewById(R.id.trimyear_ll_filter);
		mTrimYearFilterDialog = new Dialog(this,
				R.style.trimYearFilter_dialog);
		mTrimYearFilterView = LayoutInflater.from(this).inflate(
				R.layout.trimyear_filter_layout, null);
		mTrimYearFilterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mTrimYearFilterDialog.setContentView(mTrimYearFilterView);
		mTrimYearFilterBrandSeriesTv = (TextView)mTrimYearFilterView.findViewById(R.id.trimyearfilter_brandseries);
			
		mGeRenZhongXinTxt = (TextView) findViewById(R.id.gerenzhongxin_txt_carlist);
		mEmptyTxt = (TextView) findViewById(R.id.tv_empty_message);
		mEmptyView = findViewById(R.id.carlist_empty_view);
		mCarListListView = (SwipeMenuListView) this
				.findViewById(R.id.carlist);
		mCarListListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		mCarGridView = (PullToRefreshGridView) this
				.findViewById(R.id.carlist_grid_shuban);
		mCarGridView.setVisibility(View.GONE);
		mQieHuanBtn = (ImageButton) findViewById(R.id.qiehuan_btn_carlist_activity);
		mBackBtn = (ImageButton) findViewById(R.id.back_btn_carlist);
		mSearchBtn = (ImageButton) findViewById(R.id.search_btn_carlist_activity);
		mSearchEt = (EditText) findViewById(R.id.et_car_list_search);
		mTitleTv = (TextView) findViewById(R.id.tv_actionbar_title);
		mCarAdapter = new MyCarListHengAdapter(this, mCarList);
		mCarListListView.setAdapter(mCarAdapter);
		// Image loading through the adapter's bitmapUtils keeps running while scrolling and pauses
		// during a fling.
		mCarListListView.setOnScrollListener(new PauseOnScrollListener(
				mCarAdapter.bitmapUtils, false, true));
		// 下拉刷新和上啦加载
		mCarListListView.setXListViewListener(this);
		mEmptyView.setVisibility(View.GONE);
		mCarListListView.setPullLoadEnable(false);

		mCarListShuAdapter = new CarListShuAdapter(this, mCarList);
		mCarListShuAdapter.setCaoZuoInterface(this);
		mCarGridView.setAdapter(mCarListShuAdapter);
		// Each swipe menu gets a favourite item whose text and icon depend on the row's view type
		// (default or already favourite), followed by the appointment item. onMenuItemClick relies
		// on this order for indexes 0 and 1.
		SwipeMenuCreator creator = new SwipeMenuCreator() {				
			@Override
			public void create(SwipeMenu menu) {
				{
					SwipeMenuItem shoucang = new SwipeMenuItem(
							getApplicationContext());
					if (menu.getViewType() == MyCarListHengAdapter.ItemViewType.DEFAULT
							.getType()) {						
						shoucang.setBackground(new ColorDrawable(
								getColorById(R.color.car_item_shoucang)));
						shoucang.setWidth(dp2px(80));
						shoucang.setTitle("收藏");
						shoucang.setTitleSize(16);
						shoucang.setTitleColor(getResources().getColor(
								R.color.carlist_item_nianfen));
						shoucang.setMarginBottom(dp2px(5));
						shoucang.setIcon(getResources().getDrawable(
								R.drawable.shoucang1));
						menu.addMenuItem(shoucang);
					} else if (menu.getViewType() == MyCarListHengAdapter.ItemViewType.IS_FAVORITY
							.getType()) {						
						shoucang.setBackground(new ColorDrawable(
								getColorById(R.color.car_item_shoucang)));
						shoucang.setWidth(dp2px(80));
						shoucang.setTitle("已收藏");
						shoucang.setTitleSize(16);
						shoucang.setTitleColor(getResources().getColor(
								R.color.carlist_item_nianfen));
						shoucang.setMarginBottom(dp2px(5));
						shoucang.setIcon(getResources().getDrawable(
								R.drawable.quxiaoshoucang1));
						menu.addMenuItem(shoucang);
					}
				}
				{
					// 预约看车
					SwipeMenuItem yuyuekanche = new SwipeMenuItem(
							getApplicationContext());
					yuyuekanche.setBackground(new ColorDrawable(
							getColorById(R.color.view_juhongse)));
					yuyuekanche.setWidth(dp2px(80));
					yuyuekanche.setTitle("预约\n看车");
					yuyuekanche.setTitleSize(16);
					yuyuekanche.setTitleColor(Color.WHITE);
					yuyuekanche.setMarginBottom(0);
					yuyuekanche.setIcon(getResources().getDrawable(
							R.drawable.yuyuekanche));
					menu.addMenuItem(yuyuekanche);

				}

			}
		};
		mCarListListView.setMenuCreator(creator);
		mCarCountTxt.setVisibility(View.GONE);
		// Touching the search field opens the search screen with its current text; returning true
		// consumes every touch, so the field itself never takes input.
		mSearchEt.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Intent intent = new Intent(ActivityCarList.this,
							ActivitySearch.class);
					intent.putExtra(Content.Keywords, mSearchEt.getText()
							.toString());
					startActivity(intent);
				}
				return true;
			}
		});
	}

	/**
	 * Turns the appointment progress dialog into a success or error alert when it is still
	 * showing; otherwise it is just dismissed.
	 */
	private void showOrderSuccessOrFailed(boolean isSuccess) {
		if (mDialog.isShowing()) {
			if (isSuccess) {
				mDialog.setTitleText("预约成功");
				mDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
			} else {
				mDialog.setTitleText("预约失败");
				mDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
			}
			mDialog.setConfirmText("确定");
		} else {
			mDialog.dismiss();
		}

	}

	/**
	 * Fills the count into a string resource, shows the banner and posts handler_carcount to hide
	 * it after 2000 ms; an empty count does nothing.
	 */
	public void showCarCount(String carCount) {
		if (!TextUtils.isEmpty(carCount)) {
			mCarCountTxt.setText(getResources().getString(
					R.string.activity_carlist_carcount, carCount));
			mCarCountTxt.setVisibility(View.VISIBLE);
			mHandler.sendEmptyMessageDelayed(handler_carcount, 2000);
		}
	}

	/**
	 * Converts dp to pixels with the screen density, cut down to an int; 80 dp at density 2.0
	 * gives 160 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	public void onRefresh() {
		if (isSearch) {
			mFilterCondition.mPageIndexCondition = 1;
			mBLoadMoreData = false;
			String url = "https://api.usedcars.example/1" + "/Inventory/Search?"
					+ getRequestHander(this) + "&CityCode="
					+ mFilterCondition.mCityCodeCondition + "&KeyWord="
					+ URLEncoder.encode(mKeyWord) + "&PageIndex="
					+ mFilterCondition.mPageIndexCondition
					+ mFilterCondition.getOrderByCondition();
			requestServer(REQUEST_CODE_SEARCH, url);

		} else {
			mFilterCondition.mPageIndexCondition = 1;
			loadData(mFilterCondition, false);
		}
	}

	@Override
	public void onLoadMore() {
		if (isSearch) {
			mBLoadMoreData = true;
			mFilterCondition.mPageIndexCondition++;
			String url = "https://api.usedcars.example/1"
					+ "/Inventory/Search?"
					+ getRequestHander(this)
					+ "&CityCode="
					+ mFilterCondition.mCityCodeCondition
					+ "&KeyWord="
					+ URLEncoder.encode(mKeyWord)
					+ "&PageIndex="
					+ mFilterCondition.mPageIndexCondition
					+ "&"
					+ mFilterCondition.getOrderByCondition();
			requestServer(REQUEST_CODE_SEARCH, url);
		}
		// 请求数据

		else {
			mFilterCondition.mPageIndexCondition++;
			loadData(mFilterCondition, true);
		}
	}

	/**
	 * Shows the loading text in the empty view, sets whether the reply is merged, then uses the
	 * shared URL builder with the current mFilterCondition.
	 */
	private void loadData(FilterCondition filterCondition, boolean bLoadMoreData) {
		mEmptyTxt.setText("正在加载数据...");
		mBLoadMoreData = bLoadMoreData;
		loadData();
	}

	/**
	 * Stops both the list's and the grid's refresh indicators and records the refresh time.
	 * Load-more is enabled only while mCarList holds fewer cars than mTotalCarCount: with 40 shown
	 * of 45 the list can load more and the grid allows both pull directions; at 45 of 45 only
	 * pull-down remains.
	 */
	private void onDataLoaded() {
		mCarListListView.stopRefresh();
		mCarListListView.stopLoadMore();
		mCarListListView.setRefreshTime(TimeUtils.getCurrentDateTime());

		if (mCarList.size() == 0) {
			mEmptyTxt.setText("很抱歉，没有搜到您想要的二手车\n您可以修改搜索条件继续找车");
		}
		if (mCarList.size() >= mTotalCarCount) {
			// 当前显示的车源数大于了总车源数，说明不需要加载更多了
			mCarListListView.setPullLoadEnable(false);
			mCarGridView.setMode(Mode.PULL_FROM_START);
		} else {
			// 需要加载更多
			mCarListListView.setPullLoadEnable(true);
			mCarGridView.setMode(Mode.BOTH);
		}

		mCarAdapter.notifyDataSetChanged();
		// The list jumps back to the top only for a fresh load, so appending a page keeps the
		// scroll position.
		if (!mBLoadMoreData) {
			mCarListListView.setSelection(0);
		}
		mCarListShuAdapter.notifyDataSetChanged();
		mCarGridView.onRefreshComplete();
		// The empty view is attached again now that loading is over, so an empty result shows the
		// message set above.
		mCarListListView.setEmptyView(mEmptyView);
	}

	/**
	 * Background step returns a fixed string that is logged; the post step refreshes the grid
	 * adapter and ends its refresh indicator.
	 */
	private class GetDataTask extends AsyncTask<String, Object, Object> {
		@Override
		protected Object doInBackground(String... params) {
			Log.i("tag", "doInBackground");
			return "doInBackground";
		}

		@Override
		protected void onPostExecute(Object result) {
			Log.i("tag", result.toString());
			mCarListShuAdapter.notifyDataSetChanged();
			mCarGridView.onRefreshComplete();
		}
	}

	/**
	 * Requests the opposite of the car's current favourite state and remembers it in
	 * mLastRequestIsFavorited. The car's own flag changes only when onPostExecute sees success.
	 * The boolean is appended as true or false, and the reply comes back to this activity's
	 * onPostExecute under REQUEST_CODE_SET_FAVOURITE.
	 */
	private void setFavoriteCar(Car carInfo) {
		String inventoryId = carInfo.mInventoryId;
		boolean isFavorite = carInfo.mIsFavority;
		isFavorite = isFavorite ? false : true;
		mLastRequestIsFavorited = isFavorite;
		StringBuilder url = new StringBuilder("https://api.usedcars.example/1");
		url.append("/Customer/SetFavority?");
		url.append(getRequestHander(this));
		url.append("&InventoryId=");
		url.append(inventoryId);
		url.append("&IsFavority=");
		url.append(isFavorite);
		HttpHelper.get(REQUEST_CODE_SET_FAVOURITE, url.toString(), this,
				new JSONObject());
	}

	/**
	 * Shows a form with the car's title, year and price. Submit checks the logged-in user's phone
	 * number; if it passes, it sends the viewing request, records an event, closes the form and
	 * opens the progress dialog that onPostExecute later turns into the result. If it fails, a
	 * toast appears and the form stays open.
	 */
	private void showOrderDialog(final Car carInfo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(R.layout.yuyuekanche_dialog, null);
		final Dialog dialog = builder
				.setView(view).show();
		TextView txtTitle = (TextView) view.findViewById(R.id.title_yuyue);
		TextView txtPrice = (TextView) view.findViewById(R.id.price_yuyue);
		txtTitle.setText(carInfo.mTitle + " " + carInfo.mNianFen);
		txtPrice.setText(carInfo.mJiaGe);

		view.findViewById(R.id.yuyuekanche_btn_submit).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (VerifyUtils.isPhoneNumber(getCurrentUser().getPhoneNumber())) {
							String urlUpdateOrder = "https://api.usedcars.example/1"+"/Customer/SeeCar?" + getRequestHander(ActivityCarList.this) + "&UserPhone="
									+ getCurrentUser().getPhoneNumber() + "&InventoryId=" + carInfo.mInventoryId;
							OnUserEvent("android_order", "电话 ： "+getCurrentUser().getPhoneNumber());
							requestServer(REQUEST_CODE_UPDATE_ORDER, urlUpdateOrder);
							dialog.dismiss();
							mDialog = new SweetAlertDialog(ActivityCarList.this, SweetAlertDialog.PROGRESS_TYPE);
							mDialog.setContentText("");
							mDialog.setTitleText("正在预约...");
							mDialog.setCancelable(false);
							mDialog.show();
						} else {
							ToastUtils.show(ActivityCarList.this, "手机号码不正确");
						}

					}
				});
		view.findViewById(R.id.yuyuekanche_cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		view.findViewById(R.id.yuyuekanche_close).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * Logged-in check used before favourite and appointment actions.
	 */
	private boolean checkUserState() {
		return getCurrentUser().isValideUser();
	}

	@Override
	public void ShouCangCaoZuo(String inventory, int position, TextView txt) {
		if (!checkUserState()) {
			startLoginActivity("ActivityCarInfoList");
		} else {
			mCarListShuAdapter.getItem(position);
			Car carInfo = mCarList.get(position);
			mLastCarInfo = carInfo;
			mDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
			mDialog.setContentText("");
			// 已收藏时本次请求为取消收藏
			mDialog.setTitleText(!mLastCarInfo.mIsFavority ? "正在收藏..." : "正在取消收藏...");
			mDialog.setCancelable(false);
			mDialog.show();
			setFavoriteCar(carInfo);

		}
	}

	@Override
	public void YuYueKanChe(String inventory, int position) {
		if (!checkUserState()) {
			startLoginActivity("ActivityCarInfoList");
		} else {
			Car carInfo = mCarList.get(position);
			mLastCarInfo = carInfo;
			showOrderDialog(carInfo);
		}
	}

	@Override
	public void startActivity(int position) {
		Intent intent = new Intent(this, ActivityCarDetailInfo.class);
		String inventoryId = mCarList.get(position).mInventoryId;
		intent.putExtra("InventoryId", inventoryId);
		startActivity(intent);
		LocalDB.getInstance(this).cacheBrowseHistory(mCarList.get(position));
	}
}
