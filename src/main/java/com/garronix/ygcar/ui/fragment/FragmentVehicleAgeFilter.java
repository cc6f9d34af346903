/*
 * Shows a fixed list of vehicle-age ranges for the car filter. A tap shows the label in slot 2 of
 * the hosting ActivityFilter, stores the row index in Content.filterContionId[3] and asks the
 * activity to recount cars. onResume and onPause pair page-start and page-end analytics calls
 * under the page name MainScreen.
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
import com.garronix.ygcar.ui.fragment.adapter.VehicleAgeAdapter;

public class FragmentVehicleAgeFilter extends Fragment{
	
	private ListView mVehicleAgeList;
	public VehicleAgeAdapter mVehicleAgeAdapter;
	private ActivityFilter filterActivity;
	
	/**
	 * Row labels in list order. The stored value is the plain index, so 3-5年 stores 3.
	 */
	public String[] vehicleAges = new String[] {
            // 设置字符串数组的值
            "不限车龄", "1年以内", "1-3年", "3-5年", "5-8年", "8-10年", "10年以上"};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.vehicleage_filter_fragment, null);
		initView(view);
		return view;
	}
	
	@Override
	public void onResume() {
	    MobclickAgent.onPageStart("MainScreen"); // 统计页面
		super.onResume();
	}
	@Override
	public void onPause() {
	    MobclickAgent.onPageEnd("MainScreen"); 
	    super.onPause();
	}
	private void initView(View view) {
		mVehicleAgeList = (ListView) view.findViewById(R.id.vehicleage_list);
		// The hosting activity must be an ActivityFilter, or this cast throws ClassCastException.
		filterActivity = (ActivityFilter) getActivity();
		mVehicleAgeAdapter = new VehicleAgeAdapter(filterActivity, vehicleAges);
		mVehicleAgeList.setAdapter(mVehicleAgeAdapter);
		mVehicleAgeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				filterActivity.setListViewItem(2, vehicleAges[position]);
				Content.filterContionId[3] = position;
				// Redraws rows after the stored index changes, then requests a fresh car count.
				mVehicleAgeAdapter.notifyDataSetChanged();
				filterActivity.getCarCount();
			}
		});
	}
	

}
