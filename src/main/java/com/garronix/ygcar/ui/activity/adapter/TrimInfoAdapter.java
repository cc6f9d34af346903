/*
 * Shows trim entries as text rows for the filter in ActivityCarList. The row whose trim id equals
 * the activity's mFilterCondition.mTrimCondition is marked selected. The condition is read on
 * every getView, so highlighting changes only after the list rebinds its rows.
 */
package com.garronix.ygcar.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garronix.ygcar.R;
import com.garronix.ygcar.model.TrimInfo;
import com.garronix.ygcar.ui.activity.ActivityCarList;

import java.util.List;

/**
 * 筛选界面车款adapter
 *
 */
public class TrimInfoAdapter extends BaseAdapter {

    private ActivityCarList mContext;
    private List<TrimInfo> mTrimInfos;

    public TrimInfoAdapter(Context context, List<TrimInfo> data) {
        // The context must be an ActivityCarList, because getView reads its mFilterCondition; any
        // other context throws ClassCastException here.
        mContext = (ActivityCarList) context;
        mTrimInfos = data;
    }

    @Override
    public int getCount() {
        // A null list yields no rows, so getItem and getView are not reached with it.
        return mTrimInfos == null ? 0 : mTrimInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mTrimInfos.get(position);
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
            viewHolder.trimInfoTv = (TextView) convertView.findViewById(R.id.listitem_item_textview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.trimInfoTv.setText("");
        }

        // The selected state is cleared first, because a recycled view may still carry it from the
        // row it showed before. Only a matching row is set again.
        viewHolder.trimInfoTv.setSelected(false);
        TrimInfo trimInfo = (TrimInfo) getItem(pos);
        // Each row whose id matches is selected, so two entries with the same id would both be
        // highlighted.
        if (trimInfo.getmTrimId() == mContext.mFilterCondition.mTrimCondition) {
            viewHolder.trimInfoTv.setSelected(true);
        }

        viewHolder.trimInfoTv.setText(trimInfo.getmTrimName());

        return convertView;
    }

    class ViewHolder {
        TextView trimInfoTv;
    }
}
