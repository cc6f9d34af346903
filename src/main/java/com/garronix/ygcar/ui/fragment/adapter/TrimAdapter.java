/*
 * Lists car category options as one-line text rows and marks the one that matches the hosting
 * ActivityFilter's stored category condition. Some row positions differ from their condition
 * values, so getView converts each position to its condition value before comparing.
 */
package com.garronix.ygcar.ui.fragment.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garronix.ygcar.R;
import com.garronix.ygcar.ui.activity.ActivityFilter;

/**
 * 车类别适配器
 */
public class TrimAdapter extends BaseAdapter {

    private ActivityFilter mContext;
    /**
     * Held by reference. Count, items and row text index into it, and each item id is its
     * position.
     */
    public String[] trims;

    public TrimAdapter(Context context, String[] datas) {
        super();
        mContext = (ActivityFilter) context;
        trims = datas; 
    }

    @Override
    public int getCount() {
        return trims.length;
    }

    @Override
    public Object getItem(int pos) {
        return trims[pos];
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView txt = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(
                    android.R.layout.simple_list_item_1, parent, false);
            txt = (TextView) convertView.findViewById(android.R.id.text1);
            convertView.setTag(txt);
        } else {
            // A reused row may show another row's check drawable or highlight color, so those are
            // cleared first.
            txt = (TextView) convertView.getTag();
            txt.setText("");
            txt.setTextSize(14);
            txt.setCompoundDrawables(null, null, null, null);
            txt.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        txt.setText(trims[position]);
        txt.setTextSize(14);
        txt.setTextColor(mContext.getResources().getColor(R.color.black));

        //将列表位置映射为车类别条件值
        int categoryCondition = 0;
        // Rows 3-5 and 7-9 are permuted: 3→5, 4→3, 5→4, 7→8, 8→9 and 9→7. Rows 0, 1, 2, 6 and
        // anything from 10 up keep their own index. So a stored 5 marks row 3, and a stored 3
        // marks row 4.
        if (position == 3) {
            categoryCondition = 5;
        } else if (position == 4) {
            categoryCondition = 3;
        } else if (position == 5) {
            categoryCondition = 4;
        } else if (position == 7) {
            categoryCondition = 8;
        } else if (position == 8) {
            categoryCondition = 9;
        } else if (position == 9) {
            categoryCondition = 7;
        } else {
            categoryCondition = position;
        }

        // The conversion is one-to-one, so at most one row has a value equal to the stored
        // condition and gets the check mark.
        if (mContext.filterCondition.mCarCategoryCondition == categoryCondition) {
            Drawable draw = mContext.getResources().getDrawable(R.drawable.duigou);
            draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
            txt.setCompoundDrawables(null, null, draw, null);
            txt.setTextColor(mContext.getResources().getColor(R.color.view_juhongse));
        }

        return convertView;
    }
}
