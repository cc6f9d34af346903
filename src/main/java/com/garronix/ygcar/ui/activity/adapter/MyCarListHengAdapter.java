/*
 * Binds Car entries from the inherited mCarListData into carlist_item rows. Each row shows an
 * image loaded through the inherited bitmapUtils, a title, a rating shown as an image level, year,
 * registration and price text, and an order-date row only when the car has an order date. A
 * recycled row is reset by resetViewHolder before binding, so values from the previous car do not
 * linger. getItemViewType and getViewTypeCount split rows into two types by mIsFavority, so the
 * list recycles views only among rows of the same type.
 */
package com.garronix.ygcar.ui.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garronix.ygcar.R;
import com.garronix.ygcar.model.Car;

import java.util.List;

public class MyCarListHengAdapter extends CarListBaseAdapter {
    private Context mContext;

    public MyCarListHengAdapter(Context context, List<Car> data) {
        super(context, data);
        mContext = context;
    }

    @Override
    public int getCount() {
        // mCarListData is not null-checked here, so it must be set before the list asks for its
        // count.
        return mCarListData.size();
    }

    @Override
    public Object getItem(int pos) {
        return mCarListData.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflate.inflate(R.layout.carlist_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.orderLayout = (LinearLayout) convertView.findViewById(R.id.ly_orderdate_container);
            viewHolder.orderdateTxt = (TextView) convertView.findViewById(R.id.tv_order_date);
            viewHolder.carImageImg = (ImageView) convertView.findViewById(R.id.carimage_item);
            viewHolder.carTitleTxt = (TextView) convertView.findViewById(R.id.pinpaixilie_item);
            viewHolder.carLevelImg = (ImageView) convertView.findViewById(R.id.carpingji_item);
            viewHolder.nianfenTxt = (TextView) convertView.findViewById(R.id.nianfenpailiangchexing_item);
            viewHolder.shangpaiTxt = (TextView) convertView.findViewById(R.id.shangpaiandgongsi_item);
            viewHolder.jiageTxt = (TextView) convertView.findViewById(R.id.jiage_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // The reset matters because orderLayout is only ever set to VISIBLE below and never
            // hidden there. Without the reset, a recycled row would keep the previous car's order
            // date.
            resetViewHolder(viewHolder);
        }

        Car car = mCarListData.get(pos);
        bitmapUtils.display(viewHolder.carImageImg, car.mImageUrl);
        viewHolder.carTitleTxt.setText(car.mTitle);
        // The rating is passed as an image level, so which picture appears depends on the level
        // ranges of the image's drawable resource.
        viewHolder.carLevelImg.setImageLevel(car.mPingFen);
        viewHolder.nianfenTxt.setText(car.mNianFen);
        viewHolder.shangpaiTxt.setText(car.mShangPaiShiJian);
        viewHolder.jiageTxt.setText(car.mJiaGe);
        // An empty or null mOrderDate leaves the container as it was after inflation or after
        // resetViewHolder.
        if (!TextUtils.isEmpty(car.mOrderDate)) {
            viewHolder.orderLayout.setVisibility(View.VISIBLE);
            // The format string from resources takes one argument, the order date.
            viewHolder.orderdateTxt.setText(String.format(mContext.getString(R.string.textview_orderdate_format), car.mOrderDate));
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries and cars that are not favorites get DEFAULT (0); only cars with mIsFavority
        // get IS_FAVORITY (1). Returned types must lie in 0 to getViewTypeCount() - 1, and both
        // values do.
        int type = ItemViewType.DEFAULT.getType();
        Car car = mCarListData.get(position);
        if (car != null) {
            if (car.mIsFavority) {
                type = ItemViewType.IS_FAVORITY.getType();
            }
        }

        return type;
    }

    /**
     * getViewTypeCount 这里总共有多少种item样式
     */
    @Override
    public int getViewTypeCount() {
        // Returns the number of enum constants, currently 2. Adding a constant raises the count
        // automatically.
        return ItemViewType.values().length;
    }

    class ViewHolder {
        LinearLayout orderLayout; // 预约日期Layout
        TextView orderdateTxt; // 预约日期
        ImageView carImageImg; // 车辆图像
        TextView carTitleTxt; // 车辆标题
        ImageView carLevelImg; // 车辆评分
        TextView nianfenTxt; // 年份和排量
        TextView shangpaiTxt; // 上牌以及公司名字
        TextView jiageTxt;// 价格
    }

    /**
     * Puts every holder view back to its empty state: order row gone, texts cleared, image bitmap
     * null and rating image set to level 100.
     */
    void resetViewHolder(ViewHolder viewHolder) {
        viewHolder.orderLayout.setVisibility(View.GONE);
        viewHolder.orderdateTxt.setText("");
        viewHolder.carImageImg.setImageBitmap(null);
        viewHolder.carLevelImg.setImageLevel(100);
        viewHolder.carTitleTxt.setText("");
        viewHolder.jiageTxt.setText("");
        viewHolder.nianfenTxt.setText("");
        viewHolder.shangpaiTxt.setText("");
    }

    /**
     * listview不同item的类型
     */
    public enum ItemViewType {
        /**
         * The type numbers equal the constants' ordinals 0 and 1. This keeps them inside the range
         * that getViewTypeCount allows.
         */
        DEFAULT(0), IS_FAVORITY(1);

        int type;

        ItemViewType(int type) {
            this.type = type;
        }

        public int getType() {
            return this.type;
        }
    }
}
