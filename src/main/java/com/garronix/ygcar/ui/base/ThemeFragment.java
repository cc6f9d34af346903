/*
 * Reads and stores the current user via the host activity; returns a blank User when detached.
 */
package com.garronix.ygcar.ui.base;

import com.garronix.ygcar.model.User;

public class ThemeFragment extends BaseFragment{

	
	protected User getUser() {
		if(mActivity==null){
			return new User();
		}
		return ((ThemeActivity)mActivity).getCurrentUser();
	}

	protected void setUser(User user) {
		((ThemeActivity)mActivity).setUser(user);
	}
	
}
