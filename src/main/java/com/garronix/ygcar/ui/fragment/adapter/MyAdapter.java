/*
 * Pages through a caller-owned list of ready-made views, adding each one to the ViewPager when it
 * is needed and removing it when it is paged away.
 */
package com.garronix.ygcar.ui.fragment.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 车源图片的ViewPager适配器, 直接使用传入的View列表(列表内容变化后调用notifyDataSetChanged)
 */
public class MyAdapter extends PagerAdapter {
	private ArrayList<View> mViewList;

	public MyAdapter(ArrayList<View> viewList) {
		this.mViewList = viewList;
	}

	@Override
	public int getCount() {
		return mViewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so an identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViewList.get(position);
		// A View can have only one parent, so each list entry must be a distinct view.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
