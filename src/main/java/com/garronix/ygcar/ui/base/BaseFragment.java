/*
 * Base fragment that stores its host activity from onAttach in mActivity, which stays null before
 * attaching, and ignores clicks by default.
 */
package com.garronix.ygcar.ui.base;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Fragment 基类：保存所在的 Activity，点击默认不处理
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

	protected Activity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onClick(View v) {
	}
}
