/*
 * Builds vertical car list rows showing image, title, rating level, year, price, plate date and
 * mileage, plus an action panel that a button opens. Favorite, booking and row clicks are passed
 * to the CaoZuoInterface set through setCaoZuoInterface; without one they do nothing except open
 * or close the panel. hideBottomView is applied on every bind, while showCarSourceItemShuRL is
 * read only when a row is first inflated, so set it before the list is shown.
 */
package com.garronix.ygcar.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garronix.ygcar.R;
import com.garronix.ygcar.interface_yg.CaoZuoInterface;
import com.garronix.ygcar.model.Car;

import java.util.List;

/**
 * 车列表ListView适配器：竖版
 */
public class CarListShuAdapter extends CarListBaseAdapter {
	private CaoZuoInterface caoZuoInterface;
	/**
	 * Holds the same context as the base class field it hides.
	 */
	private Context mContext;
	private boolean mHideBottomView = false; // 是否隐藏底部按钮部分
	private boolean mShowCarSourceItemShuRL = false; // 是否筛选车源页面
	/**
	 * Refers only to the block in the most recently inflated row and is overwritten on each
	 * inflation.
	 */
	private RelativeLayout mCarsourceItemShuRL;
	
	
	public CarListShuAdapter(Context context, List<Car> carListData) {
		super(context, carListData);
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mCarListData.size();
	}

	public void setCaoZuoInterface(CaoZuoInterface caoZuoInterface) {
		this.caoZuoInterface = caoZuoInterface;
	}

	public void hideBottomView(boolean hideBottom) {
		this.mHideBottomView = hideBottom;
	}

	/**
	 * 显示车源页筛选的布局
	 */
	public void showCarSourceItemShuRL(boolean isshow) {
		this.mShowCarSourceItemShuRL = isshow;
	}
	
	@Override
	public Object getItem(int position) {
		return mCarListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.carlist_item_shu, parent, false);
			holder = new ViewHolder();
			holder.carImageImg = (ImageView) convertView.findViewById(R.id.carimage_item_shu);
			holder.carTitleTxt = (TextView) convertView.findViewById(R.id.pinpaixilie_item_shu);
			holder.carLevelImg = (ImageView) convertView.findViewById(R.id.carpingji_item_shu);
			holder.nianfenTxt = (TextView) convertView.findViewById(R.id.nianfenpailiangchexing_item_shu);
			holder.shangpaiTxt = (TextView) convertView.findViewById(R.id.shangpaishijian_item_shu);
			holder.jiageTxt = (TextView) convertView.findViewById(R.id.jiage_item_shu);
			holder.xingShiGongLiTxt = (TextView) convertView.findViewById(R.id.xingshigongli_item_shu);
			holder.caoZuoBtn = (ImageButton) convertView.findViewById(R.id.caozuo_shuban_item);
			holder.caoZuoll = (LinearLayout) convertView.findViewById(R.id.caozuo_shuban_ll);
			holder.shouCangTxt = (TextView) convertView.findViewById(R.id.shoucang_shuban);
			holder.yuYueKanChe = (TextView) convertView.findViewById(R.id.yuyuekanche_shuban);
			holder.mBottomView = convertView.findViewById(R.id.rl_bottom_view);
					
			// The car-source layout reads date and mileage from other views and makes its block
			// visible. Because this happens only at inflation, changing the flag later leaves
			// recycled rows in their old layout.
			if(mShowCarSourceItemShuRL){
				holder.shangpaiTxt = (TextView) convertView.findViewById(R.id.carsource_shangpaishijian_item_shu);
				holder.xingShiGongLiTxt = (TextView) convertView.findViewById(R.id.carsource_xingshigongli_item_shu);
				mCarsourceItemShuRL = (RelativeLayout) convertView.findViewById(R.id.carsource_itemshu_Rl);
				mCarsourceItemShuRL.setVisibility(View.VISIBLE);
			}

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled row is cleared first so no earlier car's image, text or open action panel
			// shows through.
			resetViewHolder(holder);
		}

		if (mHideBottomView) {
			holder.mBottomView.setVisibility(View.GONE);
		} else {
			holder.mBottomView.setVisibility(View.VISIBLE);
		}

		
		final Car car = mCarListData.get(position);
		// 设置数据
		bitmapUtils.display(holder.carImageImg, car.mImageUrl);
		holder.carTitleTxt.setText(car.mTitle);
		holder.carLevelImg.setImageLevel(car.mPingFen);
		holder.nianfenTxt.setText(car.mNianFen);
		holder.jiageTxt.setText(car.mJiaGe);
		// mShangPaiShiJian must contain a space. The text before the first space is shown as the
		// plate date and the rest as mileage, so "A B C" gives "A" and "B C".
		holder.shangpaiTxt.setText(car.mShangPaiShiJian.substring(0, car.mShangPaiShiJian.indexOf(" ")));
		holder.xingShiGongLiTxt.setText(car.mShangPaiShiJian.substring(car.mShangPaiShiJian.indexOf(" ") + 1, car.mShangPaiShiJian.length()));

 
		// Both branches set the label so a recycled row always matches this car.
		if (car.mIsFavority) {
			holder.shouCangTxt.setText("已收藏");
		} else {
			holder.shouCangTxt.setText("收藏");
		}

		// Final copies let the listeners below act on this row's own panel and label.
		final LinearLayout caoZuoll = holder.caoZuoll;
		final TextView shouCang = holder.shouCangTxt;
		// 按钮点击监听器
		holder.caoZuoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				caoZuoll.setVisibility(View.VISIBLE);
			}
		});

		holder.shouCangTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (caoZuoInterface != null) {
					// Passes the car's inventory id, the position and this row's favorite
					// TextView.
					caoZuoInterface.ShouCangCaoZuo(car.mInventoryId, position, shouCang);
				}
			}
		});

		holder.yuYueKanChe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (caoZuoInterface != null) {
					caoZuoInterface.YuYueKanChe(car.mInventoryId,position);
				}
			}
		});

		// A row click opens the car through startActivity(position) only when the action panel is
		// hidden. If the panel is open, the click just closes it.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (caoZuoll.getVisibility() == View.GONE) {
					if (caoZuoInterface != null) {
						caoZuoInterface.startActivity(position);
					}
				} else {
					caoZuoll.setVisibility(View.GONE);
				}
			}
		});

		return convertView;
	}

	class ViewHolder {
		ImageView carImageImg;
		TextView carTitleTxt;
		ImageView carLevelImg;
		TextView nianfenTxt;
		TextView shangpaiTxt;
		TextView jiageTxt;
		TextView xingShiGongLiTxt;
		ImageButton caoZuoBtn;
		LinearLayout caoZuoll;
		TextView shouCangTxt;
		TextView yuYueKanChe;
		View mBottomView;
	}

	void resetViewHolder(ViewHolder viewHolder) {
		viewHolder.carImageImg.setImageBitmap(null);
		viewHolder.carLevelImg.setImageLevel(100);
		viewHolder.carTitleTxt.setText("");
		viewHolder.jiageTxt.setText("");
		viewHolder.nianfenTxt.setText("");
		viewHolder.shangpaiTxt.setText("");
		viewHolder.xingShiGongLiTxt.setText("");
		viewHolder.caoZuoll.setVisibility(View.GONE);
	}
}
