/*
 * Lists fixed mileage bands for the car filter and records the one that is tapped. A tap stores
 * the band's row index in the shared condition array, updates the summary row in the host
 * activity, refreshes the highlighted row and asks the activity to recount matching cars.
 */
package com.garronix.ygcar.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.garronix.ygcar.R;
import com.garronix.ygcar.content.Content;
import com.garronix.ygcar.ui.activity.ActivityFilter;
import com.garronix.ygcar.ui.fragment.adapter.MileageAdapter;

/**
 * 里程Fragment
 */
public class FragmentMileageFilter extends Fragment {
	private ListView mMileageList;
	public MileageAdapter mMileageAdapter;
	private ActivityFilter filterActivity;
	/**
	 * The stored condition is the band's position, for example 3 for 3-5万公里 and 0 for no limit, so
	 * reordering the bands changes the meaning of stored values.
	 */
	public String[] mileages = new String[] { "不限公里", "1万公里以下", "1-3万公里",
			"3-5万公里", "5-8万公里", "8-10万公里", "10万公里以上" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.mileage_filter_fragment, null);
		initView(view);
		return view;
	}

	@Override
	public void onResume() {
		MobclickAgent.onPageStart("MainScreen");
		super.onResume();
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("MainScreen");
		super.onPause();
	}

	private void initView(View view) {
		mMileageList = (ListView) view.findViewById(R.id.mileage_list);
		filterActivity = (ActivityFilter) getActivity();
		mMileageAdapter = new MileageAdapter(filterActivity, mileages);
		mMileageList.setAdapter(mMileageAdapter);
		mMileageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Summary row 3 pairs with condition slot 4. For example, tapping 10万公里以上 at
				// position 6 shows it in row 3 and stores 6 in slot 4.
				filterActivity.setListViewItem(3, mileages[position]);
				Content.filterContionId[4] = position;
				mMileageAdapter.notifyDataSetChanged();
				filterActivity.getCarCount();
			}
		});
	}
}
