/*
 * Lists gearbox options as one-line text rows and marks the option that matches the hosting
 * ActivityFilter's stored gearbox condition. Unlike the other option adapters here, the match is
 * not a plain index comparison, because row 3 corresponds to a stored value of 4.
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

public class GearBoxAdapter extends BaseAdapter {
    private ActivityFilter mContext;
    /**
     * Held by reference. Count, items and row text index into it, and each item id is its
     * position.
     */
    public String[] gearBoxs;

    public GearBoxAdapter(Context context, String[] datas) {
        super(); 
        mContext = (ActivityFilter) context;
        gearBoxs = datas;
    }

    @Override
    public int getCount() {
        return gearBoxs.length;
    }

    @Override
    public Object getItem(int pos) {
        return gearBoxs[pos];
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
            // Clears a check drawable, text size change or highlight color left over from a row
            // this view showed before.
            txt = (TextView) convertView.getTag();
            txt.setText("");
            txt.setCompoundDrawables(null, null, null, null);
            txt.setTextSize(14);
            txt.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        txt.setText(gearBoxs[position]);
        txt.setTextSize(14);
        txt.setTextColor(mContext.getResources().getColor(R.color.black));
        // Row 3 is marked only when the stored value is 4, not when it is 3, and every other row
        // is marked when the stored value equals its index. With a stored 4, both row 3 and (if
        // the array has one) row 4 pass this test.
        if ((mContext.filterCondition.mGearboxCondition == position && position != 3)
        ||  (mContext.filterCondition.mGearboxCondition == 4 && position == 3)) {
            Drawable draw = mContext.getResources().getDrawable(R.drawable.duigou);
            draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
            txt.setCompoundDrawables(null, null, draw, null);
            txt.setTextColor(mContext.getResources().getColor(R.color.view_juhongse));
        }

        return convertView;
    }
}
