/*
 * Binds a list of CouponInfo records to coupon rows. It fills in amount, title and validity times,
 * then styles each row by its status string. Three status literals are recognised. The first and
 * third use the disabled background with hint-colored text, and the third also replaces the end
 * time with its own literal. The second uses the normal background with orange text and a lighter
 * title. getCount and getItem read the list held here directly.
 */
package com.garronix.ygcar.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garronix.ygcar.R;
import com.garronix.ygcar.model.CouponInfo;

import java.util.List;

public class CouponListAdapter extends ArrayAdapter<CouponInfo> {

    private Context mContext;
    /**
     * Held by reference. The superclass is constructed with no items, and getCount and getItem
     * bypass its storage by reading this list.
     */
    private List<CouponInfo> mDatas;

    public CouponListAdapter(Context context, List<CouponInfo> list) {
        super(context, 0);
        mContext = context;
        mDatas = list;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public CouponInfo getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_coupon, null);
            holder.containerView = convertView
                    .findViewById(R.id.container_coupon_item);
            holder.moneyTv = (TextView) convertView
                    .findViewById(R.id.textview_coupon_money);
            holder.startTimeTv = (TextView) convertView
                    .findViewById(R.id.textview_coupon_time_from);
            holder.timeMark = (TextView) convertView.findViewById(R.id.textview_coupon_time_mark);
            holder.endTimeTv = (TextView) convertView
                    .findViewById(R.id.textview_coupon_time_to);
            holder.moneyMark = (TextView) convertView.findViewById(R.id.textview_money_mark);
            holder.titleTv = (TextView) convertView.findViewById(R.id.textview_coupon_title);
            convertView.setTag(holder);
        } else {
            // Reused rows are not reset here. Every row rewrites its four text fields, and each
            // status branch sets the background and all six text colors, so a row whose status is
            // one of the three literals shows nothing from its earlier row.
            holder = (ViewHolder) convertView.getTag();
        }

        CouponInfo info = mDatas.get(position);
        holder.moneyTv.setText(info.price);
        holder.titleTv.setText(info.title);
        holder.startTimeTv.setText(info.startTime);
        holder.endTimeTv.setText(info.endTime);
        // The literal comes first, so a null status matches no branch. A row whose status matches
        // nothing keeps the background and colors its view last had.
        if ("已使用".equals(info.status)) {
            holder.containerView
                    .setBackgroundResource(R.drawable.bg_coupon_disable);
            changeTextColor(R.color.black_hint_color, holder.moneyTv,
                    holder.startTimeTv, holder.timeMark, holder.endTimeTv, holder.moneyMark,
                    holder.titleTv);
        } else if ("未使用".equals(info.status)) {
            holder.containerView.setBackgroundResource(R.drawable.bg_coupon);
            changeTextColor(R.color.orange, holder.moneyTv,
                    holder.startTimeTv, holder.timeMark, holder.endTimeTv, holder.moneyMark);
            // The title takes a separate, lighter color here, which is why titleTv is left out of
            // the varargs call above.
            holder.titleTv.setTextColor(mContext.getResources().getColor(R.color.black_hint_light_color));
        } else if ("已过期".equals(info.status)) {
            holder.containerView
                    .setBackgroundResource(R.drawable.bg_coupon_disable);
            changeTextColor(R.color.black_hint_color, holder.moneyTv,
                    holder.startTimeTv, holder.timeMark, holder.endTimeTv, holder.moneyMark,
                    holder.titleTv);
            // Runs after endTime was set, so it replaces the date with the status literal; the
            // next bind of this view sets the date again.
            holder.endTimeTv.setText("已过期");
        }

        return convertView;
    }

    /**
     * Resolves the color resource once and applies it to every view passed; with no views it does
     * nothing.
     */
    private void changeTextColor(int textColorId, TextView... views) {
        int color = mContext.getResources().getColor(textColorId);
        for (TextView tv : views) {
            tv.setTextColor(color);
        }
    }

    /**
     * Caches the row's child views in the view tag, so recycled rows skip findViewById.
     */
    private class ViewHolder {
        public View containerView;
        public TextView moneyTv;
        public TextView startTimeTv;
        public TextView timeMark;
        public TextView endTimeTv;
        public TextView moneyMark;
        public TextView titleTv;
    }
}
