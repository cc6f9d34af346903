/*
 * Shows coupons in a swipe list and hands loading and detail requests to a callback passed in
 * through the constructor. The host sets data with setCouponList, ends pull gestures with
 * stopRefreshAndLoadMore and turns load-more on or off. The fragment calls requestUpdateList on
 * refresh, on load-more, or on resume when there is no data, and calls requestCouponDetail when a
 * row is tapped. An empty-state view with a link to the event list is added to the layout and
 * shown through updateEmptyView.
 */
package com.garronix.ygcar.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridelix.lib.SwipeMenuListView;
import com.garronix.ygcar.R;
import com.garronix.ygcar.model.CouponInfo;
import com.garronix.ygcar.ui.activity.ActivityEventList;
import com.garronix.ygcar.ui.fragment.adapter.CouponListAdapter;
import com.garronix.ygcar.util.TimeUtils;

import java.util.List;

public class FragmentCouponList extends Fragment {
	private List<CouponInfo> mCouponDataList = null;
	private SwipeMenuListView mListView;
	private CouponListAdapter mCouponAdapter;
	private LinearLayout mEmptyListView;

	private CouponListActionInterface mActionInterface;

	/**
	 * The list is sized and cleared in place, so a null list would fail on first use.
	 */
	public FragmentCouponList(List<CouponInfo> couponDataList,
			CouponListActionInterface actionInterface) {
		this.mCouponDataList = couponDataList;
		this.mActionInterface = actionInterface;
	}

	/**
	 * 设置数据
	 * 
	 * @param couponList
	 */
	public void setCouponList(List<CouponInfo> couponList) {
		// The old list is emptied before the field switches to the new one. The adapter is rebuilt
		// only once the list view exists; before that, onCreateView builds it from the new list.
		mCouponDataList.clear();
		this.mCouponDataList = couponList;
		if (mListView != null) {
			mCouponAdapter = new CouponListAdapter(getActivity(),
					mCouponDataList);
			mListView.setAdapter(mCouponAdapter);
		}
	}
	
	public void notifyFragmentDataChanged() {
		if(mCouponAdapter != null){
			mCouponAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Needs onCreateView to have run, since it changes the list view directly; call it after the
	 * data changes.
	 */
	public void updateEmptyView(){
		if(mCouponDataList.size() == 0){
			mListView.setEmptyView(mEmptyListView);
		}else{
			mListView.setEmptyView(null);
		}
	}

	/**
	 * 初始化视图组件
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View main = inflater.inflate(R.layout.fragment_coupon_list, null);
		// 空视图
		mEmptyListView = (LinearLayout) inflater.inflate(R.layout.view_list_empty, null);
		mEmptyListView.setVisibility(View.GONE);
		((TextView) mEmptyListView.findViewById(R.id.tv_empty_notify_text))
				.setText(R.string.msg_empty_no_coupon);
		TextView linkTv = ((TextView) mEmptyListView.findViewById(R.id.tv_content_link));
		linkTv.setText(R.string.to_browse_activity);
		linkTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ActivityEventList.class);
				startActivity(intent);
				getActivity().finish();
			}
		});
		((ViewGroup) main).addView(mEmptyListView);

		mListView = (SwipeMenuListView) main.findViewById(R.id.listview_coupon);
		// Load-more starts off; the host turns it on through enablePullToLoadMore once more pages
		// exist.
		mListView.setPullLoadEnable(false);
		mCouponAdapter = new CouponListAdapter(getActivity(), mCouponDataList);
		mListView.setAdapter(mCouponAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row id, not the position, is passed on, and only when that id is a valid
				// index into the current data.
				if (mActionInterface != null && id < mCouponDataList.size()) {
					mActionInterface.requestCouponDetail((int) id);
				}
			}
		});
		mListView.setXListViewListener(new SwipeMenuListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// false asks for a reload from the start, and true in onLoadMore asks for the next
				// page.
				mActionInterface.requestUpdateList(false);
			}

			@Override
			public void onLoadMore() {
				mActionInterface.requestUpdateList(true);
			}
		});

		return main;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A first showing with no data starts a load from the start without waiting for a pull
		// gesture.
		if (mActionInterface != null && mCouponDataList.size() == 0) {
			mActionInterface.requestUpdateList(false);
		}
	}

	public void stopRefreshAndLoadMore() {
		mListView.stopLoadMore();
		mListView.stopRefresh();
	}

	public void enablePullToLoadMore(boolean enable) {
		mListView.setPullLoadEnable(enable);
	}

	public void updateRefreshTime() {
		mListView.setRefreshTime(TimeUtils.getCurrentDateTime());
	}

	public interface CouponListActionInterface {
		public void requestUpdateList(boolean loadMore);

		public void requestCouponDetail(int position);

	}
}
