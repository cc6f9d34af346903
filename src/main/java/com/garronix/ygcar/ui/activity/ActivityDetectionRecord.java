/*
 * Lists the signed-in user's vehicle detection records page by page and opens each report.
 * onCreate sets up the list and asks for page 1. The list's pull listeners call requestRecord for
 * refresh and load-more, and onPostExecute appends parsed records to mRecordList, which
 * DetectionRecordAdapter also holds. mRecordPage is the next page to request and grows only after
 * a page with data. An empty view placed beside the list shows only when the server reports no
 * data and nothing is loaded.
 */
package com.garronix.ygcar.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridelix.lib.SwipeMenuListView;
import com.garronix.ygcar.R;
import com.garronix.ygcar.content.Content;
import com.garronix.ygcar.model.DetectionRecord;
import com.garronix.ygcar.ui.activity.adapter.DetectionRecordAdapter;
import com.garronix.ygcar.ui.base.ThemeActivity;
import com.garronix.ygcar.util.TimeUtils;
import com.garronix.ygcar.util.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.vudroid.core.utils.MD5StringUtil;

public class ActivityDetectionRecord extends ThemeActivity {

    private SwipeMenuListView mRecordLv;
    private DetectionRecordAdapter mRecordAdapter;
    private View mEmptyView;

