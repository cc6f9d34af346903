/*
 * Shows a fixed list of body types for the car filter. A tap shows the label in slot 4 of the
 * hosting ActivityFilter, stores a body-type code in Content.filterContionId[5] and asks the
 * activity to recount cars.
 */
package com.garronix.ygcar.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garronix.ygcar.R;
import com.garronix.ygcar.content.Content;
import com.garronix.ygcar.ui.activity.ActivityFilter;
import com.garronix.ygcar.ui.fragment.adapter.TrimAdapter;

public class FragmentTrimFilter extends Fragment{
	
	private ListView mTrimList;
	public TrimAdapter mTrimAdapter;
	private ActivityFilter filterActivity;
	
	/**
	 * Row labels in list order; the stored code is not always the row index, as the click listener
	 * shows.
	 */
	public String[] trims = new String[] {
            // 设置字符串数组的值
            "不限车型", "微型车", "小型车", "紧凑型车", "中型车", "中大型车", "豪华车", "MPV", "SUV", "跑车"};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.trim_filter_fragment, null);
		initView(view);
		return view;
	}
	private void initView(View view) {
		mTrimList = (ListView) view.findViewById(R.id.trim_list);
		filterActivity = (ActivityFilter) getActivity();
		mTrimAdapter = new TrimAdapter(filterActivity, trims);
		mTrimList.setAdapter(mTrimAdapter);
		mTrimList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				filterActivity.setListViewItem(4, trims[position]);
				// Positions 3, 4, 5, 7, 8 and 9 map to other codes: 紧凑型车 at 3 stores 5, and 中型车 at
				// 4 stores 3. Positions 0, 1, 2 and 6 store their own index.
				if(position == 3){
					Content.filterContionId[5] = 5;
				}else if(position == 4){
					Content.filterContionId[5] = 3;
				}else if(position == 5){
					Content.filterContionId[5] = 4;
				}else if(position == 7){
					Content.filterContionId[5] = 8;
				}else if(position == 8){
					Content.filterContionId[5] = 9;
				}else if(position == 9){
					Content.filterContionId[5] = 7;
				}else {
					Content.filterContionId[5] = position;
				}
				// Rows are redrawn after the stored code changes, then a fresh car count is
				// requested.
				mTrimAdapter.notifyDataSetChanged();
				filterActivity.getCarCount();
			}
		});
	}

}
