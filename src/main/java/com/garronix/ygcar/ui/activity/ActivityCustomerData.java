/*
 * Shows one of three customer car lists in a swipe-menu list, chosen by the "customer_data_type"
 * intent extra. Booked cars and favorites come from paged server requests, and browse history
 * comes from LocalDB. Each request goes out tagged with a request-code string, and onPostExecute
 * routes each response by that code. List responses end in analysisCarData, which fills mCarList
 * and posts MSG_DATA_LOADED so the handler refreshes the adapter and the pull-to-load state.
 * Favorite mode adds swipe items to toggle a favorite or book a viewing, and history mode adds a
 * per-row delete and a clear-all action, each confirmed through a dialog.
 */
package com.garronix.ygcar.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.garronix.ygcar.content.Content.CustomerDataType;
import com.garronix.ygcar.model.Car;
import com.garronix.ygcar.model.FilterCondition;
import com.garronix.ygcar.model.UserCity;
import com.garronix.ygcar.ui.activity.adapter.MyCarListHengAdapter;
import com.garronix.ygcar.ui.base.ThemeActivity;
import com.garronix.ygcar.util.HttpHelper;
import com.garronix.ygcar.util.PrefsUtils;
import com.garronix.ygcar.util.ToastUtils;
import com.garronix.ygcar.util.VerifyUtils;
import com.garronix.ygcar.widget.SweetAlert.SweetAlertDialog;
import com.garronix.ygcar.widget.SweetAlert.SweetAlertDialog.OnSweetClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IXListViewListener so the list's pull-down and pull-up gestures call onRefresh and
 * onLoadMore.
 */
