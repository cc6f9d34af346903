/*
 * Lists sold-car records, each row showing name, phone, area, submit time, car type and wished
 * price. The adapter holds the caller's ArrayList directly instead of ArrayAdapter's own store, so
 * count and items come from mRecordList, and a null list shows no rows. Views are recycled through
 * a ViewHolder stored in the tag.
 */
package com.garronix.ygcar.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garronix.ygcar.R;
import com.garronix.ygcar.model.SoldCarRecord;

import java.util.ArrayList;

public class SoldCarRecorderAdapter extends ArrayAdapter<SoldCarRecord> {
    private Context mContext;
    private ArrayList<SoldCarRecord> mRecordList;

    public SoldCarRecorderAdapter(Context context, ArrayList<SoldCarRecord> records) {
        // Resource id 0 is passed because getView inflates item_sold_car_recod itself.
        super(context, 0);
        mContext = context;
        mRecordList = records;
    }

    @Override public int getCount() {
        return mRecordList != null ? mRecordList.size() : 0;
    }

    @Override public SoldCarRecord getItem(int position) {
        // Returns null when no list was given. With a count of 0 the list does not request items
        // then.
        return mRecordList != null ? mRecordList.get(position) : null;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // With a null parent, the layout_ attributes on the item layout's root are not applied
            // during inflation.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sold_car_recod, null);

            holder.nameTv = (TextView) convertView.findViewById(R.id.tv_record_name);
            holder.phoneTv = (TextView) convertView.findViewById(R.id.tv_record_phone);
            holder.areaTv = (TextView) convertView.findViewById(R.id.tv_record_area);
            holder.submitTimeTv = (TextView) convertView.findViewById(R.id.tv_record_submit_time);
            holder.cartypeTv = (TextView) convertView.findViewById(R.id.tv_record_car_type);
            holder.wishPriceTv = (TextView) convertView.findViewById(R.id.tv_record_wish_price);

            convertView.setTag(holder);
        } else {
            // A recycled row needs no clearing here, because all six fields are overwritten below.
            holder = (ViewHolder) convertView.getTag();
        }

        // Reads the list directly; since getCount is 0 when the list is null, this line is not
        // reached in that case.
        SoldCarRecord record = mRecordList.get(position);
        holder.nameTv.setText(record.name);
        holder.phoneTv.setText(record.phone);
        holder.areaTv.setText(record.area);
        holder.submitTimeTv.setText(record.submitTime);
        holder.cartypeTv.setText(record.carType);
        holder.wishPriceTv.setText(record.wishPrice);

        return convertView;
    }

    private class ViewHolder {
        TextView nameTv;
        TextView phoneTv;
        TextView areaTv;
        TextView submitTimeTv;
        TextView cartypeTv;
        TextView wishPriceTv;
    }

}
