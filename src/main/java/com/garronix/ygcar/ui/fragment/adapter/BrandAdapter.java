/*
 * Feeds an alphabetical brand list from the hosting ActivityFilter to a list view. Each row shows
 * a letter header at the start of its initial-letter group, and a check mark appears on the brand
 * whose id matches the stored brand condition. The constructor scans the list once to build a
 * letter-to-first-index map and a sections array, then hands both to the activity's
 * brandFilterFragment. So the list must already be grouped by initial letter when
 * getBaseBrandArray is read. getView works out group boundaries again for each row by comparing
 * its letter with its neighbours.
 */
package com.garronix.ygcar.ui.fragment.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garronix.ygcar.R;
import com.garronix.ygcar.model.Brand;
import com.garronix.ygcar.ui.activity.ActivityFilter;

import java.util.HashMap;
import java.util.List;

public class BrandAdapter extends BaseAdapter {
    private ActivityFilter mContext;
    private LayoutInflater inflater;
    private List<Brand> list;
    private HashMap<String, Integer> alphaIndexer;
    /**
     * Sized to the list; only the first index of each letter group holds that letter, and every
     * other slot stays null.
     */
    private String[] sections;

    public BrandAdapter(Context context) {
        super();
        // The context is cast to ActivityFilter, so passing any other Context makes construction
        // throw ClassCastException.
        mContext = (ActivityFilter) context;
        inflater = LayoutInflater.from(context);
        list = mContext.getBaseBrandArray();
        alphaIndexer = new HashMap<String, Integer>();
        sections = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            String letter = list.get(i).getInitialLetter();
            // Index 0 compares against a single space, which is non-empty, so the first item
            // starts a section unless its own letter is a space.
            String previousLetter = (i - 1) >= 0 ? list.get(i - 1).getInitialLetter() : " ";
            // For letters A, A, B this yields alphaIndexer {A=0, B=2} and sections [A, null, B]; a
            // repeated letter is keyed only at its first index.
            if (!TextUtils.isEmpty(previousLetter) && !previousLetter.equals(letter)) {
                alphaIndexer.put(letter, i);
                sections[i] = letter;
            }
        }
        // The fragment receives the index by plain field assignment, so it sees these values only
        // after this constructor has run.
        mContext.brandFilterFragment.sections = sections;
        mContext.brandFilterFragment.alphaIndexer = alphaIndexer;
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
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.brand_item, null);
            holder = new ViewHolder();
            holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.nameBottomView = convertView.findViewById(R.id.name_bottom_view);
            convertView.setTag(holder);
        } else {
            // A recycled row may carry another row's check mark, highlight color, hidden icon or
            // hidden divider, so these go back to defaults before binding.
            holder = (ViewHolder) convertView.getTag();
            holder.name.setText("");
            holder.name.setCompoundDrawables(null, null, null, null);
            holder.alpha.setText("");
            holder.name.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.icon.setVisibility(View.VISIBLE);
            holder.nameBottomView.setVisibility(View.VISIBLE);
        }
        holder.name.setText(list.get(position).getBrandName());

        String currentStr = list.get(position).getInitialLetter();
        // Position 0 gets an empty previous letter, so the header test below never shows a letter
        // over the first row.
        String previousStr = position - 1 >= 0 ? list.get(position - 1).getInitialLetter() : "";
        // The last row gets an empty next letter, so its divider is hidden below unless its own
        // letter is empty.
        String nextStr = position + 1 > list.size() - 1 ? "" : list.get(position + 1).getInitialLetter();

        // The row whose name equals this literal shows neither icon nor divider.
        if (list.get(position).getBrandName().equals("不限品牌")) {
            holder.icon.setVisibility (View.GONE);
            holder.nameBottomView.setVisibility(View.GONE);
        }

        // Row 0 is never passed to the image loader.
        if (position != 0) {
            mContext.mBitmapUtils.display(holder.icon, list.get(position).getBrandImgUrl());
        }

        // The header shows only where the letter differs from the previous row; rows A, A, B show
        // a B header on row 2 only.
        if ((!TextUtils.isEmpty(currentStr) && !TextUtils.isEmpty(previousStr) && !previousStr.equals(currentStr))) {
            holder.alpha.setVisibility(View.VISIBLE);
            holder.alpha.setText(currentStr);
        } else {
            holder.alpha.setVisibility(View.GONE);
        }

        // Hides the divider under the last row of each letter group, where the next row's letter
        // differs.
        if (!TextUtils.isEmpty(currentStr) && !currentStr.equals(nextStr)) {
            holder.nameBottomView.setVisibility(View.GONE);
        }

        // Marks the brand whose id equals the stored brand condition. setBounds is needed because
        // setCompoundDrawables draws with the drawable's current bounds.
        if (list.get(position).getBrandId () == mContext.filterCondition.mBrandNameCondition) {
            Drawable draw = mContext.getResources().getDrawable(R.drawable.duigou);
            draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
            holder.name.setCompoundDrawables(null, null, draw, null);
            holder.name.setTextColor(mContext.getResources().getColor(R.color.view_juhongse));
        }

        return convertView;
    }

    /**
     * Caches the row's child views in the view tag, so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView alpha;
        ImageView icon;
        TextView name;
        View nameBottomView;
    }
}
