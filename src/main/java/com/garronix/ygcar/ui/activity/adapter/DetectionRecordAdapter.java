/*
 * Binds a list of DetectionRecord to rows showing time, car type and detection center. Rows are
 * reused through a ViewHolder stored in the view tag. The list is read by reference, and a null
 * list gives no rows.
 */
package com.garronix.ygcar.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garronix.ygcar.R;
import com.garronix.ygcar.model.DetectionRecord;

import java.util.ArrayList;

/**
 * 检测记录Adapter<br>
 */
public class DetectionRecordAdapter extends ArrayAdapter<DetectionRecord> {
    private ArrayList<DetectionRecord> mRecordList;
    private Context mContext;

    public DetectionRecordAdapter(Context context, ArrayList<DetectionRecord> recordList) {
        // The records are not handed to ArrayAdapter. getCount and getItem read mRecordList
        // instead, so ArrayAdapter's own storage stays empty.
        super(context, 0);
        mRecordList = recordList;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mRecordList != null ? mRecordList.size() : 0;
    }

    @Override
    public DetectionRecord getItem(int position) {
        return mRecordList != null ? mRecordList.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_detection_record, null);
            holder.timeTv = (TextView) convertView.findViewById(R.id.tv_detection_time);
            holder.carTypeTv = (TextView) convertView.findViewById(R.id.tv_detection_car_type);
            holder.centerTv = (TextView) convertView.findViewById(R.id.tv_detection_center);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DetectionRecord record = mRecordList.get(position);
        // All three fields are set on every bind so a recycled row shows only the current record.
        holder.timeTv.setText(record.time);
        holder.carTypeTv.setText(record.carType);
        holder.centerTv.setText(record.detectionCenter);

        return convertView;
    }

    private class ViewHolder {
        TextView timeTv;
        TextView carTypeTv;
        TextView centerTv;
    }
}