    /**
     * Given to DetectionRecordAdapter, so records added or cleared here appear after
     * notifyDataSetChanged.
     */
    private ArrayList<DetectionRecord> mRecordList = new ArrayList<DetectionRecord>();
    private int mRecordPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detection_record);
        hideActionBar();

        initView();
        requestRecord(false);
    }

    private void initView() {
        TextView titleTv = (TextView) findViewById(R.id.actionbar_textview_title);
        ImageButton backBtn = (ImageButton) findViewById(R.id.actionbar_btn_back);

        titleTv.setText(R.string.detection_record);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityDetectionRecord.this.onBackPressed();
            }
        });

        mRecordLv = (SwipeMenuListView) findViewById(R.id.lv_detection_record);
        mRecordAdapter = new DetectionRecordAdapter(this, mRecordList);
        mRecordLv.setAdapter(mRecordAdapter);

        mEmptyView = this.getLayoutInflater().inflate(R.layout.view_list_empty, null);
        mEmptyView.setVisibility(View.GONE);

        ((ViewGroup) mRecordLv.getParent()).addView(mEmptyView);
        ImageView iconView = (ImageView) mEmptyView.findViewById(R.id.iv_empty_notify_icon);
        TextView notifyTextView = (TextView) mEmptyView.findViewById(R.id.tv_empty_notify_text);
        TextView linkView = (TextView) mEmptyView.findViewById(R.id.tv_content_link);

        iconView.setImageResource(R.drawable.ic_empty_order_detect);
        notifyTextView.setText(R.string.msg_empty_no_detection_record);
        linkView.setText(R.string.detect_car);
        linkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty view's link opens ActivityOrderDetect and closes this list.
                Intent detectCarIntent = new Intent(ActivityDetectionRecord.this, ActivityOrderDetect.class);
                startActivity(detectCarIntent);
                finish();
            }
        });

        // Load-more stays off until a full page has arrived; pull-to-refresh is always on.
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
        
        mRecordLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is checked against mRecordList before use, so ids outside the loaded
                // records are ignored.
                if (id >= 0 && id < mRecordList.size()) {
                    String url = mRecordList.get((int) id).recordUrl;
                    // A null URL, or one ending in NoRecheck, goes to ActivityEventWeb. Any other
                    // URL opens in ActivityPdfView with the MD5 of the URL as id, so the same
                    // report always gets the same id.
                    if(url != null && !url.endsWith("NoRecheck"))
                    {
                        String title = "检测报告";
                        Intent intent = new Intent(ActivityDetectionRecord.this, ActivityPdfView.class);
                        intent.putExtra("url", url);
                        intent.putExtra("id", MD5StringUtil.md5StringFor(url));
                        intent.putExtra("title", title);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(getApplicationContext(), ActivityEventWeb.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", "检测报告");
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private void requestRecord(boolean isLoadMore) {
        // Without a valid user, login is started and this activity finishes, so no request is
        // sent.
        if(!getCurrentUser().isValideUser()){
            Intent intent = new Intent(this, ActivityLogin.class);
            this.startActivityForResult(intent, 1);
            finish();
        }else{
            // A refresh clears the list only when later pages were loaded. Example: after one full
            // page mRecordPage is 2, so a refresh resets it to 1 and empties the list before
            // asking again. While still on page 1 there is nothing to drop.
            if (!isLoadMore && mRecordPage != 1) {
                mRecordPage = 1;
                mRecordList.clear();
                mRecordAdapter.notifyDataSetChanged();
            }

            String phoneNumber = this.getCurrentUser().getPhoneNumber();
            String url = "https://api.autotrade.example/1/Inventory/DeteCars?" + this.getRequestHander(this)+
                    "&UserPhone="+phoneNumber+
                    "&PageIndex="+mRecordPage;

            // The request carries no code, and onPostExecute handles every response as a page of
            // records.
            this.requestServer(url);
            this.showLoadingDialog();
        }
    }

    @Override
    public void onPostExecute(String requestCode, JSONObject result) {
        // Both pull indicators and the dialog stop first, so they end on every outcome.
        cancelLoadingDialog();
        mRecordLv.stopRefresh();
        mRecordLv.stopLoadMore();

        int stateCode = result.optInt("StateCode");
        // Success is checked on two levels: StateCode on the outer response, then StatusCode
        // inside the JSON string held in Data.
        if(stateCode == 1000)      //1000表示正常
        {
            String resultStr = result.optString("Data");
            if(resultStr != null)
            {
                try {
                    JSONObject dataResult = new JSONObject(resultStr);
                    int statusCode = dataResult.optInt("StatusCode");
                    if(statusCode == 1000) //1000表示有数据
                    {
                        JSONArray recordArray = dataResult.optJSONArray("Data");
                        if(recordArray != null)
                        {
                            int size = recordArray.length();
                            ArrayList<DetectionRecord> recordList = new ArrayList<DetectionRecord>();
                            for (int i = 0; i < size; i++) {
                                DetectionRecord record = new DetectionRecord();
                                // getJSONObject throws on a non-object entry, which drops to the
                                // catch below. The whole page is discarded, the page number stays
                                // the same and a server-error toast shows.
                                record.parseJson(recordArray.getJSONObject(i));
                                recordList.add(record);
                            }

                            mRecordList.addAll(recordList);
                            mRecordAdapter.notifyDataSetChanged();

                            // Fewer records than Content.DEFAULT_ONE_PAGE_SIZE mark the last page
                            // and switch load-more off.
                            if (size < Content.DEFAULT_ONE_PAGE_SIZE) { //若不足一页, 无加载更多数据的功能
                                mRecordLv.setPullLoadEnable(false);
                            } else {
                                mRecordLv.setPullLoadEnable(true);
                            }

                            // Clears any empty notice that an earlier 1200 response had shown.
                            mRecordLv.setEmptyView(null);
                            mRecordLv.setRefreshTime(TimeUtils.getCurrentDateTime());
                            mRecordPage ++;
                        }

                    }else{
                        if(statusCode == 1200) //1200表示无数据
                        {
                            // The empty view shows only if nothing is loaded, so a 1200 during
                            // load-more past the last page keeps the list and only disables
                            // load-more.
                            if (mRecordList.size() == 0) {
                                mRecordLv.setEmptyView(mEmptyView);
                            }
                            mRecordLv.setPullLoadEnable(false);
                            mRecordLv.setRefreshTime(TimeUtils.getCurrentDateTime());
                        }
                        else
                        {
                            String errorMsg = dataResult.optString("ExceptionMessage");
                            // An empty ExceptionMessage shows no toast.
                            if (!TextUtils.isEmpty(errorMsg)) {
                                ToastUtils.show(this, errorMsg);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showText(this, R.string.request_sever_error);
                }
            }
        }else{
            ToastUtils.showText(this, R.string.request_sever_error);
        }
    }
}
