/*
 * Lists the given color names as one-line text rows. The row whose index equals the hosting
 * ActivityFilter's stored color condition gets a check drawable and a highlight color. The adapter
 * only reads that condition, so the mark moves only when rows are bound again.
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
 * 颜色adapter
 */
public class ColorAdapter extends BaseAdapter {

    private ActivityFilter mContext;
    /**
     * Held by reference, not copied. Count, items and row text all index into this array, and each
     * item id is its index.
     */
    public String[] colors;

    public ColorAdapter(Context context, String[] datas) {
        super();
        mContext = (ActivityFilter) context;
        colors = datas;
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int pos) {
        return colors[pos];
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
            // The TextView itself is the tag, since this row layout has only one text view to
            // cache.
            convertView.setTag(txt);
        } else {
            // A reused row may still show the check drawable and highlight color of a previously
            // selected row, so those are cleared before binding.
            txt = (TextView) convertView.getTag();
            txt.setText("");
            txt.setTextSize(14);
            txt.setCompoundDrawables(null, null, null, null);
            txt.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        txt.setText(colors[position]);
        txt.setTextSize(14);
        txt.setTextColor(mContext.getResources().getColor(R.color.black));
        // Matching is by row index, so the stored value must be a position in this array; a stored
        // 2 marks the third color.
        if (mContext.filterCondition.mCarColorCondition == position) {
            Drawable draw = mContext.getResources().getDrawable(R.drawable.duigou);
            draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
            txt.setCompoundDrawables(null, null, draw, null);
            txt.setTextColor(mContext.getResources().getColor(R.color.view_juhongse));
        }
        return convertView;
    }
}
