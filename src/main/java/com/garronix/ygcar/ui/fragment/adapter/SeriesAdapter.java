/*
 * Shows the series list from the hosting ActivityFilter's getBaseSeriesArray as one-line text
 * rows. The series whose id equals the stored series condition gets a check drawable and a
 * highlight color. The list reference is taken once at construction, so the activity's list must
 * be filled before this adapter is created. Later changes to that same list object appear when
 * rows are bound again.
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
import com.garronix.ygcar.model.Series;
import com.garronix.ygcar.ui.activity.ActivityFilter;

import java.util.List;

public class SeriesAdapter extends BaseAdapter {
    private ActivityFilter mContext;
    /**
     * The same list object the activity returns; nothing here copies or reorders it.
     */
    private List<Series> list;

    public SeriesAdapter(Context context) {
        super();
        mContext = (ActivityFilter) context;
        list = mContext.getBaseSeriesArray ();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int pos) {
        return list.get(pos);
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
            // A reused row may keep a check drawable or highlight color from another series, so
            // both are reset before binding.
            txt = (TextView) convertView.getTag();
            txt.setText("");
            txt.setTextSize(14);
            txt.setCompoundDrawables(null, null, null, null);
            txt.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        txt.setText(list.get(position).getSeriesName());
        txt.setTextSize(14);
        txt.setTextColor(mContext.getResources().getColor(R.color.black));
        // Matching is by series id, not by position. Id -1 is excluded, so a row with id -1 is
        // never marked even when the stored condition is also -1.
        if (list.get(position).getSeriesId() == mContext.filterCondition.mSeriesCondition
                && list.get (position).getSeriesId ()  != -1) {
            Drawable draw = mContext.getResources().getDrawable(R.drawable.duigou);
            draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
            txt.setCompoundDrawables(null, null, draw, null);
            txt.setTextColor(mContext.getResources().getColor(R.color.view_juhongse));
        }
        return convertView;
    }

}
