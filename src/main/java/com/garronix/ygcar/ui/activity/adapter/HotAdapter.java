/*
 * Shows each string in the ActivitySearch's arraySeries list as a text row, and reads the list
 * live from the activity on every call. Rows are recycled through a ViewHolder kept in the view's
 * tag. Even positions get a right-side divider drawable, and the bottom line is hidden on the last
 * row or the last pair, so the rules treat positions 0–1, 2–3 and so on as pairs.
 */
package com.garronix.ygcar.ui.activity.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garronix.ygcar.R;
import com.garronix.ygcar.ui.activity.ActivitySearch;

public class HotAdapter extends BaseAdapter {
	private ActivitySearch mSearch = null;
	public HotAdapter(Context context){
		// The context must be an ActivitySearch or this cast throws ClassCastException. Count and
		// items then follow whatever arraySeries holds at each call.
		mSearch =(ActivitySearch)context;
	}
	@Override
	public int getCount() {
		return mSearch.arraySeries.size();
	}

	@Override
	public Object getItem(int position) {
		return mSearch.arraySeries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			LayoutInflater inflater = (LayoutInflater) mSearch
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.hot_series_item, parent,
					false);

			holder = new ViewHolder();
			holder.mSeriesName = (TextView) convertView
					.findViewById(R.id.hot_name);
			holder.mHengXian = convertView.findViewById(R.id.hot_hengxian);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled row is cleared before it is bound again below.
			holder.mSeriesName.setText("");
			holder.mSeriesName.setCompoundDrawables(null, null, null, null);
		}

		holder.mSeriesName.setText(mSearch.arraySeries.get(position));
		// Even positions (0, 2, 4) get the drawable on the right. Odd positions have it cleared
		// explicitly so that a view recycled from an even row does not keep it.
		if(position % 2 == 0)
		{
			Drawable drawable= mSearch.getResources().getDrawable(R.drawable.hotshuxian);
			// setCompoundDrawables draws nothing for a drawable whose bounds are unset, so the
			// bounds are set here to its minimum size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.mSeriesName.setCompoundDrawables(null, null, drawable, null);
		}
		else
		{
			holder.mSeriesName.setCompoundDrawables(null, null, null, null);
		}
		// Hides the bottom line on the last pair. For example, with size 6, positions 4 and 5 hide
		// it; with size 5, only position 4 does. Other rows show it, also when recycled.
		holder.mHengXian.setVisibility(View.VISIBLE);
		int size = mSearch.arraySeries.size();
		if(size % 2 == 0)
		{
			if(position == size - 1 || position == size - 2)
				holder.mHengXian.setVisibility(View.INVISIBLE);
		}
		else
		{
			if(position == size - 1)
				holder.mHengXian.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView mSeriesName = null;
		private View mHengXian = null;
	}
}
