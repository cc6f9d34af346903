/*
 * Shows the signed-in user's sold-car records as a paged list with pull-to-refresh. onCreate
 * builds the views and asks for the first page. requestRecord either sends the user to login or
 * builds the page URL and hands it to requestServer. The response is handled in onPostExecute,
 * which appends parsed records, advances mRecordPage and switches load-more on or off. mRecordList
 * is shared with the adapter, so changes appear after notifyDataSetChanged, and an empty view
 * linking to the sell-car web page appears when the server reports no records and nothing is
 * loaded.
 */
package com.garronix.ygcar.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridelix.lib.SwipeMenuListView;
import com.garronix.ygcar.R;
import com.garronix.ygcar.content.Content;
import com.garronix.ygcar.model.SoldCarRecord;
import com.garronix.ygcar.ui.activity.adapter.SoldCarRecorderAdapter;
import com.garronix.ygcar.ui.base.ThemeActivity;
import com.garronix.ygcar.util.TimeUtils;
import com.garronix.ygcar.util.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卖车记录界面<br>
 */
public class ActivitySoldCarRecord extends ThemeActivity {
    private SwipeMenuListView mRecordLv;
    private SoldCarRecorderAdapter mRecordAdapter;
    /**
     * The adapter holds this same list by reference, so it is only appended to or cleared in place
     * and never replaced.
     */
    private ArrayList<SoldCarRecord> mRecordList = new ArrayList<SoldCarRecord>();
    /**
     * Index of the next page to request. It starts at 1, goes back to 1 on refresh, and rises only
     * after a page with data has been added.
     */
    private int mRecordPage = 1;
    private View mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sold_car_record);
        hideActionBar();
        initView();
        // false means a first-page load, not load-more.
        requestRecord(false);
    }

    private void initView() {
        TextView titleTv = (TextView) findViewById(R.id.actionbar_textview_title);
        ImageButton backBtn = (ImageButton) findViewById(R.id.actionbar_btn_back);
        titleTv.setText(R.string.sold_recorder);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mRecordLv = (SwipeMenuListView) findViewById(R.id.lv_sold_car_record);
        mRecordAdapter = new SoldCarRecorderAdapter(this, mRecordList);
        mRecordLv.setAdapter(mRecordAdapter);

        // The empty view is inflated without a parent and added to the list's parent so
        // setEmptyView can switch between it and the list. It starts GONE so it does not flash
        // before the first response.
        mEmptyView = getLayoutInflater().inflate(R.layout.view_list_empty, null);
        mEmptyView.setVisibility(View.GONE);
        ((ViewGroup) mRecordLv.getParent()).addView(mEmptyView);

        ImageView iconView = (ImageView) mEmptyView.findViewById(R.id.iv_empty_notify_icon);
        TextView notifyTextView = (TextView) mEmptyView.findViewById(R.id.tv_empty_notify_text);
        TextView linkView = (TextView) mEmptyView.findViewById(R.id.tv_content_link);
        iconView.setImageResource(R.drawable.ic_empty_sold_car);
        notifyTextView.setText(R.string.msg_empty_no_sold_record);
        linkView.setText(R.string.to_sell_car);
        linkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentSellCar = new Intent(ActivitySoldCarRecord.this, ActivityEventWeb.class);
                intentSellCar.putExtra("url", getSellCarUrl());
                intentSellCar.putExtra("title", getString(R.string.sell_car));
                startActivity(intentSellCar);
                // Closing this screen means going back from the web page does not return to the
                // empty record list.
                finish();
            }
        });

        // Load-more stays off until a full page arrives; onPostExecute turns it on.
        mRecordLv.setPullLoadEnable(false);
        mRecordLv.setPullRefreshEnable(true);
        mRecordLv.setXListViewListener(new SwipeMenuListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                requestRecord(false);
            }

            @Override
            public void onLoadMore() {
                requestRecord(true);
            }
        });
    }

    private void requestRecord(boolean isLoadMore) {
        // Without a valid user, login is opened, this screen closes and no request is sent.
        if (!getCurrentUser().isValideUser()) {
            Intent intent = new Intent(this, ActivityLogin.class);
            startActivityForResult(intent, 1);
            finish();
        } else {
            // A refresh after pages were loaded starts over, so the first page is not appended
            // after old data. For example, after two pages mRecordPage is 3, and a pull-to-refresh
            // sets it to 1, empties the list and requests page 1 again.
            if (!isLoadMore && mRecordPage != 1) {
                mRecordPage = 1;
                mRecordList.clear();
                mRecordAdapter.notifyDataSetChanged();
            }
            String phoneNumber = getCurrentUser().getPhoneNumber();
            String url = "https://api.usedcar.example/1/Inventory/SellCars?UserPhone=" + phoneNumber + "&PageIndex="
                    + mRecordPage;
            requestServer(url);
            // The dialog is dismissed at the top of onPostExecute.
            showLoadingDialog();
        }
    }

    @Override
    public void onPostExecute(String requestCode, JSONObject result) {
        // The indicators are stopped before parsing so they end whatever the outcome.
        cancelLoadingDialog();
        mRecordLv.stopRefresh();
        mRecordLv.stopLoadMore();

        // The response has two levels. An outer StateCode of 1000 means Data holds a JSON string,
        // which is parsed again. An inner StatusCode of 1000 carries records, 1200 means there are
        // none (more), and any other code shows ExceptionMessage when it is not empty.
        int stateCode = result.optInt("StateCode");
        if (stateCode == 1000) {
            String resultStr = result.optString("Data");
            if (resultStr != null) {
                try {
                    JSONObject dataObject = new JSONObject(resultStr);
                    int statusCode = dataObject.optInt("StatusCode");
                    if (statusCode == 1000) {
                        JSONArray recordArray = dataObject.optJSONArray("Data");
                        if (recordArray != null) {
                            int size = recordArray.length();
                            // Records are collected here and added only after the whole array
                            // parses, so a JSONException partway through adds none of them.
                            ArrayList<SoldCarRecord> soldCarList = new ArrayList<SoldCarRecord>();
                            for (int i = 0; i < size; i++) {
                                SoldCarRecord record = new SoldCarRecord();
                                record.parseJson(recordArray.getJSONObject(i));
                                soldCarList.add(record);
                            }
                            mRecordList.addAll(soldCarList);
                            mRecordAdapter.notifyDataSetChanged();
                            // A page shorter than Content.DEFAULT_ONE_PAGE_SIZE is treated as the
                            // last one. With a page size of N, for example, receiving fewer than N
                            // items disables further loading.
                            if (size < Content.DEFAULT_ONE_PAGE_SIZE) {
                                mRecordLv.setPullLoadEnable(false);
                            } else {
                                mRecordLv.setPullLoadEnable(true);
                            }
                            // Removes any empty view set by an earlier 1200 response.
                            mRecordLv.setEmptyView(null);
                            mRecordLv.setRefreshTime(TimeUtils.getCurrentDateTime());
                            // The page advances only on success, so a failed or empty response
                            // retries the same index.
                            mRecordPage++;
                        }
                    } else if (statusCode == 1200) {
                        // The empty view appears only when nothing has been loaded. If earlier
                        // pages exist, 1200 just ends load-more.
                        if (mRecordList.size() == 0) {
                            mRecordLv.setEmptyView(mEmptyView);
                        }
                        mRecordLv.setPullLoadEnable(false);
                        mRecordLv.setRefreshTime(TimeUtils.getCurrentDateTime());
                    } else {
                        String errorMsg = dataObject.optString("ExceptionMessage");
                        if (!TextUtils.isEmpty(errorMsg)) {
                            ToastUtils.show(this, errorMsg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showText(this, R.string.request_sever_error);
                }
            }
        } else {
            ToastUtils.showText(this, R.string.request_sever_error);
        }
    }
}
