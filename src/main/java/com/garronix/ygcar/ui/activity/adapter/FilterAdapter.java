/*
 * Supplies the filter category rows straight from the static Content.filters array and marks the
 * row at the activity's mPosition as selected.
 */
package com.garronix.ygcar.ui.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garronix.ygcar.R;
import com.garronix.ygcar.content.Content;
import com.garronix.ygcar.ui.activity.ActivityFilter;

/**
 * 筛选页左侧分类列表：每次都重新读取 Content.filters（重置时会被整体替换），
 * 当前打开的分类（ActivityFilter.mPosition）显示为选中
 */
public class FilterAdapter extends BaseAdapter {
	private ActivityFilter mContext;

	public FilterAdapter(ActivityFilter context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		// Reads the static array on every call, so after the array is replaced,
		// notifyDataSetChanged is enough to show the new categories.
		return Content.filters.length;
	}

	@Override
	public Object getItem(int position) {
		return Content.filters[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_filter_category, parent, false);
		}
		// The row layout's root must itself be a TextView, because the recycled view is cast
		// directly.
		TextView txt = (TextView) convertView;
		txt.setText(Content.filters[position]);
		txt.setSelected(position == mContext.mPosition);
		return convertView;
	}
}