public class ActivityCustomerData extends ThemeActivity implements
		IXListViewListener {
	/**
	 * The only message the handler acts on; it is sent after mCarList has been rebuilt from server
	 * or local data.
	 */
	public final static int MSG_DATA_LOADED = 10;
	/**
	 * Request-code tags handed to HttpHelper.get or requestServer; onPostExecute compares the
	 * returned code against these with equals to pick how the response is handled.
	 */
	public final static String REQUEST_CODE_FAVORITE = "request_code_favorite";
	public final static String REQUEST_CODE_ORDER = "request_code_order";
	public final static String REQUEST_CODE_UPDATE_ORDER = "request_code_update_order";
	public final static String REQUEST_CODE_SET_FAVOURITE = "request_code_set_favourite";

	private ImageButton mBackBtn;
	private TextView mTitleView;
	private LinearLayout mEmptyView; // XListView 的显示空的占位view
	/**
	 * One of the CustomerDataType type strings; it decides the title, data source, swipe menu,
	 * listeners and empty view, and a null or unknown value leaves all of these unset.
	 */
	private String mDataType;
	/**
	 * 1-based page number sent with server requests; onRefresh resets it to 1 and onLoadMore
	 * raises it.
	 */
	private int mPageIndex = 1;
	/**
	 * Page size sent to the server and also the threshold in onDataLoaded for offering another
	 * page.
	 */
	private int mPageSize = 100;
	private Handler mHandler;// 异步加载完数据后用于更新界面的handler
	private List<Car> mCarList = new ArrayList<Car>();
	private MyCarListHengAdapter mCarAdapter;// 二手车列表adapter
	private boolean mBLoadMoreData;// 标识本次数据是刷新数据还是加载更多数据，用于合并数据
	private SwipeMenuListView mCarListListView;// 二手车列表View
	/**
	 * Count of items parsed from the latest server page, duplicates included; browse-history loads
	 * never change it.
	 */
	private int mLastLoadDataSize;
	/**
	 * Progress dialog shared by the favorite and booking requests; their response handlers turn it
	 * into a success or error state.
	 */
	private SweetAlertDialog mDialog;
	/**
	 * Placeholder added beside the list and set as its empty view whenever mCarList ends up empty.
	 */
	private LinearLayout mEmptyListView;
	/**
	 * Row targeted by the latest swipe action; it is updated or removed when the favorite response
	 * arrives.
	 */
	private Car mLastCarInfo;
	/**
	 * Favorite state that the latest favorite request asked for, used to word the result and to
	 * undo the change on failure.
	 */
	private boolean mLastRequestIsFavorited;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_datas);
		Intent intent = getIntent();
		if (intent != null) {
			mDataType = intent.getStringExtra("customer_data_type");
		}

		// The callback runs on the thread that created the handler, here the UI thread of
		// onCreate, so the adapter is updated there; returning false also lets the handler's own
		// handleMessage run.
		mHandler = new Handler(new Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				// 数据加载完成
				case MSG_DATA_LOADED:
					
					// The type-specific placeholder is swapped in only once a load has left the
					// list empty.
					if (mCarList.size() == 0) {
						mCarListListView.setEmptyView(mEmptyListView);
					}
					mCarAdapter.notifyDataSetChanged();
					onDataLoaded();
					break;
				}
				return false;
			}
		});

		// initView must run first, because loadData writes to mTitleView and the handler uses the
		// list and adapter it creates.
		initView();
		initIndicator();
		loadData();
		initListener();
	}

	@SuppressLint("NewApi")
	private void initView() {
		mActionBar.hide();

		// From KitKat on, the status bar is made translucent; older versions instead pad the top
		// bar by 20 pixels on every side.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else {
			RelativeLayout topll = (RelativeLayout) findViewById(R.id.actionbar_customer_activity);
			topll.setPadding(20, 20, 20, 20);
		}
		mCarListListView = (SwipeMenuListView) findViewById(R.id.lv_customer_data);// 二手车区域listview
		mEmptyView = (LinearLayout) getLayoutInflater().inflate(
				R.layout.view_empty, null);
		 mTitleView = (TextView) findViewById(R.id.title_customer);
		mBackBtn = (ImageButton) findViewById(R.id.back_btn_customer);
		// 设置adapter
		mCarAdapter = new MyCarListHengAdapter(this, mCarList);
		mCarListListView.setAdapter(mCarAdapter);
		// Passing the adapter's bitmapUtils with these flags pauses image loading during fling
		// scrolls but not during touch scrolls.
		mCarListListView.setOnScrollListener(new PauseOnScrollListener(
				mCarAdapter.bitmapUtils, false, true));
		// 设置监听器
		mCarListListView.setXListViewListener(this);
		// 设置占位字view
		mCarListListView.setEmptyView(mEmptyView);
		// 空占位view
		mEmptyListView = (LinearLayout) this.getLayoutInflater()
				.inflate(R.layout.view_list_empty, null);
		mEmptyListView.setVisibility(View.GONE);
		((ViewGroup) mCarListListView.getParent()).addView(mEmptyListView);
		initEmptyView(mDataType);

		// In favorite mode, a row whose view type is DEFAULT or IS_FAVORITY gets a favorite toggle
		// at menu index 0, worded and iconed by that type, followed by the booking item; the
		// switch in initListener relies on this order.
		if (CustomerDataType.CustomerFavoriteData.getType().equals(mDataType)) {
			SwipeMenuCreator creator = new SwipeMenuCreator() {
				@Override
				public void create(SwipeMenu menu) {
					// create "favorite" item
					SwipeMenuItem shoucang = new SwipeMenuItem(
							getApplicationContext());
					if (menu
							.getViewType() == MyCarListHengAdapter.ItemViewType.DEFAULT
							.getType()) {
						shoucang.setBackground(new ColorDrawable(
								getColorById(R.color.car_item_shoucang)));
						shoucang.setWidth(dp2px(80));
						shoucang.setTitle("收藏");
						shoucang.setTitleSize(16);
						shoucang.setTitleColor(Color.BLACK);
						shoucang.setMarginBottom(40);
						shoucang.setIcon(getResources().getDrawable(
								R.drawable.shoucang1));
						menu.addMenuItem(shoucang);
					} else if (menu
							.getViewType() == MyCarListHengAdapter.ItemViewType.IS_FAVORITY
							.getType()) {
						shoucang.setBackground(new ColorDrawable(
								getColorById(R.color.car_item_shoucang)));
						shoucang.setWidth(dp2px(80));
						shoucang.setTitle("已收藏");
						shoucang.setTitleSize(16);
						shoucang.setTitleColor(Color.BLACK);
						shoucang.setMarginBottom(40);
						shoucang.setIcon(getResources().getDrawable(
								R.drawable.quxiaoshoucang1));
						menu.addMenuItem(shoucang);
					}

					// create "order" item
					SwipeMenuItem yuyuekanche = new SwipeMenuItem(
							getApplicationContext());
					yuyuekanche
							.setBackground(new ColorDrawable(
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
			};
			// set creator
			mCarListListView.setMenuCreator(creator);
		} else if (CustomerDataType.CustomerHistoryData.getType().equals(
				mDataType)) {
			// In history mode, each row gets a single delete item at index 0.
			SwipeMenuCreator creator = new SwipeMenuCreator() {
				@Override
				public void create(SwipeMenu menu) {
					// create "delete" item
					SwipeMenuItem deleteItem = new SwipeMenuItem(
							getApplicationContext());
					deleteItem.setBackground(new ColorDrawable(
							getColorById(R.color.action_bar_bg)));
					deleteItem.setWidth(dp2px(50));
					deleteItem.setTitle("删除");
					deleteItem.setTitleSize(16);
					deleteItem.setTitleColor(getResources().getColor(
							R.color.white));
					deleteItem.setMarginBottom(0);
					menu.addMenuItem(deleteItem);
				}
			};
			// set creator
			mCarListListView.setMenuCreator(creator);

			// Clear-all is wired and made visible only in history mode; after the dialog confirms,
			// it wipes the LocalDB history and mCarList together.
			TextView clearHistoryTv = (TextView) findViewById(R.id.tv_clear_history);
			clearHistoryTv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					View alertView = getLayoutInflater().inflate(
							R.layout.dialog_clear_history, null);
					final AlertDialog alertClearDialog = new AlertDialog.Builder(
							ActivityCustomerData.this).setView(alertView)
							.create();
					View cancelV = alertView
							.findViewById(R.id.dialog_tv_cancel);
					cancelV.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							alertClearDialog.cancel();
						}
					});
					View confirmV = alertView
							.findViewById(R.id.dialog_tv_confirm);
					confirmV.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							LocalDB.getInstance(ActivityCustomerData.this)
									.cleanBrowserHistory();
							mCarList.clear();
							mCarListListView
									.setEmptyView(mEmptyListView);
							mCarAdapter.notifyDataSetChanged();
							alertClearDialog.cancel();
						}
					});
					alertClearDialog.show();
				}
			});
			clearHistoryTv.setVisibility(View.VISIBLE);
		}
	}

	private void initIndicator() {

	}

	/**
	 * Sets the title and starts the load for the current mode. The network modes return before
	 * data arrives, while history mode fills the list at once. It is called from onCreate,
	 * onRefresh and onLoadMore, and the latter two set mPageIndex and mBLoadMoreData first.
	 */
	private void loadData() {
		
		if(CustomerDataType.CustomerOrderData.getType().equals(mDataType)){
			mTitleView.setText(getString(R.string.textview_personal_center_preorder_record));
			  getOrderCarDatas();
		}else if(CustomerDataType.CustomerFavoriteData.getType().equals(mDataType)){
			mTitleView.setText(getString(R.string.textview_personal_center_my_collection));
			  getFavoriteCar();
		}else if(CustomerDataType.CustomerHistoryData.getType().equals(mDataType)){
			mTitleView.setText(getString(R.string.textview_personal_center_my_browse_record));
			loadBrowseHistoryData();
		}
	}

	/**
	 * Closes both refresh spinners and offers pull-up loading only when the last page was full:
	 * with mPageSize 100, a page of 100 enables it and a page of 37 or 0 disables it. History mode
	 * never sets mLastLoadDataSize, so it stays 0 and load-more stays off.
	 */
	private void onDataLoaded() {
		mCarListListView.stopRefresh();
		mCarListListView.stopLoadMore();

		if (mLastLoadDataSize != 0 && mLastLoadDataSize >= mPageSize) {
			mCarListListView.setPullLoadEnable(true);
		} else {
			mCarListListView.setPullLoadEnable(false);
		}
	}

	private void initListener() {
		if (CustomerDataType.CustomerFavoriteData.getType().equals(mDataType)) {
			mCarListListView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(int position, SwipeMenu menu,
						int index) {
					// A signed-out user is sent to the login screen instead of acting on the row.
					if (!checkUserState()) {
						startLoginActivity("ActivityCarInfoList");
					} else {
						Car carInfo = mCarList.get(position);
						mLastCarInfo = carInfo;
						switch (index) {
						// Index 0 toggles the favorite: the progress title is chosen from the
						// state before the flip, and then setFavoriteCar sends the request.
						case 0:

							mDialog = new SweetAlertDialog(
									ActivityCustomerData.this,
									SweetAlertDialog.PROGRESS_TYPE);
							mDialog.setContentText("");
							mDialog.setTitleText(carInfo.mIsFavority ? "正在取消收藏..." : "正在加入收藏...");
							mDialog.setCancelable(false);
							mDialog.show();
							setFavoriteCar(carInfo);
							break;
						// Index 1 opens the booking dialog for the same car.
						case 1:
							showOrderDialog(carInfo);
							break;

						default:
							break;
						}

					}
					return false;
				}
			});
		} else if (CustomerDataType.CustomerHistoryData.getType().equals(
				mDataType)) {
			mCarListListView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(final int position, SwipeMenu menu,
						int index) {
					// Per-row delete asks for confirmation, reusing the clear-history layout with
					// a single-row message.
					View alertView = getLayoutInflater().inflate(
							R.layout.dialog_clear_history, null);
					final AlertDialog alertClearDialog = new AlertDialog.Builder(
							ActivityCustomerData.this).setView(alertView)
							.create();
					View cancelV = alertView
							.findViewById(R.id.dialog_tv_cancel);
					cancelV.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							alertClearDialog.cancel();
						}
					});
					TextView contentV = (TextView) alertView
							.findViewById(R.id.dialog_tv_content_text);
					contentV.setText(R.string.msg_ask_clear_one_history);
					View confirmV = alertView
							.findViewById(R.id.dialog_tv_confirm);
					confirmV.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Car carInfo = mCarList.get(position);
							mLastCarInfo = carInfo;
							LocalDB.getInstance(ActivityCustomerData.this)
									.cleanBrowserHistory(carInfo);
							// The car is removed by index, so position must still point at the
							// same car when confirm is tapped.
							mCarList.remove(position);
							if(mCarList.size() == 0){
								mCarListListView.setEmptyView(mEmptyListView);
							}
							mCarAdapter.notifyDataSetChanged();

							alertClearDialog.cancel();

							
						}
					});
					alertClearDialog.show();
					return false;
				}
			});
		}
		mCarListListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ids below zero are skipped; for other rows the adapter id, not the position, is
				// used as the mCarList index.
				if (id >= 0) {
					Intent intent = new Intent(ActivityCustomerData.this,
							ActivityCarDetailInfo.class);
					String inventoryId = mCarList.get((int) id).mInventoryId;
					intent.putExtra("InventoryId", inventoryId);
					startActivity(intent);
					// 保存到浏览历史
					LocalDB.getInstance(ActivityCustomerData.this)
							.cacheBrowseHistory(mCarList.get((int) id));
				}
			}
		});
		mBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onPostExecute(String requestCode, JSONObject result) {
		super.onPostExecute(requestCode, result);
		// The payload sits in the "Data" field as a string that is parsed again; if it is not a
		// JSON object, the empty object stays in place and the optJSONArray calls below return
		// null.
		String jsonData = result.optString("Data");
		JSONObject jsonObjectData = new JSONObject();
		try {
			jsonObjectData = new JSONObject(jsonData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Booked and favorite lists share one parser; only the favorite path marks every parsed
		// car as favorited.
		if (requestCode.equals(REQUEST_CODE_ORDER)) {
			JSONArray arrays = jsonObjectData.optJSONArray("Data");
			analysisCarData(arrays, mBLoadMoreData, false);
		}else if(requestCode.equals(REQUEST_CODE_FAVORITE)){
			JSONArray arrays = jsonObjectData.optJSONArray("Data");
			analysisCarData(arrays, mBLoadMoreData, true);
		}else if(requestCode.equals(REQUEST_CODE_SET_FAVOURITE)){
			// For the favorite toggle, StateCode is read from the outer result; if it is missing,
			// it stays 0 and counts as a failure.
			int stateCode = 0;
			try {
				stateCode = result.getInt("StateCode");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (stateCode == 1000) {// 操作成功
				// If the progress dialog is still showing, it is turned into a result dialog, and
				// the car's flag is set to the requested value.
				if (mDialog.isShowing()) {
					mLastCarInfo.mIsFavority = mLastRequestIsFavorited;
					mDialog.setTitleText(mLastRequestIsFavorited ? "收藏成功"
							: "取消收藏成功");
					mDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
					mDialog.setConfirmText("确定");
				} else {
					mDialog.dismiss();
				}
				// In favorite mode, a successful unfavorite drops the car from the list and shows
				// the placeholder if that empties it.
				if(CustomerDataType.CustomerFavoriteData.getType().equals(mDataType)){
					if(!mLastRequestIsFavorited){
						mCarList.remove(mLastCarInfo);
						if(mCarList.size() == 0){
							mCarListListView.setEmptyView(mEmptyListView);
						}
						mLastCarInfo = null;
						mCarAdapter.notifyDataSetChanged();
					}
				}
				mCarAdapter.notifyDataSetInvalidated();
			} else {
				// On failure, the optimistic flip made in setFavoriteCar is undone.
				mLastCarInfo.mIsFavority = !mLastRequestIsFavorited;
				if (mDialog.isShowing()) {
					mDialog.setTitleText(mLastRequestIsFavorited ? "收藏失败"
							: "取消收藏失败");
					mDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
					mDialog.setConfirmText("确定");
				} else {
					mDialog.dismiss();
				}
			}
		}else if(requestCode.equals(REQUEST_CODE_UPDATE_ORDER)){
			// For bookings, StateCode is read from inside the parsed Data object, and a parse
			// error counts as a failure.
			try {
				JSONObject dataResult = new JSONObject(jsonData);
				int stateCode = dataResult.optInt("StateCode");
				if (stateCode == 1000) {
					showOrderSuccessOrFailed(true);
				} else {
					showOrderSuccessOrFailed(false);
				}
			} catch (JSONException e) {
				
				e.printStackTrace();
				showOrderSuccessOrFailed(false);
			}
		}
	}

	/**
	 * Converts dp to pixels with the display density and truncates the result; at density 2.0, 80
	 * dp gives 160 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	// 下拉刷新数据
	@Override
	public void onRefresh() {
		ToastUtils.show(this, "正在刷新数据");
		// Back to page 1 with merging off, so the next parse replaces mCarList.
		mPageIndex = 1;
		mBLoadMoreData = false;

		loadData();
	}

	// 上拉加载更多数据
	@Override
	public void onLoadMore() {
		ToastUtils.show(this, "正在加载数据");
		// Next page with merging on, so analysisCarData appends to mCarList.
		mPageIndex++;
		mBLoadMoreData = true;

		loadData();

	}
	
	/**
	 * Flips the car's favorite flag before the server answers and remembers the requested value;
	 * onPostExecute keeps it on success or reverts it on failure.
	 */
	private void setFavoriteCar(Car carInfo) {
			String inventoryId = carInfo.mInventoryId;
			boolean isFavority = carInfo.mIsFavority;
			boolean newFavority = !isFavority;
			carInfo.mIsFavority = newFavority;
			mLastRequestIsFavorited = newFavority;

			String setFavoriteUrl = "https://api.usedcars.example/1/Customer/SetFavority?" + getRequestHander(this)
					+ "&InventoryId=" + inventoryId + "&IsFavority=" + newFavority;
			HttpHelper.get(REQUEST_CODE_SET_FAVOURITE, setFavoriteUrl, this, new JSONObject());
	}
	
	/**
	 * Fills the booking dialog from the car. On submit, it checks the current user's phone with
	 * VerifyUtils, logs an event, sends the request tagged REQUEST_CODE_UPDATE_ORDER and swaps to
	 * a progress dialog, whose result showOrderSuccessOrFailed fills in later.
	 */
	private void showOrderDialog(Car carInfo){
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(R.layout.yuyuekanche_dialog, null);
		final Dialog dialog = dialogBuilder.setView(view).show();
		TextView txtTitle = (TextView) view.findViewById(R.id.title_yuyue);
		TextView txtPrice = (TextView) view.findViewById(R.id.price_yuyue);
		txtTitle.setText(carInfo.mTitle + " " + carInfo.mNianFen);
		txtPrice.setText(carInfo.mJiaGe);
		view.findViewById(R.id.yuyuekanche_btn_submit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(VerifyUtils.isPhoneNumber(getCurrentUser().getPhoneNumber())){
					String urlUpdateOrder = "https://api.usedcars.example/1/Customer/SeeCar?"
							+ getRequestHander(ActivityCustomerData.this)
							+ "&UserPhone=" + getCurrentUser().getPhoneNumber()
							+ "&InventoryId=" + carInfo.mInventoryId;
					OnUserEvent("android_order", "电话 ： " + getCurrentUser().getPhoneNumber());
					requestServer(REQUEST_CODE_UPDATE_ORDER, urlUpdateOrder);
					dialog.dismiss();
					mDialog = new SweetAlertDialog(ActivityCustomerData.this,
							SweetAlertDialog.PROGRESS_TYPE);
					mDialog.setContentText("");
					mDialog.setTitleText("正在预约...");
					mDialog.setCancelable(false);
					mDialog.show();
				}else{
					ToastUtils.show(ActivityCustomerData.this, "手机号码不正确");
				}
			}
		});
		view.findViewById(R.id.yuyuekanche_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.yuyuekanche_close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Needs the mDialog created in showOrderDialog; if that dialog is no longer showing, it is
	 * only dismissed rather than turned into a result.
	 */
	private void showOrderSuccessOrFailed(boolean isSuccess) {
		if (mDialog.isShowing()) {
			if(isSuccess){
				mDialog.setTitleText("预约成功");
				mDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
			}else{
				mDialog.setTitleText("预约失败");
				mDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
			}
			mDialog.setConfirmText("确定");
		} else {
			mDialog.dismiss();
		}
	}
	
	/**
	 * Cancel stores show_login_tip as false in the user_info preferences, and confirm opens the
	 * login screen.
	 */
	public void showLoginTipsDialog() {
		new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
				.setTitleText("收藏提示")
				.setContentText("您尚未登录，无法收藏！")
				.setCancelText("不再提示")
				.setConfirmText("去登录")
				.showCancelButton(true)
				.setCancelClickListener(
						new OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								PrefsUtils.putValue(ActivityCustomerData.this,
										"user_info",
										"show_login_tip",
										false);
								sDialog.dismiss();
							}
						})
				.setConfirmClickListener(new OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						startLoginActivity("ActivityCarInfoList");
						sDialog.dismiss();
					}
				}).show();
	}
	
	/**
	 * True when getCurrentUser reports a valid user; it gates both favorite and booking swipe
	 * actions.
	 */
	private boolean checkUserState() {
		return getCurrentUser().isValideUser();
	}

	// 获取预约的车辆数据
	private void getOrderCarDatas() {
		// Paged request; the response comes back through onPostExecute under REQUEST_CODE_ORDER.
		String requestOrderUrl = "https://api.usedcars.example/1/Customer/GetOrderListByUserId?" + getRequestHander(this)
				+ "&PageSize=" + mPageSize + "&PageIndex=" + mPageIndex;
		requestServer(REQUEST_CODE_ORDER, requestOrderUrl);

	}

	// 获取收藏的车辆数据
	private void getFavoriteCar() {
		// Sent through HttpHelper.get directly rather than requestServer; the response still
		// arrives in onPostExecute under REQUEST_CODE_FAVORITE.
		String requestFavoriteUrl = "https://api.usedcars.example/1/Customer/GetFavorityListByUserId?" + getRequestHander(this)
				+ "&PageSize=" + mPageSize + "&PageIndex=" + mPageIndex;
		HttpHelper.get(REQUEST_CODE_FAVORITE, requestFavoriteUrl, this, new JSONObject());
	}

	// 加载浏览历史数据,浏览历史数据是缓存到本地的，不需要进行网络请求
	private void loadBrowseHistoryData() {

		// A refresh replaces the list, whereas a load-more call would append the whole local set
		// again.
		if (!mBLoadMoreData) {
			mCarList.clear();
		}

		mCarList.addAll(LocalDB.getInstance(this).findAllCars());
		if (mCarList.size() == 0) {
			mCarListListView.setEmptyView(mEmptyListView);
		}
		// Posted through the handler, like the network paths, so the adapter refresh and spinner
		// handling run in one place.
		mHandler.sendEmptyMessage(MSG_DATA_LOADED);
	}

	/*
	 * 二手车数据的解析
	 */
	private void analysisCarData(JSONArray totalData, boolean mergeData,
			boolean isFavorite) {
		// Clears mCarList unless merging, then appends only cars not already present as judged by
		// Car's equals. mLastLoadDataSize counts every parsed car, so a full page of 100 with 3
		// duplicates still enables load-more.
		List<Car> data = Car.analysCar(totalData);

		if (!mergeData) {
			mCarList.clear();
		}
		mLastLoadDataSize = data.size();
		for (int i = 0; i < data.size(); i++) {
			Car car = data.get(i);
			if (!mCarList.contains(car)) {
				if(isFavorite){
					car.mIsFavority = true;
				}
				mCarList.add(car);
			}
		}
		mHandler.sendEmptyMessage(MSG_DATA_LOADED);
	}

	/**
	 * Configures the placeholder for the mode; order mode changes only the icon and keeps the
	 * layout's default text.
	 */
	private void initEmptyView(String type) {
		ImageView iconView = (ImageView) mEmptyListView
				.findViewById(R.id.iv_empty_notify_icon);
		TextView notifyTextView = (TextView) mEmptyListView
				.findViewById(R.id.tv_empty_notify_text);
		
		TextView linkView = (TextView) mEmptyListView
				.findViewById(R.id.tv_content_link);
		if (CustomerDataType.CustomerFavoriteData.getType().equals(type)) {
			iconView.setImageResource(R.drawable.ic_empty_collection);
			notifyTextView.setText(R.string.msg_empty_no_colletion);
			linkView.setText(R.string.to_browse_car);
		} else if (CustomerDataType.CustomerHistoryData.getType().equals(type)) {
			iconView.setImageResource(R.drawable.ic_empty_browse_car);
			notifyTextView.setText(R.string.msg_empty_no_browse);
			linkView.setText(R.string.to_browse_car);
		} else if (CustomerDataType.CustomerOrderData.getType().equals(type)) {
			iconView.setImageResource(R.drawable.ic_empty_order_car);
		}
		
		// In every mode, the link resets the shared Content filter labels and ids, then opens
		// ActivityCarList at page 1 for the user's stored city. CLEAR_TOP clears any activities
		// stacked above an existing ActivityCarList.
		linkView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UserCity userCity = LocalDB.getInstance(ActivityCustomerData.this).getUserCity();
				FilterCondition condition = new FilterCondition();
				Content.filters = new String[] { "品牌", "价格", "车龄",
						"公里", "车型", "颜色", "变速箱" };
				Content.filterContionId = new int[8];
				condition.mPageIndexCondition = 1;
				condition.mCityCodeCondition = userCity.mCityCode;
				Intent intent = new Intent(ActivityCustomerData.this, ActivityCarList.class);
				intent.putExtra("condition_data", condition);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}
}
