/*
 * Holds one menu item's id and icon resource; only code in the same package, such as
 * SatelliteMenu, can read them.
 */
package com.garronix.ygcar.widget.satellitemenu;

/**
 * 卫星菜单的一项：id（Content.MenuId）和图标
 */
public class SatelliteMenuItem {

	private int mId;
	private int mDrawableResId;

	public SatelliteMenuItem(int id, int drawableResId) {
		mId = id;
		mDrawableResId = drawableResId;
	}

	int getId() {
		return mId;
	}

	int getDrawableResId() {
		return mDrawableResId;
	}
}
