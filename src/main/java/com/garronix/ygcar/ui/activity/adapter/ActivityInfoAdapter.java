/*
 * Binds a list of ActivityInfo to rows showing an image, title, time and a status badge. Rows are
 * reused through a ViewHolder kept in the view tag, and images load through BitmapUtils with
 * memory caching only. The caller's list is read directly, so the caller must call
 * notifyDataSetChanged after changing it.
 */
package com.garronix.ygcar.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.garronix.ygcar.R;
import com.garronix.ygcar.model.ActivityInfo;

import java.util.ArrayList;

/**
 * 活动列表Adapter<br>
 */
public class ActivityInfoAdapter extends ArrayAdapter<ActivityInfo> {
    private ArrayList<ActivityInfo> mInfoList;
    private Context mContext;
    private BitmapUtils mBitmapUtils;

    public ActivityInfoAdapter(Context context, ArrayList<ActivityInfo> infoList) {
        // The items are not passed to ArrayAdapter. Count and items come from mInfoList through
        // the overrides below, so ArrayAdapter's own add and remove do not change what is shown.
        super(context, 0);
        mInfoList = infoList;
        mContext = context;
        mBitmapUtils = new BitmapUtils(mContext);
        mBitmapUtils.configDiskCacheEnabled(false);
        mBitmapUtils.configMemoryCacheEnabled(true);
    }

    @Override
    public int getCount() {
        // A null list shows no rows instead of throwing.
        return mInfoList != null ? mInfoList.size() : 0;
    }

    @Override
    public ActivityInfo getItem(int position) {
        return mInfoList != null ? mInfoList.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and view lookups happen once per new row. Recycled rows take their holder back
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_activity_list, null);
            holder.adImageIv = (ImageView) convertView.findViewById(R.id.iv_activity_ad);
            holder.titleTv = (TextView) convertView.findViewById(R.id.tv_activity_title);
            holder.timeTv = (TextView) convertView.findViewById(R.id.tv_activity_time);
            holder.stateTv = (TextView) convertView.findViewById(R.id.tv_acitivty_status);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ActivityInfo info = mInfoList.get(position);
        mBitmapUtils.display(holder.adImageIv, info.adImageUrl);
        holder.titleTv.setText(info.title);
        holder.timeTv.setText(info.time);
        // A state of 0 shows "ended" on gray, and any other value shows "beginning" on blue. Both
        // branches set text and background so a recycled row never keeps the old badge.
        if (info.state == 0) {
            holder.stateTv.setText(R.string.has_ended);
            holder.stateTv.setBackgroundResource(R.drawable.bg_light_gray_round);
        } else {
            holder.stateTv.setText(R.string.beginning);
            holder.stateTv.setBackgroundResource(R.drawable.bg_blue_round);
        }

        return convertView;
    }

    private class ViewHolder {
        ImageView adImageIv;
        TextView titleTv;
        TextView timeTv;
        TextView stateTv;
    }
}
