/*
 * Shows year labels as text rows for the filter in ActivityCarList. The row matching the
 * activity's mFilterCondition.mYearCondition is marked selected, or the "不限" row when the
 * condition is zero or less. The condition is read on every getView.
 */
package com.garronix.ygcar.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garronix.ygcar.R;
import com.garronix.ygcar.ui.activity.ActivityCarList;

import java.util.List;

public class YearAdapter extends BaseAdapter {

    private List<String> mYearArrayList;
    private ActivityCarList mContext;

    public YearAdapter(Context context, List<String> data) {
        mYearArrayList = data;
        // The context must be an ActivityCarList, because getView reads its mFilterCondition.
        mContext = (ActivityCarList) context;
    }

    @Override
    public int getCount() {
        return mYearArrayList == null ? 0 : mYearArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list returns an empty string rather than throwing.
        return mYearArrayList == null ? "" : mYearArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            LayoutInflater inflate
                    = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflate.inflate(R.layout.listitem_textview, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.yearTv = (TextView) convertView.findViewById(R.id.listitem_item_textview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.yearTv.setText("");
        }

        viewHolder.yearTv.setText(mYearArrayList.get(pos));

        // The selected state is cleared for recycled views, so that only a matching row ends up
        // selected.
        viewHolder.yearTv.setSelected(false);
        // "款" is removed before comparing, so "2015款" becomes "2015" and matches a condition of
        // 2015. With a condition of 0 or below, only the "不限" row is selected.
        String year = getItem(pos).toString().replace("款", "");
        if (year.equals(String.valueOf(mContext.mFilterCondition.mYearCondition)) || (year.equals("不限")
                && mContext.mFilterCondition.mYearCondition <= 0)) {
            viewHolder.yearTv.setSelected(true);
        }

        return convertView;
    }

    class ViewHolder {
        TextView yearTv;
    }
}
