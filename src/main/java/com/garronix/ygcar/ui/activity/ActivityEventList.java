/*
 * Shows a paged, pull-to-refresh list of activities fetched from the server, and opens a web page
 * when an item is tapped. requestActivityInfo builds a page request from mListPage and passes it
 * to the base class's requestServer. The reply comes back through onPostExecute, which appends the
 * records to mInfoList and advances the page. The list, the adapter and the page counter are
 * shared state: a refresh resets them, while load-more relies on mListPage already pointing at the
 * next unread page.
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
import com.garronix.ygcar.model.ActivityInfo;
import com.garronix.ygcar.ui.activity.adapter.ActivityInfoAdapter;
import com.garronix.ygcar.ui.base.ThemeActivity;
import com.garronix.ygcar.util.TimeUtils;
import com.garronix.ygcar.util.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityEventList extends ThemeActivity {
	private SwipeMenuListView mInfoLv;
	private View mEmptyView;
	private ActivityInfoAdapter mInfoAdapter;
	/**
	 * Shared with the adapter. Items are appended only by onPostExecute and cleared only on a
	 * refresh, so adapter positions index straight into it.
	 */
	private ArrayList<ActivityInfo> mInfoList = new ArrayList<ActivityInfo>();
	/**
	 * Next page to request, counting from 1. It advances only after a page of records is parsed,
	 * so a failed request asks for the same page again.
	 */
	private int mListPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_list);
		hideActionBar();
		initView();
		requestActivityInfo(false);
	}

	private void initView() {
		TextView titleTv = (TextView) findViewById(R.id.actionbar_textview_title);
		ImageButton backBtn = (ImageButton) findViewById(R.id.actionbar_btn_back);
		titleTv.setText(R.string.activity);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		mInfoLv = (SwipeMenuListView) findViewById(R.id.lv_activity_list);
		mInfoAdapter = new ActivityInfoAdapter(this, mInfoList);
		mInfoLv.setAdapter(mInfoAdapter);

		// The empty view is added to the list's parent here and kept GONE; the list points at it
		// only when the server reports no records.
		mEmptyView = getLayoutInflater().inflate(R.layout.view_list_empty, null);
		mEmptyView.setVisibility(View.GONE);
		((ViewGroup) mInfoLv.getParent()).addView(mEmptyView);

		ImageView iconView = (ImageView) mEmptyView.findViewById(R.id.iv_empty_notify_icon);
		TextView notifyTextView = (TextView) mEmptyView.findViewById(R.id.tv_empty_notify_text);
		TextView linkView = (TextView) mEmptyView.findViewById(R.id.tv_content_link);

		iconView.setImageResource(R.drawable.ic_empty_collection);
		notifyTextView.setText(R.string.msg_empty_no_activity);
		linkView.setVisibility(View.GONE);
		linkView.setText(R.string.to_browse_car);
		linkView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		// Load-more starts disabled and is switched on by onPostExecute once a full page arrives.
		mInfoLv.setPullLoadEnable(false);
		mInfoLv.setPullRefreshEnable(true);
		mInfoLv.setXListViewListener(new com.bridelix.lib.SwipeMenuListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				requestActivityInfo(false);
			}

			@Override
			public void onLoadMore() {
				requestActivityInfo(true);
			}
		});

		mInfoLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click id is used as an index into mInfoList, so ids outside its bounds are
				// ignored.
				if (id >= 0 && id < mInfoList.size()) {
					Intent intent = new Intent(getApplicationContext(), ActivityEventWeb.class);
					intent.putExtra("url", mInfoList.get((int) id).activityWebUrl);
					intent.putExtra("id", mInfoList.get((int) id).id);
					startActivity(intent);
				}
			}
		});

	}

	private void requestActivityInfo(boolean isLoadMore) {
		// A refresh after pages were loaded starts over: with mListPage at 3, for example, it goes
		// back to 1 and the list is emptied before page 1 is requested. While mListPage is still 1
		// nothing has been appended yet, so nothing is cleared.
		if ((isLoadMore == false) && (mListPage != 1)) {
			mListPage = 1;
			mInfoList.clear();
			mInfoAdapter.notifyDataSetChanged();
		}
		String url = "https://api.carshop.example/Activity/Activity/Activities?" + getRequestHander(this) + "&PageIndex=" + mListPage;
		requestServer(url);
		showLoadingDialog();
	}

	@Override
	public void onPostExecute(String requestCode, JSONObject result) {
		cancelLoadingDialog();
		mInfoLv.stopRefresh();
		mInfoLv.stopLoadMore();

		// The reply has two levels: StateCode 1000 means the call itself worked, and Data holds a
		// second JSON document, as a string, with its own StatusCode.
		int stateCode = result.optInt("StateCode");
		if (stateCode == 1000) {
			// optString returns an empty string for a missing Data key, and the JSONObject
			// constructor rejects it, so that case ends in the catch below.
			String resultStr = result.optString("Data");
			if (resultStr != null) {
				try {
					JSONObject dataResult = new JSONObject(resultStr);

					int statusCode = dataResult.optInt("StatusCode");
					if (statusCode == 1000) {
						JSONArray recordArray = dataResult.optJSONArray("Data");
						if (recordArray == null) {
							return;
						}

						int size = recordArray.length();
						ArrayList<ActivityInfo> infoList = new ArrayList<ActivityInfo>();
						for (int i = 0; i < size; i++) {
							ActivityInfo info = new ActivityInfo();
							info.parseJson(recordArray.getJSONObject(i));
							infoList.add(info);
						}

						mInfoList.addAll(infoList);
						mInfoAdapter.notifyDataSetChanged();

						// A short page marks the end: fewer records than
						// Content.DEFAULT_ONE_PAGE_SIZE turns load-more off, while a full page
						// leaves it on for the next request.
						if (size < Content.DEFAULT_ONE_PAGE_SIZE) {
							mInfoLv.setPullLoadEnable(false);
						} else {
							mInfoLv.setPullLoadEnable(true);
						}
						mInfoLv.setEmptyView(null);
						mInfoLv.setRefreshTime(TimeUtils.getCurrentDateTime());
						// The page advances only here; after page 1 succeeds, the next load-more
						// asks for PageIndex=2.
						mListPage++;

					} else if (statusCode == 1200) {
						// no records: show the empty view only if nothing is listed yet
						if (mInfoList.size() == 0) {

							mInfoLv.setEmptyView(mEmptyView);

						}
						// Status 1200 ends paging without advancing mListPage.
						mInfoLv.setPullLoadEnable(false);
						mInfoLv.setRefreshTime(TimeUtils.getCurrentDateTime());
					} else {
						// Any other status leaves the list and the page untouched and shows the
						// server's message only when it sent one.
						String errorMsg = dataResult.optString("ExceptionMessage");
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
