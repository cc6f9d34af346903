/*
 * Shows a personal-centre screen: a header of account shortcuts above a swipe-menu list of
 * recommended cars fetched from the server. onCreate builds the Handler, wires the views in
 * initView and starts the recommend request. Replies arrive in onPostExecute, keyed by request
 * code; car data is parsed into mCarList, the same list the adapter renders, and MSG_DATA_LOADED
 * is posted so the adapter refresh runs on the Handler. Swiping a row offers a favourite toggle
 * and a viewing-appointment form; each shows a progress dialog in mDialog that the matching reply
 * turns into a success or error dialog. A scroll listener fades the custom action bar in as the
 * header scrolls away.
 */
package com.garronix.ygcar.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.task.TaskHandler;
import com.bridelix.lib.SwipeMenu;
import com.bridelix.lib.SwipeMenuCreator;
import com.bridelix.lib.SwipeMenuItem;
import com.bridelix.lib.SwipeMenuListView;
import com.bridelix.lib.ViewHeader;
import com.garronix.ygcar.R;
import com.garronix.ygcar.admin.LocalDB;
import com.garronix.ygcar.content.Content;
import com.garronix.ygcar.model.Car;
import com.garronix.ygcar.model.User;
import com.garronix.ygcar.ui.activity.adapter.MyCarListHengAdapter;
import com.garronix.ygcar.ui.base.ThemeActivity;
import com.garronix.ygcar.util.HttpHelper;
import com.garronix.ygcar.util.ToastUtils;
import com.garronix.ygcar.util.VerifyUtils;
import com.garronix.ygcar.widget.SweetAlert.SweetAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPersonCenter extends ThemeActivity {
    private RelativeLayout mActionBarRl;

    private ImageButton mBackBtn;

    private SwipeMenuListView mCarListLv;

    private LinearLayout mHeadLl;

    private LinearLayout mRecommendLl;

    /**
     * Handed to MyCarListHengAdapter as the same object, so every change here must be followed by
     * a notify call on the adapter before the list shows it.
     */
    private List<Car> mCarList = new ArrayList<Car>();

    /**
     * Passed as the merge flag to analysisCarData; nothing in this class sets it to true, so each
     * recommend reply replaces the list rather than appending to it.
     */
    private boolean mBLoadMoreData = false;

    private int mPageIndex = 1;

    private int mPageSize = 100;

    /**
     * Request tags given to HttpHelper or requestServer and matched again in onPostExecute to
     * route each reply; the three values must stay distinct.
     */
    public static final String REQUEST_CODE_RECOMMEND = "request_code_recommend";

    public static final String REQUEST_CODE_SET_FAVOURITE = "request_code_set_favourite";

    private int mLastLoadDataSize;

    public static final int MSG_DATA_LOADED = 10;

    private MyCarListHengAdapter mCarAdapter;

    private Handler mHandler;

    /**
     * Pull-refresh header read by reflection from the list; it stays null if that lookup fails.
     */
    private ViewHeader mCarListHidenHeadView;

    private LinearLayout mPersonInfoLl;

    private TextView mPersonInfoTv;

    private SweetAlertDialog mDialog;

    /**
     * Car whose favourite state the last swipe request changed; onPostExecute uses it to confirm
     * or undo that change.
     */
    private Car mLastCarInfo;

    /**
     * Favourite value sent in the last request; only the most recent request is remembered, so a
     * second toggle before the first reply overwrites it.
     */
    private boolean mLastRequestIsFavorited;

    private int mLastRequestIndex;

    private ImageView mNewActivityIv;

    public static final String REQUEST_CODE_UPDATE_ORDER = "request_code_update_order";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_center);
        // The Handler must exist before getRecommendCar runs, because analysisCarData posts to it
        // when the reply arrives; created on the main thread, so its messages run there.
        mHandler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {

                switch (msg.what) {
                    case MSG_DATA_LOADED:

                        // Hides the recommend section when no cars were loaded and shows it
                        // otherwise, then redraws the rows from mCarList.
                        if (mCarList.size() == 0) {
                            mRecommendLl.setVisibility(View.GONE);
                        } else {
                            if (mCarList.size() <= 0) {
                            } else {
                                mRecommendLl.setVisibility(View.VISIBLE);
                            }
                        }
                        mCarAdapter.notifyDataSetChanged();

                        onDataLoaded();
                        break;
                }
                // Returning false lets the Handler's own handleMessage see the message too.
                return false;
            }

        });
        initView();
        setListener();

        // Runs after initView, since the reply path needs the adapter and mRecommendLl to exist.
        getRecommendCar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume rather than once, so the header reflects a login made in
        // another screen and returns here.
        updatePersonInfo();
    }

    private void initView() {

        mActionBar.hide();
        mActionBarRl = (RelativeLayout) findViewById(R.id.actionbar_personal);
        // From KitKat the status bar is made translucent so the action bar can sit under it; older
        // versions instead get a fixed 20-pixel padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // set up transparent status bar
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            mActionBarRl.setPadding(20, 20, 20, 20);
        }

        mBackBtn = (ImageButton) findViewById(R.id.back_btn_personal);
        mBackBtn.setOnClickListener(this);

        // The header is inflated without a parent and added to the list, so its shortcut views
        // scroll with the cars; all its clicks go to onClick.
        View headView = getLayoutInflater().inflate(R.layout.head_person_center, null);
        findViewById(R.id.ib_setting).setOnClickListener(this);
        headView.findViewById(R.id.tv_browse_car).setOnClickListener(this);
        headView.findViewById(R.id.tv_order_detect).setOnClickListener(this);
        headView.findViewById(R.id.tv_order_car).setOnClickListener(this);
        headView.findViewById(R.id.tv_collection_car).setOnClickListener(this);
        headView.findViewById(R.id.rl_sold_recorder).setOnClickListener(this);
        headView.findViewById(R.id.rl_coupon).setOnClickListener(this);
        headView.findViewById(R.id.rl_activity).setOnClickListener(this);
        headView.findViewById(R.id.rl_insurance_detail).setOnClickListener(this);

        mCarListLv = (SwipeMenuListView) findViewById(R.id.lv_recommend_data);
        mCarListLv.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        mCarListLv.addHeaderView(headView);

        mHeadLl = (LinearLayout) headView.findViewById(R.id.ll_person_head);
        mRecommendLl = (LinearLayout) headView.findViewById(R.id.ll_recommend_container);
        mPersonInfoLl = (LinearLayout) headView.findViewById(R.id.ll_person_info);
        mPersonInfoTv = (TextView) headView.findViewById(R.id.tv_person_info);
        mNewActivityIv = (ImageView) headView.findViewById(R.id.iv_activity_new);

        // Reads the list's private mHeaderView field; any failure is only logged, leaving
        // mCarListHidenHeadView null.
        try {
            Field headField = mCarListLv.getClass().getDeclaredField("mHeaderView");
            headField.setAccessible(true);
            mCarListHidenHeadView = (ViewHeader) headField.get(mCarListLv);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        mCarAdapter = new MyCarListHengAdapter(this, mCarList);
        mCarListLv.setAdapter(mCarAdapter);
        // Pull-to-refresh and load-more are both switched off; the list shows only what one
        // recommend request returns.
        mCarListLv.setPullLoadEnable(false);
        mCarListLv.setPullRefreshEnable(false);
        // Image loading from the adapter's bitmapUtils pauses while the list flings but not during
        // a normal scroll.
        mCarListLv.setOnScrollListener(new ActionBarOnScrollListener(mCarAdapter.bitmapUtils, false, true));

        mCarListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The id is taken as an index into mCarList; negative ids, such as a header row
                // may report, are skipped. The opened car is also written to the local browse
                // history.
                if (id >= 0) {
                    Intent intent = new Intent(ActivityPersonCenter.this, ActivityCarDetailInfo.class);
                    String inventoryId = mCarList.get((int) id).mInventoryId;
                    intent.putExtra("InventoryId", inventoryId);
                    startActivity(intent);
                    LocalDB.getInstance(ActivityPersonCenter.this).cacheBrowseHistory(mCarList.get((int) id));
                }
            }
        });

        // Builds the swipe buttons per row type: default rows get an add-favourite item,
        // favourited rows a remove-favourite item, and every row ends with the viewing-appointment
        // item, so for these two types index 0 is favourite and index 1 is appointment.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem shoucang = new SwipeMenuItem(getApplicationContext());

                if (menu.getViewType() == MyCarListHengAdapter.ItemViewType.DEFAULT.getType()) {

                    shoucang.setBackground(new ColorDrawable(getColorById(R.color.car_item_shoucang)));
                    // 80 dp is converted to pixels for the current screen, e.g. 160 px at density
                    // 2.0.
                    shoucang.setWidth(dp2px(80));
                    shoucang.setTitle("收藏");
                    shoucang.setTitleSize(16);
                    shoucang.setTitleColor(Color.BLACK);
                    shoucang.setMarginBottom(40);
                    shoucang.setIcon(getResources().getDrawable(R.drawable.shoucang1));
                    menu.addMenuItem(shoucang);
                } else if (menu.getViewType() == MyCarListHengAdapter.ItemViewType.IS_FAVORITY.getType()) {

                    shoucang.setBackground(new ColorDrawable(getColorById(R.color.car_item_shoucang)));
                    shoucang.setWidth(dp2px(80));
                    shoucang.setTitle("已收藏");
                    shoucang.setTitleSize(16);
                    shoucang.setTitleColor(Color.BLACK);
                    shoucang.setMarginBottom(40);
                    shoucang.setIcon(getResources().getDrawable(R.drawable.quxiaoshoucang1));
                    menu.addMenuItem(shoucang);
                }

                SwipeMenuItem yuyuekanche = new SwipeMenuItem(getApplicationContext());
                yuyuekanche.setBackground(new ColorDrawable(getColorById(R.color.view_juhongse)));
                yuyuekanche.setWidth(dp2px(80));
                yuyuekanche.setTitle("预约\n看车");
                yuyuekanche.setTitleSize(16);
                yuyuekanche.setTitleColor(Color.WHITE);
                yuyuekanche.setMarginBottom(0);
                yuyuekanche.setIcon(getResources().getDrawable(R.drawable.yuyuekanche));
                menu.addMenuItem(yuyuekanche);
            }
        };
        mCarListLv.setMenuCreator(creator);

        mCarListLv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Guests are sent to login instead of acting; for users the swiped car is kept in
                // mLastCarInfo so the reply handler can find it.
                if (!getCurrentUser().isValideUser()) {
                    startLoginActivity("ActivityCarInfoList");
                } else {
                    Car carInfo = mCarList.get(position);
                    mLastCarInfo = carInfo;
                    switch (index) {
                        case 0:
                            // The progress dialog is shown before the request so the reply can
                            // convert this same dialog into its result; it cannot be cancelled
                            // while waiting.
                            mDialog = new SweetAlertDialog(ActivityPersonCenter.this, SweetAlertDialog.PROGRESS_TYPE);
                            mDialog.setContentText("");
                            mDialog.setTitleText(carInfo.mIsFavority ? "正在取消收藏..." : "正在加入收藏...");
                            mDialog.setCancelable(false);
                            mDialog.show();

                            setFavoriteCar(carInfo);
                            break;
                        case 1:
                            showOrderDialog(carInfo);
                            break;
                    }

                }
                // Returning false lets the swipe menu close after the click.
                return false;
            }
        });

        // The new-event badge shows only when a home event URL exists and differs from the one
        // saved when the user last opened the event list; handleActivity saves it, hiding the
        // badge until the URL changes.
        String homeUrl = getPreference("home_event_url");
        if (TextUtils.isEmpty(getHomeEventUrl()) || getHomeEventUrl().equals(homeUrl)) {
            mNewActivityIv.setVisibility(View.GONE);
        } else {
            mNewActivityIv.setVisibility(View.VISIBLE);
        }
    }

    private void setListener() {
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; the ids below are those registered in initView.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_btn_personal:
                finish();
                break;
            case R.id.ib_setting: //设置
                handleSetting();
                break;
            case R.id.tv_browse_car: //浏览记录
                handleBrowseHistoryClicked();
                break;
            case R.id.tv_order_detect: //订单检测
                handleOrderDetection();
                break;
            case R.id.tv_order_car: //管家订车
                handlerOrderClicked();
                break;
            case R.id.tv_collection_car: //我的收藏
                handlerFavoriteClicked();
                break;
            case R.id.rl_sold_recorder: //汇款记录
                handleSoldRecord();
                break;
            case R.id.rl_coupon: //优惠卷
                handlerCouponClicked();
                break;
            case R.id.rl_activity: //最新活动
                handleActivity();
                break;
            case R.id.rl_insurance_detail: //保险详单
                handleInsurance();
                break;
            default:
                break;
        }
    }

    /**
     * Order, favourite and browse-history entries all open ActivityCustomerData and differ only in
     * the customer_data_type extra; browse history works without login.
     */
    private void handlerOrderClicked() {
        if (checkLogin()) {
            Intent intent = new Intent();
            intent.putExtra("customer_data_type", Content.CustomerDataType.CustomerOrderData.getType());
            intent.setClass(this, ActivityCustomerData.class);
            startActivity(intent);
        }
    }

    private void handleOrderDetection() {
        if (checkLogin()) {
            Intent intent = new Intent(this, ActivityDetectionRecord.class);
            startActivity(intent);
        }
    }

    private void handlerFavoriteClicked() {
        if (checkLogin()) {
            Intent intent = new Intent();
            intent.putExtra("customer_data_type", Content.CustomerDataType.CustomerFavoriteData.getType());
            intent.setClass(this, ActivityCustomerData.class);
            startActivity(intent);
        }
    }

    private void handleBrowseHistoryClicked() {
        Intent intent = new Intent(this, ActivityCustomerData.class);
        intent.putExtra("customer_data_type", Content.CustomerDataType.CustomerHistoryData.getType());
        startActivity(intent);
    }

    private void handlerCouponClicked() {
        if (checkLogin()) {
            Intent intent = new Intent(this, ActivityCouponList.class);
            startActivity(intent);
        }
    }

    private void handleSoldRecord() {
        if (checkLogin()) {
            Intent intent = new Intent(this, ActivitySoldCarRecord.class);
            startActivity(intent);
        }
    }

    /**
     * Saves the current home event URL before opening the event list, so the badge stays hidden on
     * later visits until a new URL appears.
     */
    private void handleActivity() {
        setPreference("home_event_url", getHomeEventUrl());
        mNewActivityIv.setVisibility(View.GONE);
        Intent intent = new Intent(this, ActivityEventList.class);
        startActivity(intent);
    }

    private void handleInsurance() {
        Intent intent = new Intent(this, ActivityOrderInsurance.class);
        startActivity(intent);
    }

    private void handleSetting() {
        Intent intent = new Intent();
        intent.setClass(this, ActivitySetting.class);
        startActivity(intent);
    }

    /**
     * Returns true for a valid user; otherwise starts login with this class's name and returns
     * false, so callers simply skip their action.
     */
    private boolean checkLogin() {
        User user = getCurrentUser();
        if (!user.isValideUser()) {
            startLoginActivity(ActivityPersonCenter.class.getName());
            return false;
        } else {
            return true;
        }
    }

    private void updatePersonInfo() {
        User user = getCurrentUser();
        // Guests get a tap-to-login row; logged-in users get an empty click listener so the row no
        // longer opens login.
        if (!user.isValideUser()) {
            mPersonInfoLl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startLoginActivity(ActivityPersonCenter.class.getName());

                }
            });
            mPersonInfoTv.setText(R.string.msg_press_to_login);
        } else {
            mPersonInfoLl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });

            String phone = user.getPhoneNumber();

            // Only 11-character numbers are masked, keeping the first three and last four, e.g.
            // 12345678901 becomes 123****8901; other values are shown as they are.
            if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
                phone = new StringBuilder(phone.substring(0, 3)).append("****").append(phone.substring(7)).toString();
            }
            mPersonInfoTv.setText(phone);
        }
    }

    /**
     * Asks for recommended cars in the user's city; the reply is handled under
     * REQUEST_CODE_RECOMMEND in onPostExecute.
     */
    private void getRecommendCar() {
        String recommendUrl = "https://api.carmarket.example/1/Inventory/GetInventoryList?" + getRequestHander(this)
                + "&CityCode=" + getCityCode() + "&Recommend=true";

        HttpHelper.get(REQUEST_CODE_RECOMMEND, recommendUrl, ActivityPersonCenter.this, new JSONObject());
    }

    private int dp2px(int dp) {

        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Flips the car's favourite flag at once so the row can redraw, records the new value, and
     * sends it; onPostExecute keeps it on success and reverts it on failure.
     */
    private void setFavoriteCar(Car carInfo) {

        String inventoryId = carInfo.mInventoryId;
        boolean isFavorite = carInfo.mIsFavority;

        boolean newFavorite;
        if (isFavorite) {
            newFavorite = false;
        } else {
            newFavorite = true;
        }
        carInfo.mIsFavority = newFavorite;
        mLastRequestIsFavorited = newFavorite;
        String requestUrl = "https://api.carmarket.example/1/Customer/SetFavority?" + getRequestHander(this)
                + "&InventoryId=" + inventoryId + "&IsFavority=" + newFavorite;
        HttpHelper.get(REQUEST_CODE_SET_FAVOURITE, requestUrl, ActivityPersonCenter.this, new JSONObject());
    }

    /**
     * Shows the car's title, year and price in a form; submit needs the logged-in user's phone
     * number to pass VerifyUtils, otherwise only a toast appears and the form stays open.
     */
    private void showOrderDialog(final Car carInfo) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.yuyuekanche_dialog, null);
        final Dialog dialog = builder.setView(view).show();

        TextView txtTitle = (TextView) view.findViewById(R.id.title_yuyue);
        TextView txtPrice = (TextView) view.findViewById(R.id.price_yuyue);

        txtTitle.setText(carInfo.mTitle + " " + carInfo.mNianFen);
        txtPrice.setText(carInfo.mJiaGe);

        view.findViewById(R.id.yuyuekanche_btn_submit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (VerifyUtils.isPhoneNumber(getCurrentUser().getPhoneNumber())) {
                    String urlUpdateOrder = "https://api.carmarket.example/1/Customer/SeeCar?"
                            + getRequestHander(ActivityPersonCenter.this) + "&UserPhone="
                            + getCurrentUser().getPhoneNumber() + "&InventoryId=" + carInfo.mInventoryId;

                    OnUserEvent("android_order", "电话 ： " + getCurrentUser().getPhoneNumber());

                    // The form closes and a progress dialog opens; the reply, tagged
                    // REQUEST_CODE_UPDATE_ORDER, later ends in showOrderSuccessOrFailed.
                    requestServer(REQUEST_CODE_UPDATE_ORDER, urlUpdateOrder);
                    dialog.dismiss();

                    mDialog = new SweetAlertDialog(ActivityPersonCenter.this, SweetAlertDialog.PROGRESS_TYPE);
                    mDialog.setContentText("");
                    mDialog.setTitleText("正在预约...");
                    mDialog.setCancelable(false);
                    mDialog.show();
                } else {
                    ToastUtils.show(ActivityPersonCenter.this, "手机号码不正确");
                }
            }
        });

        view.findViewById(R.id.yuyuekanche_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.yuyuekanche_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Turns the waiting progress dialog into a success or error dialog with a confirm button; if
     * the dialog is no longer showing it is dismissed instead.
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

    @Override
    public void onPostExecute(String requestCode, JSONObject result) {
        super.onPostExecute(requestCode, result);

        // The reply's Data field holds JSON as a string and is parsed again; if that fails an
        // empty object is used, so the lookups below return null instead of throwing.
        String jsonData = result.optString("Data");
        JSONObject jsonObjectData = new JSONObject();
        try {
            jsonObjectData = new JSONObject(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (requestCode.equals(REQUEST_CODE_RECOMMEND)) {
            JSONArray arrays = jsonObjectData.optJSONArray("Data");

            analysisCarData(arrays, mBLoadMoreData, false);

        } else if (requestCode.equals(REQUEST_CODE_SET_FAVOURITE)) {
            int stateCode = 0;
            try {
                // The favourite result is read from the top-level StateCode, where 1000 counts as
                // success; if StateCode is missing the value stays 0 and the request counts as
                // failed.
                stateCode = result.getInt("StateCode");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (stateCode == 1000) {
                if (mDialog.isShowing()) {
                    mLastCarInfo.mIsFavority = mLastRequestIsFavorited;
                    mDialog.setTitleText(mLastRequestIsFavorited ? "收藏成功" : "取消收藏成功");
                    mDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    mDialog.setConfirmText("确定");
                } else {
                    mDialog.dismiss();
                }
                // Invalidated rather than just changed so each row is rebuilt with its new view
                // type and gets the matching swipe menu.
                mCarAdapter.notifyDataSetInvalidated();
            } else {
                // On failure the flag set in setFavoriteCar is undone, e.g. a request to add
                // (true) puts the car back to false.
                mLastCarInfo.mIsFavority = !mLastRequestIsFavorited;
                if (mDialog.isShowing()) {
                    mDialog.setTitleText(mLastRequestIsFavorited ? "收藏失败" : "取消收藏失败");
                    mDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    mDialog.setConfirmText("确定");
                } else {
                    mDialog.dismiss();
                }
            }
        } else if (requestCode.equals(REQUEST_CODE_UPDATE_ORDER)) {
            try {
                // Unlike the favourite reply, the appointment result is read from the StateCode
                // inside the parsed Data object; a parse error also counts as failure.
                JSONObject order = new JSONObject(jsonData);
                if (order.optInt("StateCode") == 1000) {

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
     * 解析车信息
     * 
     * @param totalData
     * @param mergeData 是否合并数据
     * @param isFavorite 是否是收藏数据
     */
    private void analysisCarData(JSONArray totalData, boolean mergeData, boolean isFavorite) {
        // Without merging, the list is cleared first; cars already present, as judged by Car's
        // equals, are skipped, and with isFavorite every added car is marked favourite. The
        // Handler then refreshes the adapter.
        List<Car> data = Car.analysCar(totalData);

        if (!mergeData) {
            mCarList.clear();
        }
        mLastLoadDataSize = data.size();
        for (int i = 0; i < data.size(); i++) {
            Car car = data.get(i);
            if (!mCarList.contains(car)) {
                if (isFavorite) {
                    car.mIsFavority = true;
                }
                mCarList.add(car);
            }
        }
        mHandler.sendEmptyMessage(MSG_DATA_LOADED);
    }

    /**
     * Fades the action bar in as the header scrolls up: fully transparent while the header's top
     * is at or below zero, reaching the full action_bar_bg colour after 150 dp.
     */
    private class ActionBarOnScrollListener extends PauseOnScrollListener {

        public ActionBarOnScrollListener(TaskHandler taskHandler, boolean pauseOnScroll, boolean pauseOnFling) {
            super(taskHandler, pauseOnScroll, pauseOnFling);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            int bgColor = getColorById(R.color.action_bar_bg);
            if (mHeadLl.getTop() >= 0) {
                mActionBarRl.setBackgroundColor(Color.argb(0, Color.red(0), Color.green(0), Color.blue(0)));
                mCarListHidenHeadView.setVisiableHeight(0);
            } else {
                // Alpha grows with the scrolled distance, e.g. top -75 px with 150 dp = 300 px
                // gives 75/300*255 = 63; beyond 300 px it would pass 255 and is clamped.
                int alpha = (int) (1f * (mHeadLl.getTop() * -1) / dp2px(150) * 255);
                if (alpha > 255) {
                    alpha = 255;
                }
                bgColor = Color.argb(alpha, Color.red(bgColor), Color.green(bgColor), Color.blue(bgColor));
                mActionBarRl.setBackgroundColor(bgColor);
            }
        }
    }

    /**
     * 数据加载完毕后，调用这个方法
     */
    private void onDataLoaded() {
        // Ends any refresh or load-more state the list may show, once the new data has been drawn.
        mCarListLv.stopRefresh();
        mCarListLv.stopLoadMore();
    }
}
