/*
 * Serves a fixed list of fragments to a ViewPager by position. The page count is the size of the
 * list, which is held by reference.
 */
package com.garronix.ygcar.ui.activity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class CarDetailViewPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> mFragArrays;
	
	public CarDetailViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> arrays) {
		super(fm);
		this.mFragArrays = arrays;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragArrays.get(position);
	}

	@Override
	public int getCount() {
		return mFragArrays.size();
	}

}
