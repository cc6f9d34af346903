/*
 * Lists fixed colour choices for the car filter and records the one that is tapped. A tap stores
 * the row index in the shared condition array, updates the summary row in the host activity,
 * refreshes the highlighted row and asks the activity to recount matching cars.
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
import com.garronix.ygcar.ui.fragment.adapter.ColorAdapter;

/**
 * 颜色Fragment
 */
public class FragmentColorFilter extends Fragment {
	private ListView mColorList;
	public ColorAdapter mColorAdapter;
	private ActivityFilter filterActivity;
	/**
	 * The stored condition is the position in this array, so entry 0 means no colour limit, and
	 * reordering the entries changes what every stored index means.
	 */
	public String[] colors = new String[] { "不限颜色", "黑", "白", "红", "黄",
			"灰", "棕", "绿", "蓝", "粉", "紫" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.color_filter_fragment, null);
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
		mColorList = (ListView) view.findViewById(R.id.color_list);
		filterActivity = (ActivityFilter) getActivity();
		mColorAdapter = new ColorAdapter(filterActivity, colors);
		mColorList.setAdapter(mColorAdapter);
		mColorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Summary row 5 pairs with condition slot 6. For example, tapping 红 at position 3
				// shows 红 in row 5 and stores 3 in slot 6.
				filterActivity.setListViewItem(5, colors[position]);
				Content.filterContionId[6] = position;
				mColorAdapter.notifyDataSetChanged();
				filterActivity.getCarCount();
			}
		});
	}
}
