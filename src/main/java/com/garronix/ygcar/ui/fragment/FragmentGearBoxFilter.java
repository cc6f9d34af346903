/*
 * Lists the gearbox choices for the car filter and records the one that is tapped. A tap stores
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
import com.garronix.ygcar.ui.fragment.adapter.GearBoxAdapter;

/**
 * 变速箱Fragment
 */
public class FragmentGearBoxFilter extends Fragment {
	private ListView mGearBoxList;
	public GearBoxAdapter mGearBoxAdapter;
	private ActivityFilter filterActivity;
	/**
	 * The stored condition is the position in this array: 0 means no limit, 1 is 手动 and 2 is 自动,
	 * so the order of the entries sets the stored codes.
	 */
	public String[] gearBoxes = new String[] { "不限变速箱", "手动", "自动" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.gearbox_filter_fragment, null);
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
		mGearBoxList = (ListView) view.findViewById(R.id.gearbox_list);
		filterActivity = (ActivityFilter) getActivity();
		mGearBoxAdapter = new GearBoxAdapter(filterActivity, gearBoxes);
		mGearBoxList.setAdapter(mGearBoxAdapter);
		mGearBoxList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Summary row 6 pairs with condition slot 7. For example, tapping 自动 at position 2
				// shows it in row 6 and stores 2 in slot 7.
				filterActivity.setListViewItem(6, gearBoxes[position]);
				Content.filterContionId[7] = position;
				mGearBoxAdapter.notifyDataSetChanged();
				filterActivity.getCarCount();
			}
		});
	}
}
