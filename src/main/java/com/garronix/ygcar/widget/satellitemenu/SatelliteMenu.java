/*
 * Lays out image items on a quarter circle around a main button and shows or hides them all
 * together. addItems places each new ImageView on an arc centred on the main button, measured from
 * the bottom-left corner. The main button's click listener, set in onFinishInflate, flips the
 * shared mExpanded flag and copies it to every item, so the inflated layout must contain
 * satellite_main.
 */
package com.garronix.ygcar.widget.satellitemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garronix.ygcar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 卫星菜单：左下角的主按钮（布局中的 satellite_main）点一下展开/收起，
 * 各项以主按钮为圆心排在 0°~90° 的圆弧上，每项的 tag 为它的 id
 */
public class SatelliteMenu extends FrameLayout {

	private List<View> mItemViews = new ArrayList<View>();
	private boolean mExpanded;

	public SatelliteMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findViewById(R.id.satellite_main).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mExpanded = !mExpanded;
				for (View item : mItemViews) {
					item.setVisibility(mExpanded ? View.VISIBLE : View.GONE);
				}
			}
		});
	}

	public void addItems(List<SatelliteMenuItem> items) {
		int itemSize = getResources().getDimensionPixelSize(R.dimen.satellite_item_size);
		int center = getResources().getDimensionPixelSize(R.dimen.satellite_main_size) / 2;
		int radius = getResources().getDimensionPixelSize(R.dimen.satellite_radius);
		for (int i = 0; i < items.size(); i++) {
			SatelliteMenuItem item = items.get(i);
			// Spreads the items evenly from 0 to 90 degrees, so four items get 0, 30, 60 and 90
			// degrees. A single item sits at 45 degrees, which avoids dividing by zero; an empty
			// list never enters the loop.
			double angle = items.size() == 1 ? Math.PI / 4 : Math.PI / 2 * i / (items.size() - 1);
			ImageView view = new ImageView(getContext());
			view.setImageResource(item.getDrawableResId());
			view.setTag(item.getId());
			// Items added while the menu is collapsed start GONE and appear on the next toggle.
			view.setVisibility(mExpanded ? View.VISIBLE : View.GONE);
			LayoutParams lp = new LayoutParams(itemSize, itemSize, Gravity.BOTTOM | Gravity.LEFT);
			// Centres the item on its arc point; the int casts truncate. With center 30, radius
			// 100 and itemSize 40, angle 0 gives leftMargin 110 and bottomMargin 10.
			lp.leftMargin = (int) (center + radius * Math.cos(angle)) - itemSize / 2;
			lp.bottomMargin = (int) (center + radius * Math.sin(angle)) - itemSize / 2;
			addView(view, lp);
			mItemViews.add(view);
		}
	}
}
