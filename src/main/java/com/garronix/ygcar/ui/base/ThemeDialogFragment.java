/*
 * Gives dialog fragments a typed ThemeActivity reference set in onAttach; when the host is any
 * other activity, an error is logged and mActivity stays null.
 */
package com.garronix.ygcar.ui.base;

import android.app.Activity;

import com.garronix.ygcar.util.Flog;

public class ThemeDialogFragment extends BaseDialogFragment {
	protected ThemeActivity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof ThemeActivity) {
			mActivity = (ThemeActivity) activity;
		} else {
			Flog.e("Activity must extends ThemeActivity!");
		}
	}
}
