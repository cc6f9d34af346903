/*
 * Shows search suggestions as one text row per SearchInfo, from a list the caller owns.
 */
package com.garronix.ygcar.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garronix.ygcar.R;
import com.garronix.ygcar.model.SearchInfo;

import java.util.ArrayList;

/**
 * 搜索提示列表适配器：第 i 行显示第 i 条提示的 mTip
 */
public class SearchAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<SearchInfo> mSearchInfos;

	public SearchAdapter(Context context, ArrayList<SearchInfo> searchInfos) {
		mContext = context;
		// The list is kept by reference, so the caller's later changes appear only after
		// notifyDataSetChanged.
		mSearchInfos = searchInfos;
	}

	@Override
	public int getCount() {
		return mSearchInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mSearchInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are inflated once and then reused; the root of item_search_tip is cast to
			// TextView, so it must be one.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_tip, parent, false);
		}
		((TextView) convertView).setText(mSearchInfos.get(position).mTip);
		return convertView;
	}
}
